/*
 * Runs the library end to end under Robolectric and prints what each stage gives. The stages are a
 * colour filter from a tinted drawable, the dark theme's surface overlay at several elevations,
 * and a year list built from a calendar in YEAR mode, followed by one click on the last year. Each
 * stage builds its own input, so order matters only inside the calendar stage, where layout and
 * idling must come before the rows are read.
 */
package app.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

import app.calendar.color.ColorFilters;
import app.calendar.elevation.ElevationOverlayProvider;
import app.calendar.picker.CalendarConstraints;
import app.calendar.picker.CalendarFragment;
import app.calendar.picker.CalendarItemStyle;
import app.calendar.picker.CalendarStyle;
import app.calendar.picker.CalendarUtils;
import app.calendar.picker.Month;
import app.calendar.picker.YearAdapter;

/**
 * The library's example: prints what each of its parts gives. Not a test: it asserts nothing, and
 * the plain test run leaves it out (README: the example command).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarExample {

    @Test
    public void example() {
        // The dark Material theme; the tests expect the overlay provider to be enabled in it.
        Context dark = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents);

        // The drawable is put in the checked state, so the filter should take GREEN from the first
        // tint row rather than GRAY from the empty fallback row.
        Drawable drawable = new ColorDrawable();
        drawable.setState(new int[]{android.R.attr.state_checked});
        ColorStateList tint = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}}, new int[]{Color.GREEN, Color.GRAY});
        System.out.printf("Color filter for a checked drawable: %08X%n",
                ColorFilters.createColorFilter(drawable, tint, PorterDuff.Mode.SRC_IN).getColor());

        ElevationOverlayProvider overlay = new ElevationOverlayProvider(dark);
        System.out.printf("Dark theme: overlays %s, surface %08X%n", overlay.isEnabled() ? "on" : "off", overlay.surfaceColor);
        // At elevation 0 the alpha is 0 and the surface is unchanged; higher elevations raise the
        // alpha, which the tests show never exceeds 1.
        for (float elevation : new float[]{0, 1, 4, 8, 24}) {
            System.out.printf("  elevation %4.0f: alpha %.3f, surface becomes %08X%n", elevation,
                    overlay.getElevationOverlayAlpha(elevation), overlay.applyOverlayIfSurface(overlay.surfaceColor, elevation));
        }

        // The selected day is placed in the year before today's, on a UTC calendar like today's,
        // so it counts under year - 1.
        int year = CalendarUtils.getTodayCalendar().get(Calendar.YEAR);
        Calendar selected = CalendarUtils.getTodayCalendar();
        selected.set(year - 1, Calendar.APRIL, 20);
        // The range runs from June of year - 3 to March of year + 1, so the list holds five years,
        // and October of this year is current.
        CalendarFragment<Long> calendar = new CalendarFragment<>(
                new CalendarConstraints(Month.create(year - 3, Calendar.JUNE), Month.create(year + 1, Calendar.MARCH)),
                () -> Collections.singletonList(selected.getTimeInMillis()),
                new CalendarStyle(new CalendarItemStyle(Color.BLACK, Color.WHITE),
                        new CalendarItemStyle(Color.WHITE, Color.BLUE), new CalendarItemStyle(Color.BLUE, Color.WHITE)),
                Month.create(year, Calendar.OCTOBER));
        // YEAR mode, so the click below can show the switch back to DAY.
        calendar.setViewMode(CalendarFragment.ViewMode.YEAR);

        RecyclerView years = new RecyclerView(dark);
        years.setLayoutManager(new LinearLayoutManager(dark));
        years.setAdapter(new YearAdapter(calendar));
        // A fixed 400 by 2000 size and a layout pass make the RecyclerView bind its rows; idling
        // the main looper then runs any posted work before the rows are read.
        years.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        years.layout(0, 0, 400, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Years, with one selected day in " + (year - 1) + ":");
        for (int i = 0; i < years.getChildCount(); i++) {
            // The casts assume each row is a TextView with a solid colour background, as styleItem
            // sets.
            TextView text = (TextView) years.getChildAt(i);
            System.out.printf("  %s: text %08X on %08X (%s)%n", text.getText(), text.getCurrentTextColor(),
                    ((ColorDrawable) text.getBackground()).getColor(), text.getContentDescription());
        }
        // The last child is year + 1, whose range ends in March, so the current October should be
        // clamped to March and the view set back to DAY.
        years.getChildAt(years.getChildCount() - 1).performClick();
        Month month = calendar.getCurrentMonth();
        // month counts from zero as Calendar's months do, hence the + 1 when printing.
        System.out.printf("After a click on %d: month %d-%02d, view %s%n", year + 1, month.year, month.month + 1, calendar.viewMode);
    }
}

/*
 * Unit tests under Robolectric for the colour filter helper, the elevation overlay, and the year
 * list: how a year row is labelled and styled, and how a year click moves the current month. The
 * shared helper builds every calendar with a range from June of the first year to March of the
 * last and exactly one selected day. The clamping tests depend on those edge months.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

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

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * The three styles differ in text colour (black, white, blue), so a row's text colour alone
     * shows which style it received.
     */
    static final CalendarItemStyle PLAIN = new CalendarItemStyle(Color.BLACK, Color.WHITE);
    static final CalendarItemStyle SELECTED = new CalendarItemStyle(Color.WHITE, Color.BLUE);
    static final CalendarItemStyle TODAY = new CalendarItemStyle(Color.BLUE, Color.WHITE);

    /**
     * Wraps the application in the given theme, so each test can choose dark or light.
     */
    static Context theme(int style) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), style);
    }

    @Test
    public void colorFilterTakesTheTintOfTheDrawablesState() {
        // The drawable is pressed, so the first tint row matches and a RED filter is expected; a
        // null tint or a null mode each gives no filter at all.
        Drawable drawable = new ColorDrawable();
        drawable.setState(new int[]{android.R.attr.state_pressed});
        ColorStateList tint = new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.RED, Color.GRAY});
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN),
                ColorFilters.createColorFilter(drawable, tint, PorterDuff.Mode.SRC_IN));
        assertNull(ColorFilters.createColorFilter(drawable, null, PorterDuff.Mode.SRC_IN));
        assertNull(ColorFilters.createColorFilter(drawable, tint, null));
    }

    @Test
    public void overlayLightensOnlyTheSurfaceOfADarkTheme() {
        ElevationOverlayProvider dark = new ElevationOverlayProvider(theme(com.google.android.material.R.style.Theme_MaterialComponents));
        assertTrue(dark.isEnabled());
        // At elevation 8 the surface itself must lighten (its red channel rises) and match
        // compositeOverlay.
        int surface = dark.surfaceColor;
        int raised = dark.applyOverlayIfSurface(surface, 8);
        assertTrue(Color.red(raised) > Color.red(surface));
        assertEquals(dark.compositeOverlay(surface, 8), raised);
        // A colour that is not the surface, here RED, must pass through unchanged.
        assertEquals(Color.RED, dark.applyOverlayIfSurface(Color.RED, 8));
        // The background's own alpha is kept.
        assertEquals(0x80, Color.alpha(dark.compositeOverlay(surface & 0x80FFFFFF, 8)));
        assertEquals(0x80, Color.alpha(dark.applyOverlayIfSurface(surface & 0x80FFFFFF, 8)));

        // In the light theme the surface stays as it is, even at elevation 8.
        ElevationOverlayProvider light = new ElevationOverlayProvider(theme(com.google.android.material.R.style.Theme_MaterialComponents_Light));
        assertEquals(light.surfaceColor, light.applyOverlayIfSurface(light.surfaceColor, 8));
    }

    @Test
    public void overlayAlphaIsNoneAtOrBelowZeroAndNeverAboveOne() {
        ElevationOverlayProvider dark = new ElevationOverlayProvider(theme(com.google.android.material.R.style.Theme_MaterialComponents));
        // Zero and negative elevations both give alpha 0, so compositing at 0 returns the surface
        // unchanged.
        assertEquals(0f, dark.getElevationOverlayAlpha(0), 0f);
        assertEquals(0f, dark.getElevationOverlayAlpha(-4), 0f);
        assertEquals(dark.surfaceColor, dark.compositeOverlay(dark.surfaceColor, 0));
        // A huge elevation is capped at exactly 1.
        assertEquals(1f, dark.getElevationOverlayAlpha(1e30f), 0f);
    }

    /**
     * The selector lambda always reports selectedDay as its single selected day.
     */
    static CalendarFragment<Long> calendar(int firstYear, int lastYear, long selectedDay, Month current) {
        return new CalendarFragment<>(
                new CalendarConstraints(Month.create(firstYear, Calendar.JUNE), Month.create(lastYear, Calendar.MARCH)),
                () -> Collections.singletonList(selectedDay), new CalendarStyle(PLAIN, SELECTED, TODAY), current);
    }

    /**
     * A UTC instant in May of the given year at the current time of day, so it always falls inside
     * that year.
     */
    static long dayIn(int year) {
        Calendar day = CalendarUtils.getTodayCalendar();
        day.set(year, Calendar.MAY, 5);
        return day.getTimeInMillis();
    }

    @Test
    public void yearsShowTheirNumberAndTheSelectedOverTodayOverThePlainStyle() {
        // Years run from today - 2 to today + 2 and the selected day falls in today - 1, so
        // positions 0 to 4 expect plain, selected, today, plain, plain.
        int today = CalendarUtils.getTodayCalendar().get(Calendar.YEAR);
        YearAdapter adapter = new YearAdapter(calendar(today - 2, today + 2, dayIn(today - 1), Month.create(today, Calendar.MAY)));
        FrameLayout parent = new FrameLayout(theme(com.google.android.material.R.style.Theme_MaterialComponents_Light));
        assertEquals(5, adapter.getItemCount());
        int[] colors = {PLAIN.textColor, SELECTED.textColor, TODAY.textColor, PLAIN.textColor, PLAIN.textColor};
        for (int position = 0; position < 5; position++) {
            // A fresh holder for each position, so no colour carries over from an earlier bind.
            YearAdapter.YearViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, position);
            assertEquals(String.valueOf(today - 2 + position), holder.yearText.getText().toString());
            assertTrue(holder.yearText.getContentDescription().toString().contains(String.valueOf(today - 2 + position)));
            assertEquals(colors[position], holder.yearText.getCurrentTextColor());
        }

        // Now the selected day falls in the current year, and position 2 must show the selected
        // style rather than the today style.
        adapter = new YearAdapter(calendar(today - 2, today + 2, dayIn(today), Month.create(today, Calendar.MAY)));
        YearAdapter.YearViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals(SELECTED.textColor, holder.yearText.getCurrentTextColor());
    }

    @Test
    public void aYearClickKeepsTheMonthAndClampsItAtTheEdgeYears() {
        // The range runs from June of the first year to March of the last, and the current month
        // is October.
        CalendarFragment<Long> calendar = calendar(2020, 2024, dayIn(2021), Month.create(2022, Calendar.OCTOBER));
        calendar.setViewMode(CalendarFragment.ViewMode.YEAR);
        YearAdapter adapter = new YearAdapter(calendar);

        // A click on a middle year keeps October and sets the view back to DAY.
        adapter.createYearClickListener(2023).onClick(null);
        assertEquals(2023, calendar.getCurrentMonth().year);
        assertEquals(Calendar.OCTOBER, calendar.getCurrentMonth().month);
        assertSame(CalendarFragment.ViewMode.DAY, calendar.viewMode);

        // In the last year October lies past March, so it is clamped to March.
        adapter.createYearClickListener(2024).onClick(null);
        assertEquals(Calendar.MARCH, calendar.getCurrentMonth().month);
        // With January as current, a click on the first year gives January of that year, which
        // lies before June, so clamping raises it to June.
        calendar.setCurrentMonth(Month.create(2024, Calendar.JANUARY));
        adapter.createYearClickListener(2020).onClick(null);
        assertEquals(2020, calendar.getCurrentMonth().year);
        assertEquals(Calendar.JUNE, calendar.getCurrentMonth().month);
    }
}

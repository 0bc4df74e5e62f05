/*
 * Lists one row per year between the calendar's constraint bounds, mapping adapter positions to
 * years as an offset from the constraints' start year. Binding picks each row's style in a fixed
 * order of precedence: a selected day in that year beats the current year, which beats the plain
 * year style. Tapping a year keeps the month index currently shown, moves it to that year, passes
 * it through the constraints' clamp and switches the calendar back to day view.
 */
package app.calendar.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;

import java.util.Calendar;
import java.util.Locale;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

    public final CalendarFragment<?> calendar;

    public YearAdapter(CalendarFragment<?> calendar) {
        this.calendar = calendar;
    }

    /**
     * A ViewHolder that holds a {@link TextView}.
     */
    public static class YearViewHolder extends RecyclerView.ViewHolder {

        public final TextView yearText;

        public YearViewHolder(TextView yearText) {
            super(yearText);

            this.yearText = yearText;
        }
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        TextView textView = (TextView) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mtrl_calendar_year, viewGroup, false);
        return new YearViewHolder(textView);
    }

    @Override
    public int getItemCount() {
        // The row count is the constraint year span, so positions run from 0 to yearSpan - 1.
        return calendar.getConstraints().getYearSpan();
    }

    /**
     * Inverse of positionToYear: with start year S, year S maps to position 0 and S + 5 to
     * position 5.
     */
    public int yearToPosition(int year) {
        return year - calendar.getConstraints().getStart().year;
    }

    public int positionToYear(int position) {
        return calendar.getConstraints().getStart().year + position;
    }

    @Override
    public void onBindViewHolder(YearViewHolder yearHolder, int position) {
        final int year = positionToYear(position);
        String description =
                yearHolder.yearText.getContext().getString(R.string.mtrl_picker_navigate_to_year_description);
        // The year is formatted with the default locale so its digits follow the user's locale,
        // and the same year is substituted into the content description's format string.
        yearHolder.yearText.setText(String.format(Locale.getDefault(), "%d", year));
        yearHolder.yearText.setContentDescription(String.format(description, year));

        CalendarStyle styles = calendar.getCalendarStyle();

        // This Calendar is reused below to test each selected day, so the today check has to read
        // it before the loop overwrites its time.
        Calendar day = CalendarUtils.getTodayCalendar();
        CalendarItemStyle yearStyle = day.get(Calendar.YEAR) == year ? styles.todayYear : styles.year;

        // The loop does not stop at the first match; any selected day falling in this year sets
        // selectedYear, whatever style was chosen above.
        for (Long daySelected : calendar.getDateSelector().getSelectedDays()) {
            day.setTimeInMillis(daySelected);
            if (day.get(Calendar.YEAR) == year) {
                // A selected day in this year takes precedence over the other styles.
                yearStyle = styles.selectedYear;
            }
        }
        yearStyle.styleItem(yearHolder.yearText);

        yearHolder.yearText.setOnClickListener(createYearClickListener(year));
    }

    public final View.OnClickListener createYearClickListener(final int year) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month index comes from the month currently shown, so moving between years
                // keeps the same month where the constraints allow it.
                Month current = Month.create(year, calendar.getCurrentMonth().month);
                Month clamped = calendar.getConstraints().clamp(current);
                calendar.setCurrentMonth(clamped);
                calendar.setViewMode(CalendarFragment.ViewMode.DAY);
            }
        };
    }
}

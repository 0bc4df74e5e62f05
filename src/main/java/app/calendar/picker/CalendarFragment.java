/*
 * A Fragment that carries the calendar's fixed setup (constraints, selection source and style) in
 * final fields, alongside two mutable values: the current month, which starts as given, and the
 * view mode, which starts as DAY. Callers read the fixed parts through getters and change the
 * mutable ones through setters that store the value with no checks or clamping; the fields are
 * public too, and the tests read viewMode directly.
 */
package app.calendar.picker;

import androidx.fragment.app.Fragment;

/**
 * Holds what a calendar shows: its constraints, selection and style, the current month, and
 * whether it shows days or years.
 */
public class CalendarFragment<S> extends Fragment {

    public enum ViewMode {
        DAY,
        YEAR
    }

    public final CalendarConstraints constraints;
    public final DateSelector<S> dateSelector;
    public final CalendarStyle calendarStyle;
    public Month currentMonth;
    /**
     * The tests expect a year click to set this back to DAY.
     */
    public ViewMode viewMode = ViewMode.DAY;

    public CalendarFragment(CalendarConstraints constraints, DateSelector<S> dateSelector,
                            CalendarStyle calendarStyle, Month currentMonth) {
        this.constraints = constraints;
        this.dateSelector = dateSelector;
        this.calendarStyle = calendarStyle;
        this.currentMonth = currentMonth;
    }

    public CalendarConstraints getConstraints() {
        return constraints;
    }

    public DateSelector<S> getDateSelector() {
        return dateSelector;
    }

    public CalendarStyle getCalendarStyle() {
        return calendarStyle;
    }

    public Month getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(Month month) {
        currentMonth = month;
    }

    public void setViewMode(ViewMode mode) {
        viewMode = mode;
    }
}

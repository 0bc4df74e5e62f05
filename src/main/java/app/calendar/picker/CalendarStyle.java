/*
 * Bundles three item styles for the year list; the tests expect the selected style to win over the
 * today style, and either of them over the plain one.
 */
package app.calendar.picker;

/**
 * The styles of a plain year, a year with a selected day, and the current year.
 */
public final class CalendarStyle {

    public final CalendarItemStyle year;
    public final CalendarItemStyle selectedYear;
    public final CalendarItemStyle todayYear;

    public CalendarStyle(CalendarItemStyle year, CalendarItemStyle selectedYear, CalendarItemStyle todayYear) {
        this.year = year;
        this.selectedYear = selectedYear;
        this.todayYear = todayYear;
    }
}

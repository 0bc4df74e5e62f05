/*
 * Holds an inclusive range of months and answers how many calendar years it touches and where an
 * out-of-range month falls back to; both rely on Month's year-then-month ordering.
 */
package app.calendar.picker;

/**
 * The months from {@code start} to {@code end}, both included, that the calendar may show.
 */
public final class CalendarConstraints {

    public final Month start;
    public final Month end;

    public CalendarConstraints(Month start, Month end) {
        this.start = start;
        this.end = end;
    }

    public Month getStart() {
        return start;
    }

    /** The number of years from the start's to the end's, both counted. */
    public int getYearSpan() {
        // From June of year y - 3 to March of y + 1 this gives (y + 1) - (y - 3) + 1 = 5, with the
        // partial edge years counted whole.
        return end.year - start.year + 1;
    }

    /** Returns {@code month}, or the start or end where it lies outside them. */
    public Month clamp(Month month) {
        if (month.compareTo(start) < 0) {
            return start;
        }
        // A month equal to a bound counts as inside, so the argument itself comes back.
        return month.compareTo(end) > 0 ? end : month;
    }
}

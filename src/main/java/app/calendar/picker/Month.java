/*
 * A year and month value ordered first by year, then by month. Instances come only from create,
 * and since equals is not overridden, two equal pairs match by compareTo but not by equals.
 */
package app.calendar.picker;

/**
 * A month of a year; {@code month} counts as {@link java.util.Calendar}'s months do.
 */
public final class Month implements Comparable<Month> {

    public final int year;
    public final int month;

    private Month(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public static Month create(int year, int month) {
        return new Month(year, month);
    }

    @Override
    public int compareTo(Month other) {
        return year != other.year ? Integer.compare(year, other.year) : Integer.compare(month, other.month);
    }
}

/*
 * Gives a Calendar set to the current instant in the UTC time zone.
 */
package app.calendar.picker;

import java.util.Calendar;
import java.util.TimeZone;

public final class CalendarUtils {

    /** Now, in UTC, as the selected days are. */
    public static Calendar getTodayCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }
}

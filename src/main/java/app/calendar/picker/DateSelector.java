package app.calendar.picker;

import java.util.Collection;

/**
 * The selection that the library's caller hands in; {@code S} is what it selects.
 */
public interface DateSelector<S> {

    /** The selected days, each as UTC milliseconds. */
    Collection<Long> getSelectedDays();
}

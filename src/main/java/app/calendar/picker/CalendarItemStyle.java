/*
 * Pairs a text colour and a background colour, both packed ARGB ints, and applies both to a
 * TextView in one call, overwriting the colours the view had.
 */
package app.calendar.picker;

import android.widget.TextView;

import androidx.annotation.ColorInt;

/**
 * The colours of one kind of calendar item.
 */
public final class CalendarItemStyle {

    @ColorInt public final int textColor;
    @ColorInt public final int backgroundColor;

    public CalendarItemStyle(@ColorInt int textColor, @ColorInt int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public void styleItem(TextView item) {
        item.setTextColor(textColor);
        item.setBackgroundColor(backgroundColor);
    }
}

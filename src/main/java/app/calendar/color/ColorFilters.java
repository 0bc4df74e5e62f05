package app.calendar.color;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ColorFilters {

    /**
     * Returns a {@link PorterDuffColorFilter} that uses the color {@code tintList} gives for the
     * Drawable's current state, or null when {@code tintList} or {@code tintMode} is null.
     *
     * @param drawable the Drawable whose state selects the color
     * @param tintList the ColorStateList that will change the color used for tinting depending on
     *     the Drawable's state
     * @param tintMode the Mode used to determine how {@code tintList} will be applied
     */
    @Nullable
    public static PorterDuffColorFilter createColorFilter(
            @NonNull Drawable drawable,
            @Nullable ColorStateList tintList,
            @Nullable PorterDuff.Mode tintMode) {
        if (tintList == null || tintMode == null) {
            return null;
        } else {
            // The color is resolved once for the drawable's current state. A later state change
            // needs a new filter. TRANSPARENT is used only when no state in tintList matches.
            int drawableColor = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(drawableColor, tintMode);
        }
    }
}

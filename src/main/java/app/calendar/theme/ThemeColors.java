package app.calendar.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public final class ThemeColors {

    /**
     * Returns the theme's colour for {@code attr}, or {@code defaultValue} where the theme lacks it.
     */
    @ColorInt
    public static int getColor(@NonNull Context context, @AttrRes int attr, @ColorInt int defaultValue) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultValue;
        }
        // A colour resource or a colour state list resolves to its default colour.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /**
     * Composites {@code overlayColor}, its own alpha scaled by {@code overlayAlpha}, over
     * {@code backgroundColor}.
     */
    @ColorInt
    public static int layer(@ColorInt int backgroundColor, @ColorInt int overlayColor, float overlayAlpha) {
        int alpha = Math.round(Color.alpha(overlayColor) * overlayAlpha);
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, alpha), backgroundColor);
    }
}

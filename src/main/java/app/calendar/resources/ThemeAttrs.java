package app.calendar.resources;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;

public final class ThemeAttrs {

    /**
     * Returns the theme's boolean for {@code attr}, or {@code defaultValue} where the theme has no
     * boolean for it.
     */
    public static boolean resolveBoolean(@NonNull Context context, @AttrRes int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}

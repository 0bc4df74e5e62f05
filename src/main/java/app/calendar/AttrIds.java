package app.calendar;

import com.google.android.material.R;

/**
 * The Material theme attributes that the library reads.
 */
public final class AttrIds {
    public static final int elevationOverlayEnabled = R.attr.elevationOverlayEnabled;
    public static final int elevationOverlayColor = R.attr.elevationOverlayColor;
    public static final int colorSurface = R.attr.colorSurface;
}

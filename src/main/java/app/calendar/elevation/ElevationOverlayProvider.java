package app.calendar.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayProvider {

    public final int surfaceColor;
    public final int overlayColor;
    public final float displayDensity;
    public final boolean elevationOverlayEnabled;

    public ElevationOverlayProvider(@NonNull Context context) {
        // Falls back to overlay disabled when the attribute is missing. Either color becomes 0
        // when its attribute is missing.
        elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        overlayColor =
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        surfaceColor =
                MaterialColors.getColor(context, R.attr.colorSurface, 0);
        displayDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the overlay with alpha computed based on the input {@code elevation} composited on top
     * of the input {@code backgroundColor}.
     *
     * @param backgroundColor the color the overlay is composited on; its alpha is kept in the result.
     * @param elevation The elevation that will be applied to the elevation overlay.
     */
    public int compositeOverlay(@ColorInt int backgroundColor, float elevation) {
        float alpha = getElevationOverlayAlpha(elevation);
        // Blends against the fully opaque background so the overlay amount does not depend on the
        // background's alpha. That alpha is restored afterwards.
        int opaqueBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int compositeBackgroundColor =
                MaterialColors.layer(opaqueBackgroundColor, overlayColor, alpha);
        // Applies any alpha already present in original backgroundColor to the composite color.
        return ColorUtils.setAlphaComponent(compositeBackgroundColor, Color.alpha(backgroundColor));
    }

    /**
     * Returns {@code backgroundColor} with the overlay composited on top of it if overlays are
     * enabled and {@code backgroundColor}, made opaque, is the surface color; otherwise returns
     * {@code backgroundColor} unchanged.
     *
     * @param backgroundColor This is the color that the overlay will be composited on top of.
     * @param elevation The elevation that will be applied to the elevation overlay.
     */
    public int applyOverlayIfSurface(@ColorInt int backgroundColor, float elevation) {
        return isEnabled() && isSurfaceColor(backgroundColor)
                ? compositeOverlay(backgroundColor, elevation)
                : backgroundColor;
    }

    public final boolean isSurfaceColor(int color) {
        // Only the alpha of the argument is forced to 255; surfaceColor is compared as stored.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public boolean isEnabled() {
        return elevationOverlayEnabled;
    }

    public float getElevationOverlayAlpha(float elevation) {
        // A non-positive density or elevation gives no overlay. Without this check, an elevation
        // of 0 would still yield 0.02.
        if (displayDensity <= 0.0f || elevation <= 0.0f) {
            return 0.0f;
        }
        // For example, elevation 8 at density 2 gives log1p(4) ≈ 1.609, and (4.5 × 1.609 + 2) /
        // 100 ≈ 0.092. The result is capped at 1.0.
        float elevationDp = (float) Math.log1p(elevation / displayDensity);
        return Math.min((4.5f * elevationDp + 2.0f) / 100f, 1.0f);
    }
}

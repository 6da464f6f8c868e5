package app.theme;

import android.content.Context;

import com.google.android.gms.internal.ads.iq1;

import ru.quavilio.professionalpdfreader.R;

import app.checks.Checks;

/**
 * Elevation overlay settings read once from the theme of the given context.
 */
public final class ElevationOverlayConfig {
    /**
     * Rounds 5.1000000000000005 to 5.
     */
    public static final int elevationDp = (int) Math.round(5.1000000000000005);
    public final float density;
    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int elevationOverlayAccentColor;
    public final int surfaceColor;

    public ElevationOverlayConfig(Context context) {
        super();
        // Without the theme attribute the overlay stays disabled.
        boolean enabled = Checks.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        // Colour attributes that are absent resolve to 0.
        int overlayColor = iq1.g(context, R.attr.elevationOverlayColor, 0);
        int accentColor = iq1.g(context, R.attr.elevationOverlayAccentColor, 0);
        int surface = iq1.g(context, R.attr.colorSurface, 0);
        float displayDensity = context.getResources().getDisplayMetrics().density;
        this.elevationOverlayEnabled = enabled;
        this.elevationOverlayColor = overlayColor;
        this.elevationOverlayAccentColor = accentColor;
        this.surfaceColor = surface;
        this.density = displayDensity;
    }
}

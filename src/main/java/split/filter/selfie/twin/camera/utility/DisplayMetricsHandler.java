/*
 * Reads the system-wide display metrics without a Context, which lets static fields such as
 * Share.screenWidth be set when their class loads.
 */
package split.filter.selfie.twin.camera.utility;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size and density.
 */
public class DisplayMetricsHandler {

    private static DisplayMetrics getMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * The density bucket's name: "MDPI", "HDPI", "XHDPI", "XXHDPI", or "OTHER" for the rest.
     */
    public static String getDPI() {
        // Only the exact bucket values match. Densities between or above them, such as XXXHIGH,
        // give OTHER.
        switch (getMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                return "MDPI";
            case DisplayMetrics.DENSITY_HIGH:
                return "HDPI";
            case DisplayMetrics.DENSITY_XHIGH:
                return "XHDPI";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "XXHDPI";
            default:
                return "OTHER";
        }
    }

    public static int getScreenWidth() {
        // The width is in pixels for the orientation that is current at the time of the call.
        return getMetrics().widthPixels;
    }
}

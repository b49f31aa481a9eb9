package split.filter.selfie.twin.camera.utility;

import android.graphics.Bitmap;

/**
 * Values that the screens hand on to each other.
 */
public class Share {

    // The cut-out image that BackGroundActivity places over the background.
    public static Bitmap ERASE_BITMAP = null;

    // A background chosen on another screen; BackGroundActivity shows it when it resumes.
    public static Bitmap BG_BITMAP = null;

    // True while PhotoPickupActivity picks a background rather than the cut-out image.
    public static boolean BG_FLAG = false;

    // The screen that FullScreenImageActivity goes back to.
    public static String Fragment = "";

    // The screen's width in px.
    public static int screenWidth = DisplayMetricsHandler.getScreenWidth();

    // The folder that saved images go to; the launcher sets it.
    public static String IMAGE_PATH = null;
}

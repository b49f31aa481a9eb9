/*
 * Covers the ways BackGroundActivity gets a background: a built-in one from BgSelectActivity, a
 * gallery photo through PhotoPickupActivity, and a camera shot through the image picker's chooser.
 * Screens that hand a bitmap back through Share are driven as on a device. The background screen
 * is paused while the other screen runs and resumed after it finishes, since it picks up
 * Share.BG_BITMAP on resume.
 */
package split.filter.selfie.twin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

import com.mvc.imagepicker.ImagePicker;

import split.filter.selfie.twin.camera.activity.BackGroundActivity;
import split.filter.selfie.twin.camera.activity.BgSelectActivity;
import split.filter.selfie.twin.camera.activity.PhotoPickupActivity;
import split.filter.selfie.twin.camera.utility.Share;

public class BackgroundsTest extends AppTest {

    @Test
    public void builtInBackgroundIsShownAndSizedTallOrWide() throws Exception {
        ActivityController<BackGroundActivity> screen = start(photo(40, 60, Color.RED));
        ImageView bg = screen.get().findViewById(R.id.iv_bg);

        chooseBuiltIn(screen, 0); // bg_tall.png, 60 x 90
        // The built-in background is shown at its own pixel size.
        assertEquals(60, shown(bg).getWidth());
        assertEquals(ImageView.ScaleType.FIT_XY, bg.getScaleType());
        // The main frame keeps the background's shape at screen width, so a 60 by 90 image gives a
        // height of width times 3 over 2 in integer arithmetic.
        assertEquals(Share.screenWidth * 3 / 2, screen.get().findViewById(R.id.ll_main).getLayoutParams().height);

        chooseBuiltIn(screen, 1); // bg_wide.png, 90 x 60
        assertEquals(90, shown(bg).getWidth());
        ViewGroup.LayoutParams main = screen.get().findViewById(R.id.ll_main).getLayoutParams();
        // A 90 by 60 image gives a height of two thirds of the width, rounded up, with the width
        // set to the full screen.
        assertEquals((int) Math.ceil(Share.screenWidth * 2 / 3f), main.height);
        assertEquals(Share.screenWidth, main.width);
    }

    @Test
    public void galleryPhotoBecomesTheBackground() throws Exception {
        ActivityController<BackGroundActivity> screen = start(photo(40, 60, Color.RED));
        withText(screen.get().getWindow().getDecorView(), "Photo").performClick();
        // Photo opens a dialog, and its gallery entry starts PhotoPickupActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        // Pausing now and resuming after the pick mirrors a device, where the picker covers the
        // background screen.
        screen.pause();

        PhotoPickupActivity picker = open(PhotoPickupActivity.class).get();
        answerPick(picker, Activity.RESULT_OK, photo(30, 20, Color.BLUE));
        assertTrue(picker.isFinishing());
        screen.resume();

        // The test requires the flag to be down again once the background is applied, so a later
        // pick goes to the cut-out image.
        assertFalse(Share.BG_FLAG);
        assertEquals(Color.BLUE, shown(screen.get().findViewById(R.id.iv_bg)).getPixel(0, 0));
    }

    @Test
    public void cameraPhotoComesBackThroughGlide() throws Exception {
        BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();
        ShadowActivity.IntentForResult chooser = pickFromCamera(screen);

        // The camera writes its shot to the file it was given, then answers with no data.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // Registers the image picker's file provider under the authority that the camera intent's
        // output Uri uses, so the test can write the shot there as a camera would.
        Robolectric.setupContentProvider(ImagePicker.Provider.class, "split.filter.selfie.twin.camera.imagepicker");
        Bitmap shot = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        try (OutputStream out = screen.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A null data intent is how a camera answers after writing to EXTRA_OUTPUT. The shot is
        // then loaded off the main thread, hence the wait below.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        ImageView bg = screen.findViewById(R.id.iv_bg);
        idleUntil(() -> bg.getDrawable() != null);
        assertEquals(Color.GREEN, shown(bg).getPixel(0, 0));
        // The shot is 20 by 30, so a result that is taller than it is wide shows its shape
        // survived the load.
        assertTrue(shown(bg).getHeight() > shown(bg).getWidth());
    }

    @Test
    public void cancelledPicksLeaveTheBackgroundAsItWas() throws Exception {
        ActivityController<BackGroundActivity> screen = start(photo(40, 60, Color.RED));
        ImageView bg = screen.get().findViewById(R.id.iv_bg);

        // A cancelled camera result must leave iv_bg with no drawable even after the posted work
        // runs.
        shadowOf(screen.get()).receiveResult(pickFromCamera(screen.get()).intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> true);
        assertNull(bg.getDrawable());

        withText(screen.get().getWindow().getDecorView(), "Photo").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        screen.pause();
        PhotoPickupActivity picker = open(PhotoPickupActivity.class).get();
        // A cancelled gallery pick answers with no data, and the picker must still close.
        answerPick(picker, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        screen.resume();
        assertNull(bg.getDrawable());
    }

    private static void chooseBuiltIn(ActivityController<BackGroundActivity> screen, int index) {
        // iv_background opens the built-in list, and the child index follows that list's order.
        screen.get().findViewById(R.id.iv_background).performClick();
        screen.pause();
        BgSelectActivity select = open(BgSelectActivity.class).get();
        ((ViewGroup) select.findViewById(R.id.ll_images)).getChildAt(index).performClick();
        assertTrue(select.isFinishing());
        screen.resume();
        idleUntil(() -> true);
    }

    private static ShadowActivity.IntentForResult pickFromCamera(BackGroundActivity screen) {
        withText(screen.getWindow().getDecorView(), "Photo").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // The chooser that holds the camera intent is the screen's pending result request.
        return shadowOf(screen).getNextStartedActivityForResult();
    }
}

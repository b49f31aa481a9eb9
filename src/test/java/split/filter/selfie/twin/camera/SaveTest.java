/*
 * Robolectric tests of saving the edited photo. Each test opens the background screen on a
 * generated solid-colour image, presses save, and then checks the written PNG, the toast, the
 * media scan and which screen starts next. Share.IMAGE_PATH, Share.Fragment and
 * SplashHomeActivity.adslist are static state that the app reads, so the tests set or inspect them
 * before clicking. The ad test serves stubs/adfeed on localhost:8089, which leaves two ads in
 * adslist, and pauses the choreographer so the looper can go idle. Both are undone in finally.
 */
package split.filter.selfie.twin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import adfeed.AdFeedServer;
import split.filter.selfie.twin.camera.activity.BackGroundActivity;
import split.filter.selfie.twin.camera.activity.FullScreenImageActivity;
import split.filter.selfie.twin.camera.activity.MyPhotosActivity;
import split.filter.selfie.twin.camera.activity.SplashHomeActivity;
import split.filter.selfie.twin.camera.model.CustomAd;
import split.filter.selfie.twin.camera.utility.Share;

public class SaveTest extends AppTest {

    @Test
    public void saveWithNoAdsWritesThePngAndShowsIt() throws Exception {
        // photo gives a solid-colour image file of the given width and height, and the screen is
        // started on it.
        BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();
        View main = screen.findViewById(R.id.ll_main);

        screen.findViewById(R.id.iv_save).performClick();
        FullScreenImageActivity full = open(FullScreenImageActivity.class).get();

        // With adslist empty, the save goes straight to the full-screen image without an ad dialog
        // in between.
        assertTrue(SplashHomeActivity.adslist.isEmpty());
        assertEquals("Image save successfully", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Share.IMAGE_PATH).listFiles();
        assertEquals(1, saved.length);
        // The name is a timestamp such as 20260102_100000.png: eight digits, an underscore, six
        // digits, then .png.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.png"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG matches ll_main's laid-out size, and its centre pixel is the photo's red, so the
        // saved image is the screen's main area.
        assertEquals(main.getWidth(), png.getWidth());
        assertEquals(main.getHeight(), png.getHeight());
        assertEquals(Color.RED, png.getPixel(main.getWidth() / 2, main.getHeight() / 2));
        assertTrue(png.sameAs(shown(full.findViewById(R.id.iv_full_image))));

        // Pressing back after a save opens MyPhotosActivity; the next test shows that back without
        // that origin only finishes.
        full.onBackPressed();
        assertTrue(full.isFinishing());
        nextStarted(MyPhotosActivity.class);
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws Exception {
        BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();
        // A folder below a plain file can't be made.
        Share.IMAGE_PATH = photo(1, 1, Color.RED).getPath() + "/out";

        screen.findViewById(R.id.iv_save).performClick();
        // The failure toast may come after queued work, so the looper is run until some toast
        // exists.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // Only the system's photo pick was started, and no screen of the app's.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An implicit intent, such as the picker's chooser, has no component, while any of the
            // app's own screens would have one.
            assertNull(next.getComponent());
        }
    }

    @Test
    public void fullScreenImageOpensMyPhotosOnlyWhenItCameFromThere() {
        // An empty Share.Fragment marks that the full screen was not reached from My photos.
        Share.Fragment = "";
        FullScreenImageActivity full = Robolectric.buildActivity(FullScreenImageActivity.class).setup().get();
        full.onBackPressed();
        assertTrue(full.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myPhotosListsTheSavedImagesNewestFirst() throws Exception {
        BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();
        // The names sort by timestamp: the 20x20 copy is the newer one, so it must be the first
        // child and the 10x10 copy the second.
        Files.copy(photo(10, 10, Color.BLUE).toPath(), Paths.get(Share.IMAGE_PATH, "20260101_100000.png"));
        Files.copy(photo(20, 20, Color.BLUE).toPath(), Paths.get(Share.IMAGE_PATH, "20260102_100000.png"));

        // My photos is found by its label text, because the lookup goes by what the screen shows.
        withText(screen.getWindow().getDecorView(), "My photos").performClick();
        ViewGroup list = open(MyPhotosActivity.class).get().findViewById(R.id.ll_images);

        assertEquals(2, list.getChildCount());
        assertEquals(20, shown(list.getChildAt(0)).getWidth());
        assertEquals(10, shown(list.getChildAt(1)).getWidth());
    }

    @Test
    public void adFromTheFeedShowsAfterASave() throws Exception {
        // While this server runs, starting the screen leaves two ads in adslist. It must be
        // stopped in finally so that port 8089 is free for the next run.
        HttpServer feed = AdFeedServer.start(8089, Paths.get("stubs/adfeed").toAbsolutePath());
        try {
            // Picasso takes its context from this provider, so it is registered under the app's
            // authority before the ad image can load.
            Robolectric.setupContentProvider(PicassoProvider.class, "split.filter.selfie.twin.camera.com.squareup.picasso");
            BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();
            assertEquals(2, SplashHomeActivity.adslist.size());
            // The dialog's Download button shakes for as long as it shows; no frames are drawn
            // from here on, or the looper would never be idle.
            ShadowChoreographer.setPaused(true);

            screen.findViewById(R.id.iv_save).performClick();
            // The dialog can exist before its content is set, so the test waits until the download
            // button is inside it.
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_download) != null);
            Dialog ad = ShadowDialog.getLatestDialog();
            String name = ((TextView) ad.findViewById(R.id.tv_app_name)).getText().toString();
            // Which ad is shown is not fixed, so the shown ad is found by the name the dialog
            // displays.
            CustomAd shownAd = SplashHomeActivity.adslist.stream().filter(a -> a.name.equals(name)).findFirst().get();
            // The image frame turns visible only after the ad image has loaded; the image the feed
            // serves is 64 px wide.
            idleUntil(() -> ad.findViewById(R.id.fl_ad_image).getVisibility() == View.VISIBLE);
            assertEquals(64, shown(ad.findViewById(R.id.iv_ad_image)).getWidth());

            ad.findViewById(R.id.btn_download).performClick();
            // Download opens the shown ad's playurl with ACTION_VIEW.
            Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals(Uri.parse(shownAd.playurl), play.getData());

            // Cancel closes the ad and lets the save go on to the full-screen image.
            ad.findViewById(R.id.btn_cancel).performClick();
            nextStarted(FullScreenImageActivity.class);
        } finally {
            // Restored even when an assertion fails, so later tests draw frames again.
            ShadowChoreographer.setPaused(false);
            feed.stop(0);
        }
    }
}

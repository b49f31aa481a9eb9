/*
 * Base for the app tests. It drives the real screens under Robolectric by following each
 * startActivity call the app makes, and it stands in for the gallery by answering the picker's
 * result request with a PNG file. Share's static fields are reset before every test, and
 * background work is waited for by polling. start chains these steps from the launcher to
 * BackGroundActivity.
 */
package split.filter.selfie.twin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import split.filter.selfie.twin.camera.activity.BackGroundActivity;
import split.filter.selfie.twin.camera.activity.PhotoPickupActivity;
import split.filter.selfie.twin.camera.activity.SplashHomeActivity;
import split.filter.selfie.twin.camera.utility.Share;

/**
 * Runs the app as Android would: the launcher first, then each screen that one starts; the
 * system's part (its photo pick) is answered here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void resetShare() {
        // The screens hand data through these static fields, which outlast a single test, so each
        // test starts from the values the app launches with.
        Share.ERASE_BITMAP = null;
        Share.BG_BITMAP = null;
        Share.BG_FLAG = false;
        Share.Fragment = "";
    }

    /** Lets the main thread and the app's background work run, for at most five seconds, until done says so. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        // Each round advances the main looper by 10 ms of simulated time, then sleeps 50 ms of
        // real time so threads such as the ad fetch can finish. done is checked after the idle so
        // it sees results that were just posted. idleUntil(() -> true) runs exactly one round.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The next screen of the app's that was started (the system's pick screens are passed over), which must be of the class given. */
    public static Intent nextStarted(Class<?> expected) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            do {
                // Started intents with no component are implicit ones, such as the chooser, and
                // are dropped. The loop drains them until one names an app class or none is left.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null;
        });
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Building with the very intent that was started gives the screen the extras it would get
        // on a device, and setup runs it through to resumed.
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup();
    }

    /** A photo file of one colour. */
    public static File photo(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps every pixel exact, so tests can compare colours with plain equality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the system's photo pick that the screen asked for, as the gallery would. */
    public static void answerPick(Activity screen, int resultCode, File photo) {
        // Takes the oldest pending result request this screen made, which for PhotoPickupActivity
        // is its chooser.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A null photo answers with no data, which the picker treats as nothing picked.
        shadowOf(screen).receiveResult(pick, resultCode,
                photo == null ? null : new Intent().setData(Uri.fromFile(photo)));
    }

    /** Starts the app from its launcher and picks the photo given; ends on BackGroundActivity. */
    public static ActivityController<BackGroundActivity> start(File photo) {
        // The launcher needs no intent. Its ad fetch ends within the time idleUntil allows, and
        // with or without ads it starts the picker that open waits for.
        Robolectric.buildActivity(SplashHomeActivity.class).setup();
        PhotoPickupActivity picker = open(PhotoPickupActivity.class).get();
        answerPick(picker, Activity.RESULT_OK, photo);
        ActivityController<BackGroundActivity> screen = open(BackGroundActivity.class);
        // One more round lets layout and anything posted during BackGroundActivity's startup run
        // before the test looks at views.
        idleUntil(() -> true);
        return screen;
    }

    /** The bitmap that an ImageView shows. */
    public static Bitmap shown(View view) {
        // This throws ClassCastException if the view is not an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** The view under root that shows the text given. */
    public static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the query, ignoring case, so only
        // exact matches are kept. get(0) throws when none is left.
        found.removeIf(view -> !((TextView) view).getText().toString().equals(text));
        return found.get(0);
    }
}

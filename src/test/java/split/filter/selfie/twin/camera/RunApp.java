/*
 * Renders the first BackGroundActivity screen for a chosen photo into a PNG file, using the same
 * start chain as the tests.
 */
package split.filter.selfie.twin.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here; not part of the test run (see README).
 * The launcher's photo pick is answered with the file given as -Dphoto, and the screen that then
 * shows is written as a PNG to -Dscreen (target/screen.png by default).
 */
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        // -Dphoto must be set; if it is missing, new File receives null and throws
        // NullPointerException.
        View screen = start(new File(System.getProperty("photo"))).get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the decor view at its laid-out size, so the picture is the whole window as shown.
        screen.draw(new Canvas(shot));
        File out = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // Printing the absolute path tells the caller where the file went, even when -Dscreen was
        // relative.
        System.out.println("screen: " + out);
    }
}

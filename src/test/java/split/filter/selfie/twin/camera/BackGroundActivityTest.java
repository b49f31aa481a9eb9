/*
 * Checks BackGroundActivity's touch handling, colour picker and background buttons on real screens
 * started by AppTest.start with a 40 by 60 red photo. Touches are built by hand with touch and
 * sent through dispatchTouchEvent, so they pass through the same listeners a finger would.
 * Placement is checked by reading the image view's matrix values directly.
 */
package split.filter.selfie.twin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import split.filter.selfie.twin.camera.activity.BackGroundActivity;
import split.filter.selfie.twin.camera.utility.GradientView;
import split.filter.selfie.twin.camera.utility.Share;

public class BackGroundActivityTest extends AppTest {

    @Test
    public void launcherPicksPhotoAndShowsItCentredOverDefaultPattern() throws Exception {
        BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();

        ImageView erase = screen.findViewById(R.id.iv_erase_img);
        // The view shows the very bitmap that the picker stored.
        assertSame(Share.ERASE_BITMAP, ((BitmapDrawable) erase.getDrawable()).getBitmap());
        assertEquals(40, Share.ERASE_BITMAP.getWidth());
        float[] values = values(erase.getImageMatrix());
        // Centred means translated by half the leftover space on each axis with no scaling; the
        // 0.5 tolerance allows for rounding to whole pixels.
        assertEquals((erase.getWidth() - 40) / 2f, values[Matrix.MTRANS_X], 0.5f);
        assertEquals((erase.getHeight() - 60) / 2f, values[Matrix.MTRANS_Y], 0.5f);
        // The default pattern is recognised by its top-left pixel, which pattern reads.
        assertEquals(0xFFEEEEEE, pattern(screen));
    }

    @Test
    public void oneFingerDragsFromWhereTheImageIsAndTwoFingersZoomAndRotate() throws Exception {
        BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();
        ImageView erase = screen.findViewById(R.id.iv_erase_img);
        float[] centred = values(erase.getImageMatrix());

        // A drag of 30 right and 10 up must add to the centred translation, which shows that a
        // drag starts from where the image already is.
        touch(erase, MotionEvent.ACTION_DOWN, 100, 100);
        touch(erase, MotionEvent.ACTION_MOVE, 130, 90);
        touch(erase, MotionEvent.ACTION_UP, 130, 90);
        float[] dragged = values(erase.getImageMatrix());
        assertEquals(centred[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01f);
        assertEquals(centred[Matrix.MTRANS_Y] - 10, dragged[Matrix.MTRANS_Y], 0.01f);

        // Fingers 100 px apart on a level line, then 150 px apart on an upright one.
        touch(erase, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index sits in the action's upper bits; here index 1 goes down beside pointer
        // 0.
        touch(erase, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(erase, MotionEvent.ACTION_MOVE, 150, 100, 150, 250);
        float[] pinched = values(erase.getImageMatrix());
        // Scale is the length of the matrix's first column, and the finger gap grows from 100 to
        // 150, so it is 1.5.
        assertEquals(1.5f, Math.hypot(pinched[Matrix.MSCALE_X], pinched[Matrix.MSKEW_Y]), 0.01f);
        // The line between the fingers turns from level to upright, so the column's angle is 90
        // degrees.
        assertEquals(90f, Math.toDegrees(Math.atan2(pinched[Matrix.MSKEW_Y], pinched[Matrix.MSCALE_X])), 0.01f);
    }

    @Test
    public void colourPickerGivesTheBackgroundTheColourTouched() throws Exception {
        BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();
        screen.findViewById(R.id.iv_color_picker).performClick();
        View popup = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        // The bars turn x into colour by dividing by their width, so touches must wait until the
        // popup has been laid out.
        idleUntil(() -> popup.getWidth() > 0);
        View top = popup.findViewById(R.id.top);
        View bottom = popup.findViewById(R.id.bottom);
        ImageView bg = screen.findViewById(R.id.iv_bg);

        // Half way along the hue bar is hue 180, which is cyan.
        touch(top, MotionEvent.ACTION_DOWN, top.getWidth() / 2f, 5);
        assertEquals(Color.CYAN, ((ColorDrawable) bg.getBackground()).getColor());
        // The brightness bar now shades cyan, and a quarter of the way along gives value 0.25.
        touch(bottom, MotionEvent.ACTION_DOWN, bottom.getWidth() / 4f, 5);
        assertEquals(Color.HSVToColor(new float[]{180, 1, 0.25f}), ((ColorDrawable) bg.getBackground()).getColor());
        // A chosen colour also removes the pattern from the frame behind the image.
        assertNull(screen.findViewById(R.id.fl_images).getBackground());
    }

    @Test
    public void hueBarRunsThroughTheHuesAndBrightnessBarFromBlackToTheHuePicked() {
        GradientView top = new GradientView(RuntimeEnvironment.getApplication());
        GradientView bottom = new GradientView(RuntimeEnvironment.getApplication());
        top.setBrightnessGradientView(bottom);
        int[] reported = new int[1];
        top.setOnColorChangedListener((view, color) -> reported[0] = color);
        bottom.setOnColorChangedListener((view, color) -> reported[0] = color);
        // A 360-pixel width makes x in pixels equal the hue in degrees.
        top.layout(0, 0, 360, 10);
        bottom.layout(0, 0, 360, 10);

        touch(top, MotionEvent.ACTION_DOWN, 0, 5);
        assertEquals(Color.RED, reported[0]);
        touch(top, MotionEvent.ACTION_MOVE, 120, 5);
        assertEquals(Color.GREEN, reported[0]);
        // The brightness bar was last given green by the top bar's move, so its left end is black.
        touch(bottom, MotionEvent.ACTION_DOWN, 0, 5);
        assertEquals(Color.BLACK, reported[0]);
        // x = 400 lies past the 360-pixel end and is clamped to full brightness, which is green
        // itself.
        touch(bottom, MotionEvent.ACTION_MOVE, 400, 5);
        assertEquals(Color.GREEN, reported[0]);
    }

    @Test
    public void noneBringsTheDefaultPatternBack() throws Exception {
        BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();
        ImageView bg = screen.findViewById(R.id.iv_bg);
        // A colour is set and the pattern removed by hand, so None has both to undo.
        bg.setBackgroundColor(Color.BLUE);
        screen.findViewById(R.id.fl_images).setBackground(null);

        withText(screen.getWindow().getDecorView(), "None").performClick();

        // Colour 0 is fully transparent, which lets the restored pattern show through.
        assertEquals(0, ((ColorDrawable) bg.getBackground()).getColor());
        assertEquals(0xFFEEEEEE, pattern(screen));
    }

    @Test
    public void backClearsTheStoredBackgroundAndClosesTheScreen() throws Exception {
        BackGroundActivity screen = start(photo(40, 60, Color.RED)).get();
        // Any non-null bitmap will do, since the test only checks that back clears it.
        Share.BG_BITMAP = Share.ERASE_BITMAP;

        screen.findViewById(R.id.iv_back_album_image).performClick();

        assertNull(Share.BG_BITMAP);
        assertTrue(screen.isFinishing());
    }

    private static int pattern(BackGroundActivity screen) {
        return ((BitmapDrawable) screen.findViewById(R.id.fl_images).getBackground()).getBitmap().getPixel(0, 0);
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Sends a touch with one pointer per (x, y) pair. */
    static void touch(View view, int action, float... xy) {
        // Pointer ids run from 0 upward in argument order, and an odd trailing value is ignored by
        // the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; precision 1 and the zero fields leave the
        // coordinates exactly as given.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}

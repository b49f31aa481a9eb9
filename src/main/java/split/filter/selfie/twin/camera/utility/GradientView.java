/*
 * Draws a horizontal colour bar and turns a touch's x position into a colour. A bar without a base
 * colour maps x to hue at full saturation and brightness. A bar given a base colour keeps that hue
 * and saturation and maps x to brightness instead. A hue bar linked with setBrightnessGradientView
 * pushes each picked colour into the linked bar, which redraws, and each bar reports through its
 * own listener.
 */
package split.filter.selfie.twin.camera.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour picker bar. On its own it draws every hue from left to right; joined to another one
 * with setBrightnessGradientView, it hands the hue picked to that one, which then draws it from
 * dark (left) to full brightness (right). A touch or drag reports the colour under the finger.
 */
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    /**
     * Six equal steps of 60 degrees that start and end on red, matching colorAt, where fraction 1
     * wraps back to hue 0.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint mPaint = new Paint();
    private OnColorChangedListener mListener;
    private GradientView mBrightnessView;
    // Set on the brightness bar: the colour it shades, or null on a hue bar.
    private float[] mBaseHsv;

    public GradientView(Context context) {
        super(context);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setBrightnessGradientView(GradientView view) {
        mBrightnessView = view;
        // Seeds the linked bar with red so it has a gradient to draw before the first touch on
        // this bar.
        view.setBaseColor(Color.RED);
    }

    private void setBaseColor(int color) {
        mBaseHsv = new float[3];
        // Only hue and saturation are used later; the brightness part is replaced by the touch
        // position.
        Color.colorToHSV(color, mBaseHsv);
        invalidate();
    }

    /**
     * The colour at a fraction (0 to 1) of the bar's width.
     */
    private int colorAt(float fraction) {
        // Clamping keeps touches dragged past either end on the end colours; on a 360-pixel bar, x
        // = 400 gives 1.
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (mBaseHsv == null) {
            // Hue is 360 times the fraction, so x = 120 on a 360-pixel bar gives 120 degrees,
            // which is green, and the right edge wraps back to red.
            return Color.HSVToColor(new float[]{360f * fraction % 360f, 1f, 1f});
        }
        // Brightness equals the fraction, so a quarter of the way along gives value 0.25 of the
        // base hue.
        return Color.HSVToColor(new float[]{mBaseHsv[0], mBaseHsv[1], fraction});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The brightness bar runs from black to the base colour at full brightness.
        int[] colors = mBaseHsv == null ? HUES : new int[]{Color.BLACK, colorAt(1f)};
        mPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Other actions are still consumed so the view keeps receiving the gesture's later events.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        int color = colorAt(event.getX() / getWidth());
        if (mBrightnessView != null) {
            // The linked bar gets the full-brightness hue just picked. Shaded colours come only
            // from touching that bar.
            mBrightnessView.setBaseColor(color);
        }
        if (mListener != null) {
            mListener.onColorChanged(this, color);
        }
        return true;
    }
}

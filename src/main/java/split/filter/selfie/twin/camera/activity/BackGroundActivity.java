/*
 * Composes a cut-out image (Share.ERASE_BITMAP) over a chosen background, lets the user move,
 * pinch-scale and rotate the cut-out by touch, and saves the combined view as a PNG. The
 * background comes from one of three places: a bitmap another screen leaves in Share.BG_BITMAP
 * (read in onResume), an image returned by the camera/gallery picker (onActivityResult then
 * redirectCamera), or a solid colour from the popup gradient pickers. Each bitmap path sizes
 * ll_main and iv_erase_img to the background's aspect ratio inside a one-shot pre-draw listener,
 * once the new height has been measured. Touch handling keeps its state in the matrix,
 * savedMatrix, start, mid and mode fields across events. Saving snapshots ll_main on the UI
 * thread, writes the file on a background thread, then shows a random ad dialog or goes straight
 * to FullScreenImageActivity.
 */
package split.filter.selfie.twin.camera.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mvc.imagepicker.ImagePicker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import split.filter.selfie.twin.camera.R;
import split.filter.selfie.twin.camera.utility.DisplayMetricsHandler;
import split.filter.selfie.twin.camera.utility.GradientView;
import split.filter.selfie.twin.camera.utility.Share;

/**
 * Acts as the single click listener for the toolbar buttons and as the touch listener for the
 * cut-out image only, so onTouch always receives iv_erase_img.
 */
public class BackGroundActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * iv_bg shows the background (bitmap or solid colour), iv_erase_img shows the movable cut-out,
     * and the rest are toolbar buttons matched by identity in onClick.
     */
    private ImageView iv_bg=null, iv_erase_img=null, iv_back_album_image=null
            , iv_color_picker=null, iv_background=null, iv_save;
    /**
     * ll_main is the container captured when saving and is resized to the background's
     * proportions; fl_images shows a placeholder pattern while no background is set.
     */
    private RelativeLayout ll_main=null, fl_images=null;
    /**
     * Reassigned each time a background bitmap is laid out; only used to register the one-shot
     * pre-draw listener.
     */
    private ViewTreeObserver vto;
    /**
     * Width and height given to ll_main and iv_erase_img, computed inside the pre-draw listeners
     * after the background view has been measured.
     */
    private int finalHeight = 0,imgFinalWidth = 0;
    private AssetManager assetManager;
    private Bitmap bmap;

    //for google analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    // These matrices will be used to scale points of the image
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a finger goes down; every move rebuilds matrix from it, so
     * offsets, scale and angle are measured from the gesture's start instead of piling up event by
     * event.
     */
    private Matrix savedMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Current gesture: NONE after any finger lifts, DRAG after the first finger goes down, ZOOM
     * once a second finger lands at least 10 pixels from the first.
     */
    private int mode = NONE;

    // these PointF objects are used to record the point(s) the user is touching
    private PointF start = new PointF();
    /**
     * Pivot for pinch scaling, fixed at the midpoint of the two fingers when the second one lands.
     */
    private PointF mid = new PointF();

    /**
     * Finger spacing when the second finger went down; each move's scale is the new spacing
     * divided by this value.
     */
    private float oldDist = 1f;
    /**
     * Finger angle when the second finger went down; moves rotate by the difference from this
     * angle and never update it, because matrix is rebuilt from savedMatrix each time.
     */
    private float lastRotation = 0;
    private float newRot = 0;
    /**
     * Target background height derived from the screen width, computed before layout and read
     * later by the pre-draw listeners.
     */
    private int height = 0;
    /**
     * Non-null only between a second finger landing and any finger lifting; the rotation step
     * checks its nullness to allow two-finger rotation.
     */
    private float[] lastEvent = null;
    private PopupWindow popupColor;
    private GradientView mTop, mBottom;
    private View popup_color_picker;

    /**
     * Kept as a field so the cancel button's listener can dismiss the ad dialog.
     */
    Dialog dialog1;

    /**
     * Released in onDestroy when it is non-null.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init, because every findViewById in init reads from it.
        setContentView(R.layout.activity_back_ground);
        //for google analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        init();
    }

    /**
     * Binds the views and listeners, puts the cut-out bitmap in place, then waits for the first
     * layout so the cut-out can be centred using real measured sizes.
     */
    private void init() {
        assetManager = getAssets();
        iv_bg = findViewById(R.id.iv_bg);
        iv_erase_img =  findViewById(R.id.iv_erase_img);
        iv_back_album_image = findViewById(R.id.iv_back_album_image);
        iv_color_picker = findViewById(R.id.iv_color_picker);
        iv_background = findViewById(R.id.iv_background);
        iv_save = findViewById(R.id.iv_save);
        ll_main = findViewById(R.id.ll_main);
        fl_images = findViewById(R.id.fl_images);

        iv_back_album_image.setOnClickListener(this);
        iv_erase_img.setOnTouchListener(this);
        iv_color_picker.setOnClickListener(this);
        iv_background.setOnClickListener(this);
        iv_save.setOnClickListener(this);

        // Must run before the layout listener fires, because that listener reads the drawable set
        // here to get its bounds.
        initView();

        // Measured sizes are zero until layout has run, so the centring waits for the first global
        // layout and removes itself straight away; without the removal every later relayout, such
        // as the setLayoutParams calls in onResume, would shift the image again.
        iv_erase_img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16 on; older platforms only have
                // the deprecated removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    iv_erase_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    iv_erase_img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                Rect r = iv_erase_img.getDrawable().getBounds();
                // Half the free space on each axis centres the drawable; for example a view 1080
                // wide holding an 800-wide drawable gives dx = (1080 - 800) / 2 = 140.
                float dx = (iv_erase_img.getMeasuredWidth() - r.width()) / 2.0f, dy = (iv_erase_img.getMeasuredHeight() - r.height()) / 2.0f;
                Matrix m = iv_erase_img.getImageMatrix();
                m.postTranslate(dx, dy);
                iv_erase_img.setImageMatrix(m);
                // The gestures start from the centred position, not from the top-left corner.
                matrix.set(m);
                iv_erase_img.invalidate();
            }
        });
    }

    /**
     * Shows the placeholder pattern behind the empty background and puts the cut-out bitmap from
     * the shared Share field into the movable view.
     */
    private void initView() {

        fl_images.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.bg_light_photo));

        iv_erase_img.setImageBitmap(Share.ERASE_BITMAP);
    }

    /**
     * Public with a single View parameter, which is the form an android:onClick layout attribute
     * calls.
     */
    public void myphotoActivity(View view) {
        startActivity(new Intent(this, MyPhotosActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onClick(View view) {

        // Views are compared by identity with the fields bound in init, so only those four buttons
        // do anything here.
        if (view == iv_back_album_image) {
            onBackPressed();
        }else if (view == iv_save) {
            save_image();
        } else if (view == iv_background) {
            // When that screen returns, onResume applies whatever bitmap is then in
            // Share.BG_BITMAP.
            startActivity(new Intent(this,BgSelectActivity.class));
        } else if (view == iv_color_picker) {
            showColorDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isInForeGround=true;
        // BG_FLAG is set true only just before the gallery screen is opened from here, so each
        // resume clears it again.
        Share.BG_FLAG = false;
        // onPause clears Share.BG_BITMAP, so this branch runs only when another screen has stored
        // a bitmap there while this one was paused; otherwise the current background stays as it
        // is.
        if (Share.BG_BITMAP != null) {
            iv_bg.invalidate();
            // The old image is cleared and the background colour made transparent so a colour
            // picked earlier no longer shows; the placeholder pattern is removed as well.
            iv_bg.setImageBitmap(null);
            iv_bg.setBackgroundColor(Color.TRANSPARENT);
            iv_bg.setImageBitmap(Share.BG_BITMAP);
            fl_images.setBackgroundDrawable(null);

            // Portrait images (taller than wide) take this branch; square and landscape images
            // take the else branch.
            if(Share.BG_BITMAP.getHeight() > Share.BG_BITMAP.getWidth()){
                // FIT_XY stretches the bitmap to exactly fill the view, so the view's proportions
                // have to match the image's, which the height below ensures.
                iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
                // The height keeps the image's aspect ratio at full screen width; the float cast
                // stops integer division and ceil rounds up, e.g. screen width 1080 and a 600x900
                // image give ceil(1080 * 900 / 600) = 1620.
                height = (int) Math.ceil((float) Share.screenWidth * iv_bg.getDrawable().getIntrinsicHeight() / iv_bg.getDrawable().getIntrinsicWidth());
                iv_bg.getLayoutParams().height = height;
                Log.e("finalHeight if",""+height);

                vto = iv_bg.getViewTreeObserver();
                // The new height only takes effect after the next layout pass, so the overlay
                // sizes are set in a pre-draw listener once measuring is done; it removes itself
                // so it runs a single time.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        iv_bg.getViewTreeObserver().removeOnPreDrawListener(this);

                        // In the portrait case the computed height is used directly, while the
                        // width comes from the measured view.
                        finalHeight = height;
                        imgFinalWidth = iv_bg.getMeasuredWidth();

                        Log.e("finalHeight",""+finalHeight);
                        Log.e("imgFinalWidth",""+imgFinalWidth);

                        //change height and width
                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(imgFinalWidth,finalHeight);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        ll_main.setLayoutParams(params);

                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(imgFinalWidth,finalHeight);
                        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        iv_erase_img.setLayoutParams(params1);
                        return true;
                    }
                });
            }else{
                // Same width-based height as the portrait case, e.g. screen width 1080 and a
                // 1200x800 image give ceil(1080 * 800 / 1200) = 720.
                height = (int) Math.ceil((float) Share.screenWidth * iv_bg.getDrawable().getIntrinsicHeight() / iv_bg.getDrawable().getIntrinsicWidth());
                iv_bg.getLayoutParams().height = height;
                Log.e("finalHeight else", "" + height);

                vto = iv_bg.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        iv_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Here the measured height is used, which can be smaller than the
                        // requested height when the parent limits it.
                        finalHeight = iv_bg.getMeasuredHeight();
                        imgFinalWidth = iv_bg.getMeasuredWidth();

                        // When the requested height is larger than the measured width, the width
                        // is recomputed from the measured height so the aspect ratio holds, e.g.
                        // measured height 864 and a 1000x900 image give ceil(864 * 1000 / 900) =
                        // 960.
                        if(height>imgFinalWidth) {
                            Log.e("Image", "Taller");
                            imgFinalWidth = (int) Math.ceil((float) finalHeight * iv_bg.getDrawable().getIntrinsicWidth() / iv_bg.getDrawable().getIntrinsicHeight());
                        }
                        // Narrows the background view itself to the recomputed width; this takes
                        // effect on the next layout.
                        iv_bg.getLayoutParams().width = imgFinalWidth;

                        Log.e("finalHeight",""+finalHeight);
                        Log.e("imgFinalWidth",""+imgFinalWidth);

                        //change height and width
                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(imgFinalWidth,finalHeight);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        ll_main.setLayoutParams(params);

                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(imgFinalWidth,finalHeight);
                        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        iv_erase_img.setLayoutParams(params1);
                        return true;
                    }
                });
            }


        } else {
            Log.e("elllllsssss","");
        }
    }

    /**
     * Clears the background image and colour and brings back the placeholder pattern; the sizes of
     * ll_main and the cut-out view are left as they were.
     */
    public void onClickNone(View view) {
        iv_bg.setImageBitmap(null);
        iv_bg.setBackgroundColor(Color.TRANSPARENT);

        fl_images.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.bg_light_photo));


    }

    public void onClickBGCamera(View view) {
        showCameraAndGallaryDialog();
    }

    /**
     * Builds a new popup on every call, shows it above the colour button, then wires its two
     * gradient views to recolour the background.
     */
    private void showColorDialog() {
        try {
            popupColor = new PopupWindow(BackGroundActivity.this);
            popup_color_picker = getLayoutInflater().inflate(R.layout.popup_color_picker, null, false);
            popupColor.setContentView(popup_color_picker);
            popupColor.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupColor.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable together with the non-null background set below, which lets a touch
            // outside close the popup on older platform versions.
            popupColor.setFocusable(true);
            popupColor.setAnimationStyle(R.style.PopupWindowAnimation);
            popupColor.setBackgroundDrawable(new BitmapDrawable());


            if (popupColor.isShowing()) {
                popupColor.dismiss();
            } else {
                int imgHeight = iv_bg.getMeasuredHeight();
                final float scale = getResources().getDisplayMetrics().density;

                //log the density bucket name
                Log.e("TAG", "getDPI : " + DisplayMetricsHandler.getDPI());

                int x = (popup_color_picker.getWidth() - iv_color_picker.getWidth()) / 2;
                int y = (int) (popup_color_picker.getHeight() + iv_color_picker.getHeight() / 1.7);

                // The vertical offset uses a different divisor of the button height for each
                // density bucket name returned by getDPI; any bucket not listed uses 1.7, the same
                // as the default above.
                if(DisplayMetricsHandler.getDPI().equals("XXHDPI")){
                    y = (int) (popup_color_picker.getHeight() + iv_color_picker.getHeight() / 1.6);
                }else if(DisplayMetricsHandler.getDPI().equals("XHDPI")){
                    y = (int) (popup_color_picker.getHeight() + iv_color_picker.getHeight() / 1.8);
                }else if(DisplayMetricsHandler.getDPI().equals("HDPI")){
                    y = (int) (popup_color_picker.getHeight() + iv_color_picker.getHeight() / 1.9);
                }else if(DisplayMetricsHandler.getDPI().equals("MDPI")){
                    y = (int) (popup_color_picker.getHeight() + iv_color_picker.getHeight() / 1.87);
                }else {
                    y = (int) (popup_color_picker.getHeight() + iv_color_picker.getHeight() / 1.7);
                }

                // The result is scaled by 10 and passed as a negative offset, so the popup is
                // moved upward from its default drop-down position under the button; e.g. popup
                // height 200 and button height 160 in XHDPI give 200 + 160 / 1.8 = 288, then 2880
                // upward.
                y = y * 10;
                popupColor.showAsDropDown(iv_color_picker,x,-y);
            }

            mTop = popup_color_picker.findViewById(R.id.top);
            mBottom = popup_color_picker.findViewById(R.id.bottom);

            // The top gradient view is given the bottom one through setBrightnessGradientView, so
            // the two pickers are linked.
            mTop.setBrightnessGradientView(mBottom);
            // Picking a colour drops any background bitmap, including the shared one, and resets
            // all three views to MATCH_PARENT, because a plain colour has no aspect ratio to keep.
            mTop.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                @Override
                public void onColorChanged(GradientView view, int color) {
                    Share.BG_BITMAP = null;
                    iv_bg.invalidate();
                    iv_bg.setImageBitmap(null);
                    iv_bg.setBackgroundColor(color);
                    fl_images.setBackgroundDrawable(null);

                    //change height and width
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ll_main.setLayoutParams(params);

                    //change height and width
                    RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_bg.setLayoutParams(params1);

                    //change height and width
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_erase_img.setLayoutParams(params2);

                }
            });
            // Does the same as the top picker's listener, so a colour from either view replaces
            // the background the same way.
            mBottom.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                @Override
                public void onColorChanged(GradientView view, int color) {
                    Share.BG_BITMAP = null;
                    iv_bg.invalidate();
                    iv_bg.setImageBitmap(null);
                    iv_bg.setBackgroundColor(color);
                    fl_images.setBackgroundDrawable(null);

                    //change height and width
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ll_main.setLayoutParams(params);

                    //change height and width
                    RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_bg.setLayoutParams(params1);

                    //change height and width
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_erase_img.setLayoutParams(params2);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a title-less chooser dialog at 90% of the screen width that can be closed by back or
     * by touching outside.
     */
    private void showCameraAndGallaryDialog() {
        final Dialog dialog= new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(((int) (DisplayMetricsHandler.getScreenWidth()*0.9)), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Starts the picker's chooser; the chosen image comes back through
                // onActivityResult and redirectCamera.
                ImagePicker.pickImage(BackGroundActivity.this,"Select your image:");// You can provide custom title for picker chooser
            }
        });

        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Set just before the gallery screen starts; onResume clears it again when this
                // screen comes back.
                Share.BG_FLAG = true;
                Intent i = new Intent(BackGroundActivity.this, PhotoPickupActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestcode, final int resultcode, final Intent imagereturnintent) {
        super.onActivityResult(requestcode, resultcode, imagereturnintent);
        Log.e("TAG","onActivityResult");

        if (resultcode == RESULT_OK) {
            redirectCamera(requestcode, resultcode, imagereturnintent);

        }
    }
    /**
     * Resolves the picked image from the result and loads it as the background; a null uri leaves
     * everything as it was.
     */
    private void redirectCamera(int requestcode,int resultcode,Intent imagereturnintent){
        Uri uri = ImagePicker.getImageFromResult(BackGroundActivity.this, requestcode, resultcode, imagereturnintent);
        if (uri != null) {
            // Glide loads the bitmap without disk or memory caching and asks for a 300x300 target
            // size; onResourceReady then applies it using the same sizing steps as onResume.
            Glide.with(this).load(uri)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override(300,300)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            iv_bg.invalidate();
                            iv_bg.setImageBitmap(null);
                            iv_bg.setImageBitmap(resource);

                            // Same portrait/landscape split and pre-draw sizing as onResume, here
                            // based on the loaded bitmap's own dimensions.
                            if(resource.getHeight() > resource.getWidth()){
                                iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
                                height = (int) Math.ceil((float) Share.screenWidth * iv_bg.getDrawable().getIntrinsicHeight() / iv_bg.getDrawable().getIntrinsicWidth());
                                iv_bg.getLayoutParams().height = height;
                                Log.e("finalHeight if", "" + height);

                                vto = iv_bg.getViewTreeObserver();
                                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        iv_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                                        finalHeight = height;
                                        imgFinalWidth = iv_bg.getMeasuredWidth();
                                        Log.e("finalHeight", "" + finalHeight);
                                        Log.e("imgFinalWidth", "" + imgFinalWidth);

                                        //change height and width
                                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(imgFinalWidth,finalHeight);
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ll_main.setLayoutParams(params);

                                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(imgFinalWidth,finalHeight);
                                        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        iv_erase_img.setLayoutParams(params1);
                                        return true;
                                    }
                                });
                            }else{
                                height = (int) Math.ceil((float) Share.screenWidth * iv_bg.getDrawable().getIntrinsicHeight() / iv_bg.getDrawable().getIntrinsicWidth());
                                iv_bg.getLayoutParams().height = height;
                                Log.e("finalHeight else",""+height);

                                vto = iv_bg.getViewTreeObserver();
                                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        iv_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                                        finalHeight = iv_bg.getMeasuredHeight();
                                        imgFinalWidth = iv_bg.getMeasuredWidth();

                                        if(height>imgFinalWidth) {
                                            Log.e("Image", "Taller");
                                            imgFinalWidth = (int) Math.ceil((float) finalHeight * iv_bg.getDrawable().getIntrinsicWidth() / iv_bg.getDrawable().getIntrinsicHeight());
                                        }
                                        iv_bg.getLayoutParams().width = imgFinalWidth;

                                        Log.e("finalHeight",""+finalHeight);
                                        Log.e("imgFinalWidth",""+imgFinalWidth);

                                        //change height and width
                                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(imgFinalWidth,finalHeight);
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ll_main.setLayoutParams(params);

                                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(imgFinalWidth,finalHeight);
                                        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        iv_erase_img.setLayoutParams(params1);
                                        return true;
                                    }
                                });
                            }

                        }
                    });
        }

    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        iv_erase_img = (ImageView) view;

        // Masking out the pointer-index bits lets ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:   // first finger down only
                // Holding the starting matrix and touch point lets every move below be an offset
                // from where the finger first landed.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:  // first and second finger down
                oldDist = spacing(event);
                // Fingers 10 pixels apart or closer don't start a zoom, so the scale below never
                // divides by a near-zero spacing.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                // The finger positions and starting angle are stored even when the zoom threshold
                // was not met, so lastEvent only marks that a second finger is down.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                lastRotation = rotation(event);
                break;

            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, so after lifting one of two fingers the
            // remaining one does nothing until all fingers are up and a new first touch begins.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;

            case MotionEvent.ACTION_MOVE: {
                if (mode == DRAG) {  // movement of first finger
                    matrix.set(savedMatrix);
                    // For example, a touch starting at (100, 200) and now at (160, 150) shifts the
                    // saved matrix by (60, -50).
                    float dx = event.getX() - start.x; // create the transformation in the matrix of points
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {  // pinch zooming
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Scale is relative to the spacing when the pinch began, e.g. spacing
                        // going from 200 to 300 gives 1.5, applied about the midpoint fixed at
                        // that time.
                        float scale = newDist / oldDist; // setting the scaling of the
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }

                    // Rotation runs when two fingers are down after a recorded second touch, or
                    // whenever three fingers are down.
                    if ((lastEvent != null && event.getPointerCount() == 2) || event.getPointerCount() == 3) {
                        newRot = rotation(event); // calculate the degree of rotation
                        // The angle is measured from the second touch, e.g. 30 degrees at
                        // touch-down and 75 now give a 45-degree turn.
                        float r = newRot - lastRotation;

                        float[] values = new float[9];
                        matrix.getValues(values);
                        float transX = values[Matrix.MTRANS_X];
                        float transY = values[Matrix.MTRANS_Y];
                        float scale = values[Matrix.MSCALE_X];
                        // The pivot is the translation plus half the view size times the X scale;
                        // the width is halved as an integer first, e.g. width 1000, scale 1.5 and
                        // translation 20 give 20 + 500 * 1.5 = 770.
                        float centerX = iv_erase_img.getWidth() / 2 * scale;
                        float centerY = iv_erase_img.getHeight() / 2 * scale;
                        matrix.postRotate(r, transX + centerX, transY + centerY);
                    }
                }
                break;
            }
        }

        // The matrix is applied after every event, including down and up, so the view always shows
        // the latest transform.
        iv_erase_img.setImageMatrix(matrix);
        bmap = Bitmap.createBitmap(iv_erase_img.getWidth(), iv_erase_img.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmap);
        iv_erase_img.draw(c);

        // Returning true consumes the down event, which is needed to keep receiving the rest of
        // the gesture's move and pointer events.
        return true;
    }

    /**
     * Save image asyn function
     */
    private void save_image() {
        // An AsyncTask instance can run only once, so a new task is made for every save.
        new SavePhotoAsynTask().execute();
    }

    /**
     * The snapshot b is made in onPreExecute and written in doInBackground, and saved is set there
     * and read in onPostExecute; AsyncTask makes values set in one phase visible in the next.
     */
    private class SavePhotoAsynTask extends AsyncTask<Void, Void, Void>{

        ProgressDialog progressDialog;
        Bitmap b;
        /**
         * Stays false on every early return, which makes onPostExecute report the image as not
         * saved.
         */
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BackGroundActivity.this);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the user can't leave the screen while the file is being written.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The views are drawn here, on the UI thread. The cache has to be copied with
            // createBitmap before it is turned off, because turning it off discards the cached
            // bitmap.
            ll_main.setDrawingCacheEnabled(true);
            b = Bitmap.createBitmap(ll_main.getDrawingCache());
            ll_main.setDrawingCacheEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The target folder comes from the shared image path and is created, with any
                // missing parents, on first use.
                String root = Share.IMAGE_PATH;
                File myDir = new File(root);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                // The file name is the local time to the second, e.g. pattern yyyyMMdd_HHmmss plus
                // .png; two saves within the same second get the same name, and the existing file
                // is then written over.
                String currentDateandTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String fname =currentDateandTime + ".png";
                File file = null;
                try {

                    // Returning early still leads to onPostExecute, which dismisses the progress
                    // dialog and says that the image was not saved.
                    if (b == null) {
                        Log.e("TAG","Not Saved Image------------------------------------------------------->");
                        return null;
                    }

                    file = new File (myDir, fname);
                    Log.e("TAG","imageFile=>"+file);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect; saved is true only
                    // when compress reports success.
                    saved = b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // The stream is closed before the scan so the scanner sees the whole file.
                    out.close();

                    // The media scanner is told about the new file so gallery apps can list it;
                    // both callbacks are left empty.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onMediaScannerConnected() {
                        }

                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                        }
                    });
                } catch (Exception e) {
                    // Any failure while writing marks the save as failed, so onPostExecute shows
                    // the not-saved toast.
                    saved = false;
                    e.printStackTrace();
                } finally {
                    try{
                        if (out != null) {
                            out.flush();
                            out.close();
                        }

                    } catch(IOException e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is dismissed before the ads dialog, and every path of AdsDialog
            // ends in redirectActivity; an image that was not saved stays on this screen.
            progressDialog.dismiss();
            if (!saved) {
                Toast.makeText(BackGroundActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            AdsDialog();
        }
    }

    /**
     *customlisted ads dialog
     */
    private void AdsDialog() {
        try {
            if(SplashHomeActivity.adslist.size() > 0) {
                int count = SplashHomeActivity.adslist.size();
                // nextInt(count) returns 0 to count - 1, e.g. 0, 1 or 2 for three ads, so the
                // index is always valid for get(index).
                int index = new Random().nextInt(count);

                dialog1 = new Dialog(this,android.R.style.Theme_Light);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.activity_full_screen_ads);
                dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Not cancelable, so the cancel button is the way out of this dialog, and that
                // path always ends in redirectActivity.
                dialog1.setCancelable(false);

                final ImageView adImage = dialog1.findViewById(R.id.iv_ad_image);
                final RelativeLayout fl_ad_image = dialog1.findViewById(R.id.fl_ad_image);
                final ImageView cornerAdImage = dialog1.findViewById(R.id.iv_corner_ad);
                final ProgressBar progressBar = dialog1.findViewById(R.id.progressBar);
                final TextView tv_app_name = dialog1.findViewById(R.id.tv_app_name);
                LinearLayout mainLayout = dialog1.findViewById(R.id.sfl_main);
                RelativeLayout rll_ad_image = dialog1.findViewById(R.id.rll_ad_image);
                Button btn_cancel = dialog1.findViewById(R.id.btn_cancel);
                Button btn_download = dialog1.findViewById(R.id.btn_download);
                RelativeLayout relativeLayout = dialog1.findViewById(R.id.relative);
                // The ad image area stays hidden until Picasso's onSuccess shows it and hides the
                // progress bar.
                fl_ad_image.setVisibility(View.INVISIBLE);
                tv_app_name.setText(SplashHomeActivity.adslist.get(index).name);

                rll_ad_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rll_ad_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rll_ad_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    }
                });

                Picasso.get().load(SplashHomeActivity.adslist.get(index).imgurl).into(adImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        System.gc();
                        fl_ad_image.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        tv_app_name.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                // Tapping the ad image opens the entry's playurl with a view intent, the same as
                // the download button.
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SplashHomeActivity.adslist.get(index).playurl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });

                Animation zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);//zoom in anim
                Animation zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);//zoom out anim
                final Animation buttonanim = AnimationUtils.loadAnimation(this, R.anim.shake);//shake

                btn_download.setAnimation(buttonanim);
                // Each time the shake ends it is started again on the same button, so the shake
                // repeats.
                buttonanim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                       btn_download.startAnimation(buttonanim);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                zoomin.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cornerAdImage.startAnimation(zoomout);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                zoomout.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cornerAdImage.startAnimation(zoomin);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SplashHomeActivity.adslist.get(index).playurl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });

                // Dismisses the ad dialog and then opens the full-screen image.
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        redirectActivity();
                    }
                });

                dialog1.show();
            }else{
                // With no ads loaded, the full-screen image opens straight away.
                redirectActivity();
            }
        } catch (Exception e) {
            // Any failure while building the ad dialog still goes on to the full-screen image,
            // because the image was already saved.
            redirectActivity();
        }

    }

    /**
     * Redirect to full screen image activity
     */
    private void redirectActivity(){
        Toast.makeText(this, "Image save successfully", Toast.LENGTH_SHORT).show();
        Share.Fragment = "MyPhotosFragment";
        Intent i = new Intent(BackGroundActivity.this, FullScreenImageActivity.class);
        i.putExtra("avairy", "");
        startActivity(i);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    boolean isInForeGround;

    @Override
    protected void onStop() {
        super.onStop();
        isInForeGround=false;
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy so its resources are released along with
        // the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        isInForeGround=false;
    }

    /**
     * MotionEvent functions
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into the given point instead of allocating
     * one, e.g. (100, 100) and (300, 200) give (200, 150).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle of the line between the first two pointers in degrees, from atan2 in the range -180 to
     * 180, e.g. a difference of (10, 10) gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the shared bitmap means onResume only applies a background that some screen
        // stores while this one is paused.
        Share.BG_BITMAP = null;
    }

    @Override
    public void onBackPressed() {
        // Clears the shared bitmap and the colour, then finishes this screen with the reverse
        // slide animation instead of calling super.onBackPressed.
        Share.BG_BITMAP = null;
        iv_bg.setBackgroundColor(Color.TRANSPARENT);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }
}

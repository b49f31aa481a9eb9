/*
 * Shows the newest saved image, which is the first entry of MyPhotosActivity.savedImages. On back,
 * it either reopens the photo list or just closes.
 */
package split.filter.selfie.twin.camera.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import split.filter.selfie.twin.camera.R;
import split.filter.selfie.twin.camera.utility.Share;

/**
 * Shows the image saved last full screen. Leaving it goes to the screen that Share.Fragment names.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ImageView iv_full_image = findViewById(R.id.iv_full_image);
        File[] images = MyPhotosActivity.savedImages();
        // With no saved image the view stays empty instead of indexing an empty array.
        if (images.length > 0) {
            iv_full_image.setImageBitmap(BitmapFactory.decodeFile(images[0].getAbsolutePath()));
        }
    }

    @Override
    public void onBackPressed() {
        // Only the exact string MyPhotosFragment reopens the list. Any other value, including the
        // empty default, only finishes and leaves whatever screen was below.
        if ("MyPhotosFragment".equals(Share.Fragment)) {
            startActivity(new Intent(this, MyPhotosActivity.class));
        }
        finish();
    }
}

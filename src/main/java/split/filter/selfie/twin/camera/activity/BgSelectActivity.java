/*
 * Lists every image in the assets folder backgrounds as a tappable row in a vertical list. All of
 * them are decoded up front in onCreate. A tap stores that row's bitmap in Share.BG_BITMAP and
 * closes the screen, so the screen underneath can read it when it resumes.
 */
package split.filter.selfie.twin.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

import split.filter.selfie.twin.camera.R;
import split.filter.selfie.twin.camera.utility.Share;

/**
 * Shows the app's own backgrounds (assets/backgrounds); the one tapped becomes Share.BG_BITMAP.
 */
public class BgSelectActivity extends AppCompatActivity {

    private static final String FOLDER = "backgrounds";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        LinearLayout ll_images = findViewById(R.id.ll_images);
        try {
            // Rows follow the order that list returns, so a row's index is its place in that
            // listing. An IOException from list or from any decode ends the loop there and keeps
            // the rows already added.
            for (final String name : getAssets().list(FOLDER)) {
                final Bitmap bitmap = decode(name);
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This is set before finish, so the value is in place by the time the
                        // screen below resumes.
                        Share.BG_BITMAP = bitmap;
                        finish();
                    }
                });
                ll_images.addView(imageView);
            }
        } catch (IOException e) {
            Log.e("TAG", "backgrounds: " + e);
        }
    }

    private Bitmap decode(String name) throws IOException {
        try (InputStream in = getAssets().open(FOLDER + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}

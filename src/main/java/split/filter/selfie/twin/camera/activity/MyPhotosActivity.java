/*
 * Decodes every saved PNG and stacks it in a vertical list, newest at the top. savedImages is
 * shared with FullScreenImageActivity, which takes its first entry.
 */
package split.filter.selfie.twin.camera.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import split.filter.selfie.twin.camera.R;
import split.filter.selfie.twin.camera.utility.Share;

/**
 * Lists the images saved in Share.IMAGE_PATH, newest first.
 */
public class MyPhotosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        LinearLayout ll_images = findViewById(R.id.ll_images);
        for (File file : savedImages()) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            ll_images.addView(imageView);
        }
    }

    /**
     * The saved images, newest first: their names are their save times (yyyyMMdd_HHmmss.png).
     */
    static File[] savedImages() {
        // Only names ending in .png, with the case as written, are kept. listFiles gives null when
        // the folder is missing or can't be read, and that is turned into an empty array below so
        // callers can loop and check length without a null test.
        File[] files = new File(Share.IMAGE_PATH).listFiles((dir, name) -> name.endsWith(".png"));
        if (files == null) {
            return new File[0];
        }
        // File order compares paths as strings. All entries share one folder, and fixed-width
        // year-to-second names sort in time order, so reversing puts the latest save first.
        Arrays.sort(files, Collections.reverseOrder());
        return files;
    }
}

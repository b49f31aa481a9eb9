/*
 * Opens the system chooser for any image once, decodes what comes back and routes it by
 * Share.BG_FLAG. The image goes either to Share.BG_BITMAP for the waiting background screen, or to
 * Share.ERASE_BITMAP followed by a start of BackGroundActivity. The screen sets no layout of its
 * own and always finishes on the result.
 */
package split.filter.selfie.twin.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

import split.filter.selfie.twin.camera.utility.Share;

/**
 * Asks the system for a photo. It becomes the cut-out image, shown on BackGroundActivity, or,
 * while Share.BG_FLAG is set, the background of the BackGroundActivity that asked for it.
 */
public class PhotoPickupActivity extends AppCompatActivity {

    private static final int PICK_PHOTO = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the screen was recreated while the chooser was open, and launching
        // again would stack a second chooser.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select your image:"), PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or an empty answer skips the decode but still reaches
        // finish.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("TAG", "photo: " + e);
            }
            // A stream that fails to open or decode leaves bitmap null, so nothing is stored and
            // no screen starts.
            if (bitmap != null) {
                if (Share.BG_FLAG) {
                    Share.BG_BITMAP = bitmap;
                } else {
                    Share.ERASE_BITMAP = bitmap;
                    startActivity(new Intent(this, BackGroundActivity.class));
                }
            }
        }
        finish();
    }
}

// Stand-in for the image picker library, which is not served here. It does that library's work for
// real: it starts the system's pick (camera or gallery) and returns the Uri that was picked. The
// camera writes into a file of the app's own, shared through the FileProvider that the app's
// manifest declares with the authority <package>.imagepicker.
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ImagePicker {

    public static final int PICK_IMAGE_REQUEST_CODE = 234;

    private static File cameraFile(Context context) {
        return new File(context.getCacheDir(), "image_picker/camera.jpg");
    }

    /**
     * Starts a chooser, titled chooserTitle, that offers the gallery and the camera.
     */
    public static void pickImage(Activity activity, String chooserTitle) {
        File file = cameraFile(activity);
        file.getParentFile().mkdirs();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagepicker", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), chooserTitle)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
    }

    /**
     * The Uri picked for pickImage's request: the gallery's pick, else the camera's file; null
     * for another request or a pick that did not succeed.
     */
    public static Uri getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return Uri.fromFile(cameraFile(context));
    }
}

// Stand-in for the image picker library, which is not served here. It does that library's work for
// real: it starts the system's pick (camera or gallery) and returns the Uri that was picked. The
// camera writes into a file of the app's own, shared through ImagePicker.Provider, which the app's
// manifest declares with the authority <package>.imagepicker.
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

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
        file.delete();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://" + activity.getPackageName() + ".imagepicker/" + file.getName()))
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

    /**
     * Lets the camera app write the one camera file (and read it back).
     */
    public static class Provider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(cameraFile(getContext()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

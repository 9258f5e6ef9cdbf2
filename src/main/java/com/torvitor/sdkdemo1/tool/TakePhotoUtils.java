package com.torvitor.sdkdemo1.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Takes a full-size photo with the phone's camera app.
 */
public class TakePhotoUtils {

    /**
     * Makes a new empty file in the app's cache dir and starts the camera for a result with
     * requestCode, the camera writing the photo into that file through this app's FileProvider
     * ("<package>.fileprovider"). Returns the file's file:// Uri, so that getPath() gives the path
     * to read the photo from once the result comes back.
     */
    public static Uri takePhoto(Activity activity, int requestCode) throws IOException {
        // createTempFile adds random digits, so each photo gets its own name. Cache files may be
        // removed by the system when storage runs low.
        File photo = File.createTempFile("photo_", ".jpg", activity.getCacheDir());
        // The authority must match a FileProvider in the manifest whose paths cover the cache dir,
        // or this throws IllegalArgumentException.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        // The plain file Uri stays inside this app. Only the content Uri was handed to the camera.
        return Uri.fromFile(photo);
    }
}

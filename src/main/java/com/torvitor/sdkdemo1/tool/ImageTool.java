package com.torvitor.sdkdemo1.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers for the head picture upload: load a picked picture, turn it, encode it.
 */
public class ImageTool {

    /** The longest side, in pixels, of a picture loaded by getBitmapFormUri. */
    private static final int MAX_SIDE = 800;

    /**
     * The picture as PNG bytes in Base64 (no line breaks), for a "data:image/png;base64," upload.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // NO_WRAP keeps it on one line, as a data URI value needs.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Loads the picture behind a content or file Uri, shrunk by a power of two until its longest
     * side is at most 800 pixels. Throws when the Uri can't be opened.
     */
    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        // The stream was consumed, so it is opened again below for the real decode.
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For a 3000 px side: 3000/2 = 1500 > 800, 3000/4 = 750, so inSampleSize is 4. A failed
        // bounds read leaves the side at -1 and the size at 1.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        in = activity.getContentResolver().openInputStream(uri);
        try {
            // Returns null when the content is not a decodable picture.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * A copy of the picture turned clockwise by the angle in degrees (0 gives the picture back).
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // filter=true smooths the result. Angles that are not multiples of 90 grow the bitmap to
        // the turned bounding box.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

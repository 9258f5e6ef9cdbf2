package com.torvitor.sdkdemo1.tool;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows a picture from the network in a GifImageView, animated when it is a GIF.
 */
public class GifUtil {

    /**
     * Bound to the main looper so view updates from the download thread run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Downloads the picture at url on a background thread, then sets it on the view on the main
     * thread: a GIF (by its "GIF8" header) as an animated GifDrawable, anything else as a bitmap.
     * A failed download is logged and leaves the view as it was.
     */
    public static void loadImage(final GifImageView view, final String url) {
        // A new thread per call and nothing cancels it, so the picture may arrive after the view's
        // screen has closed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Drawable picture = decode(download(url));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageDrawable(picture);
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught here, which includes non-200 replies and a
                    // GifDrawable rejecting bad GIF data.
                    Log.e("GifUtil", "加载图片失败 " + url, e);
                }
            }
        }).start();
    }

    /**
     * A GIF as an animated GifDrawable; anything else, or a GIF where the GIF decoder's native library
     * can't be loaded, as a still bitmap (a GIF's first frame).
     */
    private static Drawable decode(byte[] bytes) throws IOException {
        if (isGif(bytes)) {
            try {
                return new GifDrawable(bytes);
            } catch (LinkageError e) {
                Log.w("GifUtil", "GIF 解码库不可用，显示第一帧", e);
            }
        }
        return new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private static boolean isGif(byte[] bytes) {
        // Both "GIF87a" and "GIF89a" start with "GIF8". The length check keeps short bodies from
        // overrunning.
        return bytes.length >= 4 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8';
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 fails, e.g. 204 or 404.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on both the success and the error path.
            connection.disconnect();
        }
    }
}

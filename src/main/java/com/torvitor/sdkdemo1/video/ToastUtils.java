package com.torvitor.sdkdemo1.video;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short toasts for the classroom helper.
 */
public class ToastUtils {

    /** Shows the text in a short toast over the activity. */
    public static void showToast(Activity activity, String text) {
        // Must run on a thread with a Looper, normally the main one.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}

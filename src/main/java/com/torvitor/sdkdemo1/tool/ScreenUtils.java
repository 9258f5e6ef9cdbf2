package com.torvitor.sdkdemo1.tool;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /** The height of the screen in pixels. */
    public static int getScreenHeight(Context context) {
        // heightPixels can leave out system bars, so it may be less than the panel.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

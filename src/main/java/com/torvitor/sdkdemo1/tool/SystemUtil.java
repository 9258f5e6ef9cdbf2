package com.torvitor.sdkdemo1.tool;

import android.os.Build;

/**
 * Facts about the phone the app runs on.
 */
public class SystemUtil {

    /** The maker's brand of the phone, as the system reports it, e.g. "samsung" or "Xiaomi". */
    public static String getDeviceBrand() {
        // Maker-set and not normalised, so comparisons should ignore case.
        return Build.BRAND;
    }
}

package com.umeng.socialize.media;

import android.content.Context;

/**
 * Plain stand-in for Umeng share (the WeChat share service can't run here): an image to share, from
 * the app's resources or from an address (nothing is loaded here, so the context is not kept).
 */
public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    /** The resource id, or 0 for an image given by address. */
    public int getResId() {
        return resId;
    }

    /** The address, or null for an image from resources. */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url != null ? url : "resource 0x" + Integer.toHexString(resId);
    }
}

package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Plain stand-in for Umeng share (the WeChat share service can't run here): gathers a web page, text
 * and platform, and share() hands them to the platform, here: keeps them as the last share
 * (getLastShare) and tells the listener onStart then onResult on the main thread. A share without a
 * platform or without a page address is not made and answers onError instead of onResult.
 */
public class ShareAction {
    private static ShareAction lastShare;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final Throwable error;
        if (platform == null) {
            error = new IllegalStateException("no platform to share to");
        } else if (web == null || TextUtils.isEmpty(web.getUrl())) {
            error = new IllegalStateException("no page to share");
        } else {
            error = null;
            lastShare = this;
            Log.i("ShareAction", "share to " + platform + ": " + web.getUrl() + " \"" + web.getTitle() + "\" "
                    + web.getThumb() + " " + text + " from " + activity.getClass().getSimpleName());
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (error == null) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, error);
                }
            }
        });
    }

    /** The last share made, or null before any. */
    public static ShareAction getLastShare() {
        return lastShare;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getWeb() {
        return web;
    }

    public String getText() {
        return text;
    }
}

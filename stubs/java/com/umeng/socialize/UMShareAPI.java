package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Plain stand-in for Umeng share (the WeChat share service can't run here): the share SDK's entry the
 * Activities hand their results to. No platform app is opened here (ShareAction answers at once), so
 * no result is awaited; what arrives is logged.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("UMShareAPI", "activity result " + requestCode + " " + resultCode + " " + data);
    }
}

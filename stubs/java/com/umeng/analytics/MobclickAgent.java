package com.umeng.analytics;

import android.util.Log;

/**
 * Plain stand-in for Umeng analytics (its served classes cannot run here): logs the account sign-in and
 * sign-off it would report.
 */
public class MobclickAgent {
    public static void onProfileSignIn(String id) {
        Log.i("MobclickAgent", "sign in " + id);
    }

    public static void onProfileSignOff() {
        Log.i("MobclickAgent", "sign off");
    }
}

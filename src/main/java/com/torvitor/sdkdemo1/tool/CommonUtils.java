package com.torvitor.sdkdemo1.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.activity.LoginActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers the screens share (r_l is the same set under its other name).
 */
public class CommonUtils {

    /** The current time in whole seconds, the request timestamp. */
    public static String dateToStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The MD5 of the text as 32 lower-case hex digits, the request sign. */
    public static String stringToMD5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clears the stored login and shows the login screen in place of the app's screens. */
    public static void outApp(Activity activity) {
        MyApplication.sharedPreferences.edit().clear().commit();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Hides the navigation bar; a swipe shows it again for a while. */
    public static void hideBottomUIMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** A mainland mobile number: 11 digits, 1 then 3 to 9. */
    public static boolean PhoneYz(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}

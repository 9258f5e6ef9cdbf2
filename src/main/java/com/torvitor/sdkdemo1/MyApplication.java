package com.torvitor.sdkdemo1;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.push.UmengPush;

/**
 * The application: opens the two preference files the screens read, the logged-in user's data
 * (sharedPreferences) and the app's own flags (sharedPreferences2); registers for push and keeps the
 * device token it answers.
 */
public class MyApplication extends Application {
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences sharedPreferences2;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both files are opened before any Activity starts, so screens can read the static fields
        // without null checks.
        sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("app", Context.MODE_PRIVATE);
        // 友盟推送注册，保存设备令牌（DeviceTokenActivity 显示它）
        UmengPush.register(this, new UmengPush.RegisterCallback() {
            @Override
            public void onToken(String deviceToken) {
                // commit writes synchronously under "YouMengDeviceToken" in the user file. A later
                // token overwrites the earlier one.
                sharedPreferences.edit().putString("YouMengDeviceToken", deviceToken).commit();
            }
        });
    }
}

package com.torvitor.sdkdemo1;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application: opens the two preference files the screens read, the logged-in user's data
 * (sharedPreferences) and the app's own flags (sharedPreferences2).
 */
public class MyApplication extends Application {
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences sharedPreferences2;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("app", Context.MODE_PRIVATE);
    }
}

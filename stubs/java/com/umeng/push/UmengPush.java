package com.umeng.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Plain stand-in for Umeng push (a push service that can't be reached here): registering answers, on the
 * main thread, the device token of this install, made once and kept in the stand-in's own preferences.
 */
public class UmengPush {
    public interface RegisterCallback {
        void onToken(String deviceToken);
    }

    public static void register(Context context, final RegisterCallback callback) {
        SharedPreferences store = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        if (!store.contains("device_token")) {
            store.edit().putString("device_token", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        final String token = store.getString("device_token", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onToken(token);
            }
        });
    }
}

/*
 * Handles the launch screen. It broadcasts a launcher badge request, resets the "csh_gg" flag in
 * the second preferences store, and makes sure the record-audio and camera permissions have been
 * requested. Next, http_AppVersion asks the server for version info. The reply either starts a
 * forced update download or leads to tokenHttp, which opens MainActivity or LoginActivity
 * depending on the stored "logonTag". The version check runs after a 1300 ms delay when both
 * permissions are already granted. Otherwise it runs from the permission callback, whatever the
 * user chose. onDestroy drops the delayed runnable if it has not run yet.
 */
package com.torvitor.sdkdemo1.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MainActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomActivity extends BaseActivity implements OnDownloadListener, OnButtonClickListener {
    /**
     * Runs the delayed version check on the main thread. Its pending callbacks are removed in
     * onDestroy so the check cannot start after the activity is gone.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#00A065"), true);
        setContentView(R.layout.helloactivity);

        // Broadcast asking the launcher to show a badge of 20 on this app's entry activity. If no
        // receiver handles this action, the broadcast simply has no effect.
        Intent launchIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
// 需要显示数字的app包名，例如com.android.mms
        launchIntent.putExtra("packageName", getPackageName());
// 需要显示的消息数量
        launchIntent.putExtra("notificationNum", 20);
// 需要显示数字的app入口Activity类名
        launchIntent.putExtra("className", "com.torvitor.sdkdemo1.activity.WelcomActivity");
// 发通知
        sendBroadcast(launchIntent);

        //清空 csh_gg 标记
        SharedPreferences.Editor editor2 = MyApplication.sharedPreferences2.edit();
        // The flag is set to an empty string rather than removed. commit writes it synchronously
        // before the rest of startup runs.
        editor2.putString("csh_gg", "");
        editor2.commit();


        //去获取录音、相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // 已有录音权限和相机权限，延时后检测版本
            handler.postDelayed(new Runnable() {
                public void run() {

                    //检测版本更新
                    http_AppVersion();
                }
            }, 1300);
        } else {
            // 没有录音或相机权限，需要申请
            ActivityCompat.requestPermissions(WelcomActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Called for any request code, and grantResults are not inspected. The version check, and
        // therefore navigation, goes ahead even when a permission is denied.
        Log.e("初始密码", "1111111");
        // 重新申请麦克风、相机权限后的回调方法
        http_AppVersion();

    }

    /**
     * Posts a signed JSON body of timestamp and sign, with the stored token (an empty string if
     * none) in the X-Token header. Every path except a non-zero, non-exception reply ends in
     * either startUpdate or tokenHttp.
     */
    public void http_AppVersion() {
        String timestamp = CommonUtils.dateToStamp();
        HashMap map = new HashMap();
        map.put("timestamp", timestamp);
        map.put("sign", CommonUtils.stringToMD5(timestamp + "YOUR_SIGN_SALT"));
        Gson gson = new Gson();
        String json = gson.toJson(map);
        String url = AppConfig.URL + "app/setting/getVersionInfo";
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .content(json)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚版本检测", "错误" + e.getMessage());
                        // If the version check cannot reach the server, the update step is skipped
                        // and startup goes straight to routing.
                        tokenHttp();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚版本检测", "成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On "4001", outApp is called. The reply then also fails the "0" check
                            // below, so its msg is shown as a toast.
                            if (jsonObject.getString("code").equals("4001")) {
                                //退出登录
                                CommonUtils.outApp(WelcomActivity.this);
                            }
                            if (jsonObject.getString("code").equals("0")) {
                                // An update starts only when need_update is "1" and the local
                                // version name differs from the server's in any way. For example,
                                // local "1.0.2" and server "1.0.3" start a download, while equal
                                // names, or any need_update other than "1", lead to routing.
                                if (jsonObject.getJSONObject("data").getString("need_update").equals("1")) {
                                    //比对版本
                                    if (CommonUtils.getAppVersionName(WelcomActivity.this).equals(jsonObject.getJSONObject("data").getString("version"))) {
                                        //登录初始化账号
                                        tokenHttp();

                                    } else {
                                        startUpdate(jsonObject.getJSONObject("data").getString("version"), jsonObject.getJSONObject("data").getString("androidDownPath"));
                                    }
                                } else {
                                    //登录初始化账号
                                    tokenHttp();
                                }
                            } else {
                                // A non-zero code only shows msg. No navigation happens, so the
                                // user stays on this screen.
                                Toast.makeText(WelcomActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unreadable reply falls back to routing, the same as a network
                            // error.
                            tokenHttp();
                        }
                    }
                });
    }


    private void tokenHttp() {

        // A non-empty logonTag opens MainActivity, and anything else opens LoginActivity. Both
        // branches finish this activity so Back does not return to the launch screen.
        if (MyApplication.sharedPreferences.getString("logonTag","").length() > 0) {
            Intent it = new Intent();
            it.setClass(WelcomActivity.this, MainActivity.class);
            startActivity(it);
            finish();
        }else{
            Intent it = new Intent();
            it.setClass(WelcomActivity.this, LoginActivity.class);
            startActivity(it);
            finish();
        }
    }

    /**
     * 下载并安装新版本
     *
     * @param version 新版本号
     * @param downUrl 安装包下载地址
     */
    private void startUpdate(String version, String downUrl) {
        // Configures a forced upgrade with a download notification and a jump to the install page,
        // and registers this activity for button and download callbacks.
        Log.e("下载地址==", downUrl);
        /**
         * UpdateConfiguration的配置
         */
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(Color.WHITE)
                .setShowNotification(true)
                .setShowBgdToast(false)
                .setForcedUpgrade(true)
                .setDialogButtonColor(Color.parseColor("#4ba3f9"))
                //设置按钮的点击事件

                .setButtonClickListener(this)
                //设置下载过程的监听
                .setOnDownloadListener(this);

        /**
         * 具体使用
         */
        DownloadManager.getInstance(this);
        // Downloads the APK from downUrl under a fixed file name, passing a fixed version code and
        // size string as given. setApkVersionName is called twice; the later call passes the
        // server's version.
        DownloadManager.getInstance(this)
                .setApkName("migelu.apk")
                .setApkUrl(downUrl)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(false)
                .setConfiguration(configuration)
                .setApkVersionCode(10000)
                .setApkVersionName(CommonUtils.getAppVersionName(WelcomActivity.this))
                .setApkSize("31.6")
                .setApkVersionName(version)
                .setApkDescription("更新若干功能")
                .download();
    }

    /**
     * Download and button callbacks required by the two listener interfaces are empty, so
     * progress, completion, cancellation and errors cause no action in this activity.
     */
    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {

    }

    @Override
    public void done(File apk) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void onButtonClick(int id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the delayed version
        // check if it has not run yet.
        handler.removeCallbacksAndMessages(null);
    }


}

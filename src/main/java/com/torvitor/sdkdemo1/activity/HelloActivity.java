/*
 * Splash screen that controls startup. It requests microphone and camera permission, then posts a
 * signed JSON version check to app/setting/getVersionInfo. If the server version differs from the
 * installed version name, a forced APK download starts through the appupdate DownloadManager.
 * Otherwise, and also on network or parse failure, tokenHttp goes to MainActivity after a delay
 * when a login tag is stored, or to WelcomActivity at once. onDestroy clears the shared Handler so
 * the delayed launch cannot fire after the activity is gone.
 */
package com.torvitor.sdkdemo1.activity;

import android.Manifest;
import android.content.Intent;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the download and button listeners so it can pass itself to UpdateConfiguration; all
 * of those callbacks are empty.
 */
public class HelloActivity extends BaseActivity implements OnDownloadListener, OnButtonClickListener {
    /**
     * Created on the main thread, so the delayed Runnable in tokenHttp also runs there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(HelloActivity.this, Color.parseColor("#00A065"), true);
        setContentView(R.layout.helloactivity);
        // The dialog is skipped only when both permissions are already granted; if either is
        // missing, both are requested together with request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            http_AppVersion();

        } else {
            ActivityCompat.requestPermissions(HelloActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Runs the version check whatever the request code or grant results are, so denying the
        // permissions does not stop startup.
        http_AppVersion();

    }

    public void http_AppVersion() {
        String times = CommonUtils.dateToStamp();
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", times);
        // sign is the stringToMD5 result of the same timestamp string plus a fixed suffix, so both
        // values come from a single dateToStamp call.
        params.put("sign", CommonUtils.stringToMD5(times + "YOUR_SIGN_SALT"));
        Gson gson = new Gson();
        final String requestBody = gson.toJson(params);

        String urlPath = AppConfig.URL + "app/setting/getVersionInfo";
        OkHttpUtils.postString().url(urlPath)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token",MyApplication.sharedPreferences.getString("api_token",""))
                .content(requestBody)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("德玛西亚版本检测","错误"+e.getMessage());
                // A network failure does not block the user; startup continues as if the version
                // matched.
                tokenHttp();
            }

            @Override
            public void onResponse(String response) {
                Log.e("德玛西亚版本检测","成功"+response);
                try {
                    JSONObject object = new JSONObject(response);


                    // On 4001, CommonUtils.outApp runs and execution falls through to the next
                    // check. Since 4001 is not "0", the server msg is toasted as well.
                    if (object.getString("code").equals("4001")) {
                        CommonUtils.outApp(HelloActivity.this);
                    }

                    if (object.getString("code").equals("0")) {

                        // The comparison uses equals, so any difference, newer or older, triggers
                        // the update. For example, installed 1.2.0 against server 1.2.1 goes to
                        // startUpdate, while 1.2.1 against 1.2.1 continues.
                        if (CommonUtils.getAppVersionName(HelloActivity.this).equals(object.getJSONObject("data").getString("version"))) {
                            //跳转

                            tokenHttp();
                        } else {
                            //升级
                            startUpdate(object.getJSONObject("data").getString("version"),object.getJSONObject("data").getString("androidDownPath"));
                        }
                    } else {
                        // Any code other than "0" only shows a toast; no navigation happens, so
                        // the user stays on this screen.
                        Toast.makeText(HelloActivity.this, "" + object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tokenHttp();
                }
            }
        });

    }

    private void tokenHttp() {
        // A non-empty logonTag marks a stored login. The 1300 ms delay keeps the splash visible
        // before MainActivity, while the path without a login leaves immediately.
        if (MyApplication.sharedPreferences.getString("logonTag", "").length() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(HelloActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes the splash, so pressing back on the next screen does not
                    // return here.
                    finish();
                }
            }, 1300);
        } else {
            startActivity(new Intent(HelloActivity.this, WelcomActivity.class));
            finish();
        }
    }

    /**
     * 对部分配置项进行修改
     */
    private void startUpdate(String version,String downUrl) {
        Log.e("下载地址==",downUrl);
        UpdateConfiguration configuration = new UpdateConfiguration()
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //设置按钮的文字颜色
                .setDialogButtonTextColor(Color.WHITE)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置是否提示后台下载toast
                .setShowBgdToast(false)
                //设置是否强制更新
                .setForcedUpgrade(true)
                //设置对话框按钮的点击事件监听
                .setButtonClickListener(this)
                //设置下载过程的监听
                .setOnDownloadListener(this)
                //设置按钮的颜色
                .setDialogButtonColor(Color.parseColor("#4ba3f9"));
        // setApkVersionName is called twice in this chain: first with the installed version name,
        // then with the server's version string.
        DownloadManager manager = DownloadManager.getInstance(this);
        manager.setApkName("migelu.apk")
                .setApkUrl(downUrl)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(false)
                .setConfiguration(configuration)
                .setApkVersionCode(10000)
                .setApkVersionName(CommonUtils.getAppVersionName(HelloActivity.this))
                .setApkSize("31.6")
                .setApkVersionName(version)
                .setApkDescription("更新若干功能")
                .download();
    }

    @Override
    public void onButtonClick(int i) {

    }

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
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback, including the delayed MainActivity launch, so it cannot
        // run after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}

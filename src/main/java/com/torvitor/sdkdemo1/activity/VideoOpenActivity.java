/*
 * Plays one video full screen from the intent extras "videoUrl" and "title", with an optional
 * "image" poster. When a non-empty "id" is supplied, it posts a signed request to the watch-count
 * endpoint. A tap on relativelayout_xz toggles the requested orientation between landscape and
 * portrait. onResume and onPause forward to the player's static methods so playback follows the
 * activity lifecycle.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.MyJzvdStdNoTitleNoClarity;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoOpenActivity extends BaseActivity {

    MyJzvdStdNoTitleNoClarity myJzvdStd;
    RelativeLayout relativelayout_xz;
    /**
     * Click counter that starts at 1. The first tap makes it 2 (even, so landscape), the second
     * makes it 3 (odd, so portrait), and so on, alternating.
     */
    int rotateClicks =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoopenactivity);
        relativelayout_xz = (RelativeLayout)findViewById(R.id.relativelayout_xz);
        relativelayout_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateClicks++;
                if (rotateClicks % 2 == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        addView();
        setTitleBar(getIntent().getStringExtra("title"));
    }

    private void addView() {
        myJzvdStd = (MyJzvdStdNoTitleNoClarity) findViewById(R.id.videoplayer);
        // Starts full-screen playback at once with the URL and title from the intent. The final
        // "1" argument is passed through as given.
        myJzvdStd.startFullscreenDirectly(this, MyJzvdStdNoTitleNoClarity.class, getIntent().getStringExtra("videoUrl"), getIntent().getStringExtra("title"), "1");
        // The poster is loaded with Glide into the player's posterImageView only when the extra is
        // present and non-empty; otherwise the player keeps its default poster.
        if (getIntent().getStringExtra("image") != null && getIntent().getStringExtra("image").length() > 0) {
            Glide
                    .with(this)
                    .load(getIntent().getStringExtra("image"))
                    .into(myJzvdStd.posterImageView);
        }
        // Without a non-empty id there is nothing to report, so the watch-count request is
        // skipped.
        if(getIntent().getStringExtra("id")!=null&&getIntent().getStringExtra("id").length()>0){
            http_look_over();
        }

    }


    /**
     * Signs the request the same way as the list screens: an MD5 of the timestamp joined to a
     * fixed salt, sent together with that timestamp. Only id, timestamp and sign are posted. The
     * reply is checked only for a logout code or an error message, and nothing on screen changes
     * on success.
     */
    public void http_look_over() {
        String timestamp = CommonUtils.dateToStamp();
        HashMap map = new HashMap();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("timestamp", timestamp);
        map.put("sign", CommonUtils.stringToMD5(timestamp + "YOUR_SIGN_SALT"));
        Gson gson = new Gson();
        String json = gson.toJson(map);
        String url = AppConfig.URL + "app/video/addWatchNum";
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", null))
                .content(json)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚视频列表标记看过", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚视频列表标记看过", "成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On code "4001", preferences are wiped, the login screen opens and
                            // this activity finishes. Because the check below still runs, the
                            // reply's msg is also shown as a toast.
                            if (jsonObject.getString("code").equals("4001")) {
                                //清空本地存储并返回登录页
                                MyApplication.sharedPreferences.edit().clear().commit();
                                startActivity(new Intent(VideoOpenActivity.this, LoginActivity.class));
                                MyApplication myApplication = new MyApplication();
                                myApplication.onTerminate();
                                finish();
                            }
                            // Code "0" needs no action. Any other code just surfaces the server's
                            // msg.
                            if (!jsonObject.getString("code").equals("0")) {
                                Toast.makeText(VideoOpenActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the player resume the playback it paused in onPause.
        MyJzvdStdNoTitleNoClarity.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the player while the activity is not in the foreground.
        MyJzvdStdNoTitleNoClarity.goOnPlayOnPause();
    }
}

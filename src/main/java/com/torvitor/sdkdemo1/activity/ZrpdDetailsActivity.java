/*
 * Loads one class's details, chosen by the "id" intent extra, from getZRPDClassDetail. It sets the
 * title and the list background colour from the response and gives each item a mm:ss duration
 * label for its audio. Only then does it build the adapter and layout. Unlike the paged screens,
 * data is replaced by the list toJson returns, and the adapter is created in the response handler.
 * http runs only from onCreate, so that happens once. Video players are released on create, on
 * pause, and when a video row scrolls away while not full screen. The back key is offered to the
 * player first.
 */
package com.torvitor.sdkdemo1.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.ZrpdDetailsAdapter;
import com.torvitor.sdkdemo1.bean.ZrpdDetailsActivityBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZrpdDetailsActivity extends BaseActivity {
    RecyclerView recyclerview;
    ZrpdDetailsAdapter mZrpdAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zrpddetailsactivity);
        // Stops any video player still active from another screen before this one shows.
        Jzvd.releaseAllVideos();
        initView();
        addView();
        http();
    }

    private void addView() {
        // The title stays empty until a successful response sets it from zrpd_info.title.
        setTitleBar("");
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }

    List<ZrpdDetailsActivityBean> data = new ArrayList<ZrpdDetailsActivityBean>();

    public void http() {
        openZz();
        String url = AppConfig.URL + "app/index/getZRPDClassDetail";
        OkHttpUtils.get().url(url).addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .addParams("id", getIntent().getStringExtra("id"))
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "YOUR_SIGN_SALT"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("自然拼读详情", "错误" + e.getMessage());
                        closeZz();
                        Toast.makeText(ZrpdDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        Log.e("自然拼读详情列表", "成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {
//                                返回颜色
                                color_value = jsonObject.getJSONObject("data").getJSONObject("zrpd_info").getString("color_value");
                                Log.e("自然拼读详情列表", "颜色字段"+jsonObject.getJSONObject("data").getJSONObject("zrpd_info"));
                                // An empty value falls back to white. Otherwise Color.parseColor
                                // expects a form such as "#RRGGBB" or "#AARRGGBB".
                                if (color_value.length() == 0) {
                                    recyclerview.setBackgroundColor(Color.parseColor("#ffffff"));
                                } else {
                                    Log.e("返回颜色字符串", color_value+"结果");
                                    recyclerview.setBackgroundColor(Color.parseColor(color_value));
                                }
//                                返回标题
                                setTitleBar(jsonObject.getJSONObject("data").getJSONObject("zrpd_info").getString("title"));

                                // data now points to a new list. The adapter is created
                                // afterwards, so it receives this list, not the initial empty one.
                                data = toJson(jsonObject.getJSONObject("data").getJSONArray("zrpd_detail_list"), ZrpdDetailsActivityBean.class);


                                //添加时长时间
                                for (int i = 0;i < data.size();i++){
                                    String time = "";
                                    // Each item gets its own MediaPlayer. prepare() is
                                    // synchronous, so it waits until the remote voice file is
                                    // ready before getDuration can be read.
                                    MediaPlayer mediaPlayer = new MediaPlayer();
                                    try {
                                        mediaPlayer.setDataSource(data.get(i).getVoice_url());
                                        mediaPlayer.prepare();
                                        int duration=mediaPlayer.getDuration();//毫秒
                                        // A zero duration leaves time as "", and that empty label
                                        // is still stored.
                                        if(duration!=0)
                                        {
                                            int second=duration/1000;
                                            // Example: 754,321 ms gives second 754, minutes 754/60
                                            // = 12 and seconds 754%60 = 34, so the label is
                                            // "12:34". 65,000 ms gives "01:05". Minutes above 99
                                            // simply print with more digits.
                                            time = (second / 60 > 9 ? "" + second / 60 : "0" + second / 60) + ":" + (second%60 > 9 ? "" + second%60 : "0" + second%60);
                                        }
                                        // If setDataSource or prepare throws IOException, this
                                        // line is skipped and the item keeps its previous mp3Time.
                                        data.get(i).setMp3Time(time);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The release in finally frees the native player on
                                        // success and on any exception thrown inside the try.
                                        mediaPlayer.release();
                                    }
                                }

                                mZrpdAdapter = new ZrpdDetailsAdapter(ZrpdDetailsActivity.this, data, color_value);
                                recyclerview.setLayoutManager(new LinearLayoutManager(ZrpdDetailsActivity.this));
                                recyclerview.setAdapter(mZrpdAdapter);
                                recyclerview.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                                    @Override
                                    public void onChildViewAttachedToWindow(View view) {
                                    }

                                    @Override
                                    public void onChildViewDetachedFromWindow(View view) {
                                        // Acts only when the detached row contains a jz_video view
                                        // and a current player has a URL. It does not check that
                                        // the detached row holds that current player.
                                        if (view.findViewById(R.id.jz_video) != null && Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl()
                                                != null) {
                                            // A full-screen player is left running, so a video
                                            // stays playing when its row scrolls out during full
                                            // screen.
                                            if (Jzvd.CURRENT_JZVD != null &&
                                                    Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                                                Jzvd.releaseAllVideos();
                                            }
                                            Log.e("曹操", "已经超出");
                                        } else {
                                            Log.e("曹操", "没有超出");
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(ZrpdDetailsActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Starts as "" and is filled from the response. It is kept as a field so the adapter and
     * background use the same value.
     */
    String color_value = "";

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops and releases every video player.
        Jzvd.releaseAllVideos();
    }


    //实现返回键退出全屏
    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the key, for example by leaving full
        // screen. The activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}

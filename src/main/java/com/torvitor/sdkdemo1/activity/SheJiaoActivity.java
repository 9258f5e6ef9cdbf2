/*
 * Shows a two-column grid of videos for the item whose id and title come from the intent. The
 * title is set once in onCreate, but http_viewList runs in every onStart, so the list is fetched
 * again each time the screen becomes visible. The request is a signed JSON POST. A successful
 * reply replaces the list and the adapter, and code "4001" clears the saved preferences and opens
 * LoginActivity.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.Video3Adapter;
import com.torvitor.sdkdemo1.bean.VideoBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 德玛西亚视频列表
 */
public class SheJiaoActivity extends BaseActivity {
    RecyclerView recyclerView;
    Video3Adapter mAdapter;

    /**
     * Replaced by a new list on each successful reply instead of being cleared and refilled.
     */
    List<VideoBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shejiaoactivity);
        // White status bar with the light-status-bar flag set.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        initView();
        addView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        http_viewList();
    }

    private void addView() {
        setTitleBar(getIntent().getStringExtra("title"));
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }


    /**
     * 德玛西亚视频列表
     */
    public void http_viewList() {
        // The body carries id, timestamp and sign, where sign is the MD5 of the timestamp followed
        // by a fixed string; the server can check it against the timestamp.
        String timestampp = CommonUtils.dateToStamp();
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("id", getIntent().getStringExtra("id"));
        map2.put("timestamp", timestampp);
        map2.put("sign", CommonUtils.stringToMD5(timestampp + "SIGN_SALT_PLACEHOLDER"));
        String content = new Gson().toJson(map2);

        String url = AppConfig.URL + "app/index/getBannerFootDetail";
        OkHttpUtils.postString().url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", null))
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚视频列表", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚视频列表", "成功" + response);
                        try {
                            JSONObject mJSONObject = new JSONObject(response);
                            if (mJSONObject.getString("code").equals("4001")) {
                                // commit() writes the cleared preferences before the login screen
                                // opens. After finish() the code still reaches the "0" check
                                // below, so a 4001 reply also shows its msg as a toast.
                                MyApplication.sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(SheJiaoActivity.this, LoginActivity.class);
                                startActivity(intent);
                                new MyApplication().onTerminate();
                                finish();
                            }
                            if (mJSONObject.getString("code").equals("0")) {
                                // Reads data.videoLIist, the key exactly as the code expects it.
                                data = toJson(mJSONObject.getJSONObject("data").getJSONArray("videoLIist"), VideoBean.class);
                                // Each reply builds a new adapter and grid layout manager, so a
                                // repeat onStart rebuilds the grid from the new list.
                                mAdapter = new Video3Adapter(SheJiaoActivity.this, data);
                                recyclerView.setLayoutManager(new GridLayoutManager(SheJiaoActivity.this, 2));
                                recyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();

                            } else {
                                // Non-zero codes show the server's msg; a reply that fails to
                                // parse shows a generic failure toast instead.
                                Toast.makeText(SheJiaoActivity.this, "" + mJSONObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SheJiaoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}

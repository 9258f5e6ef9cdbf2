/*
 * Lists videos in a two-column grid for one item chosen on another screen; the id and title extras
 * drive the request and the title bar. Each onStart posts a signed JSON body to
 * app/index/getBannerFootDetail. A successful response replaces data, builds a new Video2Adapter
 * around it and installs it on the RecyclerView with a new GridLayoutManager. Code 4001 clears
 * stored preferences and sends the user to LoginActivity.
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
import com.torvitor.sdkdemo1.adapter.Video2Adapter;
import com.torvitor.sdkdemo1.bean.VideoBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JingXuanergeActivity extends BaseActivity  {
    RecyclerView recyclerView;
    /**
     * Replaced by each successful response rather than updated in place.
     */
    List<VideoBean> data = new ArrayList<>();
    Video2Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jingxuanergeactivity);
        StatusBarCompat.setStatusBarColor(JingXuanergeActivity.this, Color.parseColor("#ffffff"), true);
        initView();
        addView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every return to the foreground, and each load recreates both the adapter and
        // the layout manager.
        http_viewList();
    }

    private void addView() {
        setTitleBar(getIntent().getStringExtra("title"));
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }


    public void http_viewList() {
        String times = CommonUtils.dateToStamp();
        Map<String, String> params = new HashMap<>();
        // The id extra goes into the JSON body, while sign is computed only from the timestamp
        // plus a fixed suffix.
        params.put("id", getIntent().getStringExtra("id"));
        params.put("timestamp", times);
        params.put("sign", CommonUtils.stringToMD5(times + "YOUR_SIGN_SALT"));
        Gson gson = new Gson();
        final String requestBody = gson.toJson(params);

        String urlPath = AppConfig.URL + "app/index/getBannerFootDetail";

        // Here the default for a missing api_token in the X-Token header is null rather than an
        // empty string.
        OkHttpUtils
                .postString()
                .url(urlPath)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",null))
                .content(requestBody)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures are only logged; the grid keeps whatever it showed before.
                        Log.e("德玛西亚视频列表", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚视频列表", "成功" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("4001")){
                                //token失效,需要重新登陆
                                MyApplication.sharedPreferences.edit().clear().commit();
                                startActivity(new Intent(JingXuanergeActivity.this, LoginActivity.class));
                                new MyApplication().onTerminate();
                                // After finish, the method keeps running: 4001 is not "0", so the
                                // msg toast also appears.
                                finish();
                            }

                            if (object.getString("code").equals("0")) {

                                // The array is read from the key videoLIist exactly as spelled; if
                                // that key is absent, JSONException leads to the failure toast.
                                data = toJson(object.getJSONObject("data").getJSONArray("videoLIist"),VideoBean.class);
                                mAdapter = new Video2Adapter(JingXuanergeActivity.this,data);

                                // Two columns per row.
                                recyclerView.setLayoutManager(new GridLayoutManager(JingXuanergeActivity.this, 2));

                                recyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(JingXuanergeActivity.this,""+object.getString("msg"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(JingXuanergeActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}

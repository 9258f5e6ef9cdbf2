/*
 * Shows a two-column grid of videos for the item whose "id" comes in the launching intent,
 * filtered by one of four age-type tabs. onCreate finds the views and then wires the listeners and
 * the adapter. onStart and every tab click clear the shared data list, notify the adapter and call
 * http_viewList. That method posts a signed JSON request and, on a code "0" reply, refills the
 * same list with parsed VideoBean items. The adapter holds that list instance, so all changes
 * happen in place and are followed by notifyDataSetChanged.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.VideoAdapter;
import com.torvitor.sdkdemo1.bean.VideoBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    VideoAdapter mAdapter;
    /**
     * Passed to VideoAdapter by reference and never reassigned, only cleared and refilled, so the
     * adapter always shows what this list holds.
     */
    List<VideoBean> data = new ArrayList<VideoBean>();
    TextView textview1;
    TextView textview2;
    TextView textview3;
    TextView textview4;
    /**
     * Age filter sent with every request as one of "1" to "4". It starts at "1" and is changed
     * only by onClick just before a refetch.
     */
    String videoLIistByAgeType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoactivity);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        // initView must run before addView, because addView attaches listeners and the adapter to
        // the views that initView looks up.
        initView();
        addView();

    }

    @Override
    protected void onStart() {
        // Reloads each time the screen becomes visible, including on return from a video. The list
        // is cleared first so stale rows are not shown while the request is in flight; mAdapter
        // already exists because onCreate runs before onStart.
        super.onStart();
        data.clear();
        mAdapter.notifyDataSetChanged();
        http_viewList();
    }

    private void addView() {
        setTitleBar(getIntent().getStringExtra("title"));
        textview1.setOnClickListener(this);
        textview2.setOnClickListener(this);
        textview3.setOnClickListener(this);
        textview4.setOnClickListener(this);
        mAdapter = new VideoAdapter(this, data);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(mAdapter);

    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        textview1 = (TextView) findViewById(R.id.textview1);
        textview2 = (TextView) findViewById(R.id.textview2);
        textview3 = (TextView) findViewById(R.id.textview3);
        textview4 = (TextView) findViewById(R.id.textview4);
    }


    /**
     * Builds a map of id, timestamp, sign and the current age type, serializes it with Gson and
     * posts it as the JSON body. The X-Token header comes from the stored "api_token" (null if
     * none is saved). The result arrives only through the callback below.
     */
    public void http_viewList() {
        String timestamp = CommonUtils.dateToStamp();
        HashMap map = new HashMap();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("timestamp", timestamp);
        // The sign is the MD5 of this same timestamp joined to a fixed salt string, so both values
        // must come from the single dateToStamp call above.
        map.put("sign", CommonUtils.stringToMD5(timestamp + "YOUR_SIGN_SALT"));
        map.put("videoLIistByAgeType", videoLIistByAgeType);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        String url = AppConfig.URL + "app/index/getBannerFootDetail";
        Log.e("绘本地址==", url);
        Log.e("绘本参数==", json);
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", null))
                .content(json)
                .build()
                .execute(new StringCallback() {

                    // Only logs. The list stays as it was cleared before the request, so the grid
                    // stays empty.
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚视频列表", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚视频列表", "成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On code "4001", stored preferences are wiped, the login screen opens
                            // and this activity finishes. Execution then continues to the next
                            // check, so the same reply also shows its msg as a toast.
                            if (jsonObject.getString("code").equals("4001")) {
                                //清空本地存储并返回登录页
                                MyApplication.sharedPreferences.edit().clear().commit();
                                startActivity(new Intent(VideoActivity.this, LoginActivity.class));
                                MyApplication myApplication = new MyApplication();
                                myApplication.onTerminate();
                                finish();
                            }
                            if (jsonObject.getString("code").equals("0")) {
                                // Reads the array at data.videoLIistByAgeType and maps each
                                // element to a VideoBean through the toJson helper.
                                List<VideoBean> lists = toJson(jsonObject.getJSONObject("data").getJSONArray("videoLIistByAgeType"), VideoBean.class);
                                // Clearing again here means overlapping requests (for example
                                // onStart followed quickly by a tab tap) do not stack their
                                // results: the reply that arrives last replaces the list.
                                data.clear();
                                data.addAll(lists);
                                mAdapter.notifyDataSetChanged();
                                Log.e("请求数据源大小==", data.size() + "type==" + videoLIistByAgeType);
                            } else {
                                Toast.makeText(VideoActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the tapped tab (dark text, size 22), dims the other three (grey
        // text, size 18), stores its age type, and then clears and refetches. For example, tapping
        // textview3 sends videoLIistByAgeType "3". The look of the tabs before the first tap comes
        // from the layout, not from this code.
        switch (v.getId()) {
            case R.id.textview1:
                textview1.setTextColor(Color.parseColor("#343A40"));
                textview2.setTextColor(Color.parseColor("#C2C7D0"));
                textview3.setTextColor(Color.parseColor("#C2C7D0"));
                textview4.setTextColor(Color.parseColor("#C2C7D0"));
                textview1.setTextSize(22);
                textview2.setTextSize(18);
                textview3.setTextSize(18);
                textview4.setTextSize(18);
                videoLIistByAgeType = "1";
                data.clear();
                mAdapter.notifyDataSetChanged();
                http_viewList();
                break;
            case R.id.textview2:
                textview2.setTextColor(Color.parseColor("#343A40"));
                textview1.setTextColor(Color.parseColor("#C2C7D0"));
                textview3.setTextColor(Color.parseColor("#C2C7D0"));
                textview4.setTextColor(Color.parseColor("#C2C7D0"));
                textview2.setTextSize(22);
                textview1.setTextSize(18);
                textview3.setTextSize(18);
                textview4.setTextSize(18);
                videoLIistByAgeType = "2";
                data.clear();
                mAdapter.notifyDataSetChanged();
                http_viewList();
                break;
            case R.id.textview3:
                textview3.setTextColor(Color.parseColor("#343A40"));
                textview2.setTextColor(Color.parseColor("#C2C7D0"));
                textview1.setTextColor(Color.parseColor("#C2C7D0"));
                textview4.setTextColor(Color.parseColor("#C2C7D0"));
                textview3.setTextSize(22);
                textview2.setTextSize(18);
                textview1.setTextSize(18);
                textview4.setTextSize(18);
                videoLIistByAgeType = "3";
                data.clear();
                mAdapter.notifyDataSetChanged();
                http_viewList();
                break;
            case R.id.textview4:
                textview4.setTextColor(Color.parseColor("#343A40"));
                textview2.setTextColor(Color.parseColor("#C2C7D0"));
                textview3.setTextColor(Color.parseColor("#C2C7D0"));
                textview1.setTextColor(Color.parseColor("#C2C7D0"));
                textview4.setTextSize(22);
                textview2.setTextSize(18);
                textview3.setTextSize(18);
                textview1.setTextSize(18);
                videoLIistByAgeType = "4";
                data.clear();
                mAdapter.notifyDataSetChanged();
                http_viewList();
                break;
        }
    }
}

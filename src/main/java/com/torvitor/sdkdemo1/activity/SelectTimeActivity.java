/*
 * Fetches the free times for an order and a set of teachers given in the intent over a date range,
 * and shows them in two horizontal lists that scroll together. onCreate only finds the views and
 * calls http(). The reply becomes one XkRiLiBean per day, holding the day string and a list of
 * time/type maps, stored in dataRili. Only after that does addView build the layout managers and
 * adapters, so neither list has an adapter until a reply has been parsed. Both adapters are built
 * on the same dataRili list.
 */
package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.Time2Adapter;
import com.torvitor.sdkdemo1.adapter.WeekAdapter;
import com.torvitor.sdkdemo1.bean.XkRiLiBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多选课时间页面
 */
public class SelectTimeActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    RecyclerView mRecyclerView2;
    WeekAdapter mWeekAdapter;
    Time2Adapter mTimeAdapter;
    LinearLayoutManager linearLayoutManager, linearLayoutManager2;
    /**
     * Shared by both adapters; each parsed reply clears it and rebuilds it.
     */
    List<XkRiLiBean> dataRili = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selecttimeactivity);
        initView();
        http();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.id_recyclerview_horizonta2);
        setTitleBar("选择时间");
    }

    /**
     * Runs from onResponse rather than onCreate, and makes new layout managers, adapters and
     * scroll listeners on every call.
     */
    private void addView() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView2.setLayoutManager(linearLayoutManager2);
        mWeekAdapter = new WeekAdapter(this, dataRili);

        mTimeAdapter = new Time2Adapter(this, dataRili);

        mRecyclerView.setAdapter(mWeekAdapter);
        mRecyclerView2.setAdapter(mTimeAdapter);

        // Mirrors the user's scrolling of the first list onto the second list by the same dx and
        // dy.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Callbacks from a list at rest are skipped, such as the one moved by scrollBy
                // from the other listener, so the two listeners do not keep feeding each other.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView2.scrollBy(dx, dy);
                }
            }
        });
        // Same mirroring in the other direction, second list to first, with the same idle-state
        // guard.
        mRecyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView.scrollBy(dx, dy);
                }
            }
        });
    }


    /**
     * Requests the free times between today at 00:00:00 and the end day given by CommonUtils.get15Tomorrow
     * at 23:59:59, for the order and teachers passed in the intent.
     */
    public void http() {
        // Logs the same values that the request sends below.
        Log.e("时间参数1=start_date", CommonUtils.getData() + " 00:00:00");
        Log.e("时间参数1=end_date", CommonUtils.get15Tomorrow() + " 23:59:59");
        Log.e("时间参数1=order_id", getIntent().getStringExtra("order_id"));
        Log.e("时间参数1=teacher_ids", getIntent().getStringExtra("teacher_ids"));

        // GET request with the saved token; start_date is today at 00:00:00 and end_date is the
        // day from CommonUtils.get15Tomorrow at 23:59:59.
        String url = AppConfig.URL + "app/classes/getOrderManyTimeSingleTeacher";
        OkHttpUtils.get().url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .addParams("start_date", CommonUtils.getData() + " 00:00:00")
                .addParams("end_date", CommonUtils.get15Tomorrow() + " 23:59:59")
                .addParams("order_id", getIntent().getStringExtra("order_id"))
                .addParams("teacher_ids", getIntent().getStringExtra("teacher_ids"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only logged: no adapter is attached, so both lists stay empty.
                        Log.e("根据订单和老师获取多个时间", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("根据订单和老师获取多个时间", "成功" + response);
                        try {
                            JSONObject mJSONObject = new JSONObject(response);
                            // Expected shape: data.show_time_list is an array of days, each with a
                            // "day" string and a "time_list" array of pairs.
                            JSONArray mJSONArray = mJSONObject.getJSONObject("data").getJSONArray("show_time_list");
                            // Cleared before parsing; if a JSONException stops the loop partway,
                            // the list stays partly filled and addView is not reached.
                            dataRili.clear();
                            for (int i = 0; i < mJSONArray.length(); i++) {
                                XkRiLiBean mXkRiLiBean = new XkRiLiBean();
                                List<HashMap<String, String>> data1 = new ArrayList<>();
                                for (int j = 0; j < mJSONArray.getJSONObject(i).getJSONArray("time_list").length(); j++) {//时间列表
                                    // In each pair, index 1 is stored as "type" and index 0 as
                                    // "time"; appending "" turns numbers or other values into
                                    // text.
                                    String type = mJSONArray.getJSONObject(i).getJSONArray("time_list").getJSONArray(j).get(1)+"";
                                    String time = mJSONArray.getJSONObject(i).getJSONArray("time_list").getJSONArray(j).get(0)+"";
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("type", type);
                                    map.put("time", time);
                                    data1.add(map);
                                }
                                mXkRiLiBean.setList(data1);
                                mXkRiLiBean.setStartTime(mJSONArray.getJSONObject(i).getString("day"));
                                dataRili.add(mXkRiLiBean);
                            }
                            // Called after the loop so the adapters are created with the full
                            // list.
                            addView();
                            // The size check keeps get(0) from throwing on an empty list.
                            if (dataRili.size() > 0)
                                Log.e("整合参数大小" + dataRili.size(), new Gson().toJson(dataRili.get(0)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

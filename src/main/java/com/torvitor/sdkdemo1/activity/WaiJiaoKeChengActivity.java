/*
 * Shows a paged two-column list fetched by GET from getForeignTeacher, 10 items per page, with
 * pull-to-refresh and load-more. The page field is shared by both listeners and the response
 * callback. Refresh resets it to 1 and clears the list, and load-more increments it before
 * requesting. Every failure path steps it back by one, but not below 1, so the next load-more
 * retries the same page. Successful pages are appended, and an empty page marks the end of data.
 * openZz is called before each request and closeZz in every callback path.
 */
package com.torvitor.sdkdemo1.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.WjkcAdapter;
import com.torvitor.sdkdemo1.bean.WaiJiaoKeChengActivityBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaiJiaoKeChengActivity extends BaseActivity {

    WjkcAdapter mAdapter;
    RecyclerView recyclerview;
    RefreshLayout refreshLayout;
    List<WaiJiaoKeChengActivityBean> data = new ArrayList<WaiJiaoKeChengActivityBean>();
    /**
     * 1-based number of the page to request. It is changed only by the refresh and load-more
     * listeners and rolled back by the failure paths in http().
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waijiaokechengactivity);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        initView();
        addView();
        // The first page is loaded once here, so coming back to this screen does not refetch.
        http();
    }


    private void addView() {
        setTitleBar("外教课程");
        mAdapter = new WjkcAdapter(this, data);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Re-enables load-more and clears the no-more-data flag, because an earlier empty
                // page may have set it.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                page = 1;
                data.clear();
                mAdapter.notifyDataSetChanged();
                http();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {//上拉加载数据
                // For example, page 2 becomes 3 and page 3 is requested. If that request fails,
                // the callback sets page back to 2.
                page++;
                http();
            }
        });

    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    /**
     * GET request with page, a limit of 10 and a sign, using the X-Token header (an empty string
     * if no token is stored). The sign is the MD5 of a fresh timestamp joined to a fixed salt, but
     * no timestamp parameter is sent with it.
     */
    public void http() {
        openZz();
        String url = AppConfig.URL + "app/index/getForeignTeacher";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .addParams("page", "" + page)
                .addParams("limit", "10")
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "YOUR_SIGN_SALT"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("外教课程", "错误" + e.getMessage());
                        closeZz();
                        // Both are finished because this one callback serves both the refresh
                        // gesture and the load-more gesture.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Rolls back the increment from onLoadMore so the failed page is requested
                        // again next time. Page 1 stays at 1.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("外教课程", "成功" + response);
                        closeZz();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {
                                // Items sit at data.videoLIist.data. They are appended, not
                                // replaced, because refresh has already cleared the list before
                                // page 1 is requested.
                                List<WaiJiaoKeChengActivityBean> lists = toJson(jsonObject.getJSONObject("data").getJSONObject("videoLIist").getJSONArray("data"), WaiJiaoKeChengActivityBean.class);
                                data.addAll(lists);
                                refreshLayout.finishRefresh(true);
                                refreshLayout.finishLoadMore(true);
                                // Only an empty page sets no-more-data. A short page of, say, 4
                                // items still allows one more load-more, which then returns empty
                                // and sets the flag.
                                if (lists.size() == 0) {
                                    refreshLayout.setNoMoreData(true);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(WaiJiaoKeChengActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                if (page > 1) page--;
                            }
                        } catch (JSONException e) {
                            // A malformed reply, or a reply missing the expected keys, shows a
                            // generic failure toast and gets the same rollback as the other
                            // failure paths.
                            e.printStackTrace();
                            Toast.makeText(WaiJiaoKeChengActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        }
                    }
                });
    }
}

package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.Zrpd2Adapter;
import com.torvitor.sdkdemo1.bean.ZrpdListActivityBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the paged class list for one category from getZRPDClassList, with pull-to-refresh and
 * load-more. The "title" intent extra sets the title and the "id" extra becomes category_id. The
 * adapter shares the data list, so each response appends to that same object and a refresh clears
 * it first. page counts requested pages of 10. It is raised before a load-more request and lowered
 * again on error, on a non-zero code or on unparseable JSON, so a retry asks for the same page.
 */
public class ZrpdListActivity extends BaseActivity {
    RecyclerView recyclerview;
    RefreshLayout refreshLayout;
    Zrpd2Adapter mZrpdAdapter;

    /**
     * Starts at 1. The rollback guard keeps it at 1 or above.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zrpdlistactivity);
        // initView before addView, because addView uses both views. addView before http, so the
        // adapter exists when the reply calls notifyDataSetChanged.
        initView();
        addView();
        http();
    }

    private void addView() {
        setTitleBar(getIntent().getStringExtra("title"));

        // data is a field initialized at construction, so it exists here even though its
        // declaration comes later. Reassigning it would leave the adapter showing the old list.
        mZrpdAdapter = new Zrpd2Adapter(ZrpdListActivity.this, data);
        recyclerview.setLayoutManager(new LinearLayoutManager(ZrpdListActivity.this));
        recyclerview.setAdapter(mZrpdAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {//下拉监听
                // Undoes the no-more-data state that an empty page set, so load-more works again
                // after the refresh.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                page = 1;
                // Example: with 25 rows shown, a pull-down resets page to 1, empties the list and
                // refreshes the adapter, so page 1's reply starts a fresh list.
                data.clear();
                mZrpdAdapter.notifyDataSetChanged();
                http();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {//上提监听
                // Example: after page 1 this requests page 2. If it fails, page returns to 1 and
                // the next pull requests 2 again.
                page++;
                http();
            }
        });
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    List<ZrpdListActivityBean> data = new ArrayList<ZrpdListActivityBean>();

    public void http() {
        openZz();
        String url = AppConfig.URL + "app/index/getZRPDClassList";
        OkHttpUtils.get().url(url).addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .addParams("page", "" + page)
                .addParams("limit", "10")
                .addParams("category_id", getIntent().getStringExtra("id"))
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "YOUR_SIGN_SALT"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("自然拼读分类列表详情列表", "错误" + e.getMessage());
                        closeZz();
                        // Both loaders are finished as failed because the request does not record
                        // which gesture started it.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // A failed page 1 keeps page at 1. A failed page n > 1 goes back to n − 1.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        Log.e("自然拼读分类列表详情列表", "成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Android's getString also turns a numeric code into text, so both 0
                            // and "0" count as success.
                            if (jsonObject.getString("code").equals("0")) {
                                // The items are read from data.list.data. A missing level throws
                                // JSONException and is handled by the catch below.
                                List<ZrpdListActivityBean> pageData = toJson(jsonObject.getJSONObject("data").getJSONObject("list").getJSONArray("data"), ZrpdListActivityBean.class);

                                data.addAll(pageData);

                                refreshLayout.finishRefresh(true);//传入false表示刷新失败
                                refreshLayout.finishLoadMore(true);//传入false表示加载失败
                                // An empty page disables load-more until the next refresh. page
                                // keeps the number of the empty page.
                                if (pageData.size() == 0) {
                                    refreshLayout.setNoMoreData(true);
                                }
                                mZrpdAdapter.notifyDataSetChanged();


                            } else {
                                Toast.makeText(ZrpdListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                if (page > 1) page--;
                            }
                        } catch (JSONException e) {
                            // Bad JSON leaves the list untouched, ends both spinners as failed and
                            // steps page back.
                            e.printStackTrace();
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        }
                    }
                });
    }
}

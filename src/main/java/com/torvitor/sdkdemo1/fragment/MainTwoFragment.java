/*
 * Lists items fetched page by page from the getOrder endpoint in a RecyclerView, with
 * pull-to-refresh and load-more paging. onCreateView inflates the layout once and keeps it in
 * view; later calls reattach that same view and reset the status bar colour. http requests the
 * current page, appends the results to data, which KcAdapter displays, and updates the refresh
 * layout and the empty-state view relativelayout_wsj. A refresh resets page to 1 and clears data
 * before fetching; load-more increments page, and a failed request steps it back.
 */
package com.torvitor.sdkdemo1.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.KcAdapter;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTwoFragment extends BaseFragment {
    View view;
    KcAdapter mKcAdapter;
    RecyclerView recyclerview;
    RefreshLayout refreshLayout;
    RelativeLayout relativelayout_wsj;
    /**
     * Backing list shared with mKcAdapter. It is cleared on refresh and appended to on each
     * successful page, so the adapter must be notified after every change.
     */
    List<MainTwoFragmentBean> data = new ArrayList<>();
    /**
     * One-based page number sent with each request. It rises with each load-more and is
     * decremented after a failed page above 1, so a retry asks for the same page again.
     */
    int page = 1;
    String kcDataSize = "";


    public static Fragment newInstance() {
        return new MainTwoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view keeps the list, the adapter and the page state. It must be
        // detached from its old parent first, because a view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#ffffff"), true);
        } else {
            // First creation: inflate, look up the views, wire the adapter and listeners, then
            // load page 1. initView must run before addView, which uses recyclerview and
            // refreshLayout.
            view = View.inflate(getActivity(), R.layout.maintwofragment, null);
            //调视图
            initView();
            addView();
            http();
        }

        return view;
    }

    private void addView() {
        mKcAdapter = new KcAdapter(getActivity(), data);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));//这里用线性显示 类似于listview
        recyclerview.setAdapter(mKcAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Re-enables load-more and clears the no-more-data flag that an empty page may
                // have set, so paging works again after a refresh.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);//恢复上拉状态
                page = 1;

                // Clearing before the fetch empties the list on screen at once; the new page 1 is
                // then appended into the empty list.
                data.clear();//清空数据
                mKcAdapter.notifyDataSetChanged();

                http();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: after page 2 has loaded, pulling up requests page 3; if that request
                // fails, page goes back to 2.
                page++;
                http();
            }
        });
    }

    private void initView() {
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview_1);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        relativelayout_wsj = (RelativeLayout) view.findViewById(R.id.relativelayout_wsj);
    }

    /**
     * Fetches one page and appends it to data.
     */
    public void http() {
        // The loading dialog opens before the request, and both callbacks close it.
        openZz();
        String url = AppConfig.URL + "app/classes/getOrder";
        // Sends the stored api_token in the X-Token header, or an empty string when none is saved,
        // and asks for 10 items per page. The sign parameter is the MD5 of CommonUtils.dateToStamp
        // followed by a fixed suffix.
        OkHttpUtils.get()
                .url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .addParams("page", page + "")
                .addParams("limit", "10")
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "mglapp"))//其他参数
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeZz();
                        // Ends both the refresh and the load-more indicators as failed, whichever
                        // one is running.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // A failed first page leaves page at 1, so page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        Log.e("课程包列表", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String s) {
                        closeZz();
                        Log.e("课程包列表", "成功" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only code "0" is treated as success; any other code shows the
                            // server's msg.
                            if (jsonObject.getString("code").equals("0")) {
                                // The list is read from data.order_list.data. A missing key throws
                                // JSONException, which is caught below, so neither indicator is
                                // finished on that path.
                                List<MainTwoFragmentBean> arr_temp = toJson(jsonObject.getJSONObject("data").getJSONObject("order_list").getJSONArray("data"), MainTwoFragmentBean.class);
                                kcDataSize = MyApplication.sharedPreferences.getString("kcDataSize", "");
                                if (arr_temp.size()  > 0) {

                                    data.addAll(arr_temp);
                                }

                                refreshLayout.finishRefresh(true);
                                refreshLayout.finishLoadMore(true);

                                // An empty page marks the end: load-more reports no more data
                                // until the next refresh resets the flag.
                                if(arr_temp.size()==0){//全部加载完
                                    refreshLayout.setNoMoreData(true);
                                }
                                mKcAdapter.notifyDataSetChanged();

                                // The empty-state view shows only when nothing has been loaded
                                // across all pages, for example when page 1 comes back empty.
                                if (data.size() == 0) {
                                    relativelayout_wsj.setVisibility(View.VISIBLE);
                                } else {
                                    relativelayout_wsj.setVisibility(View.GONE);
                                }
                            } else {
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                if (page > 1) {
                                    page--;
                                }
                                Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

/*
 * Shows a vertically scrolling list inside a pull-to-refresh layout, backed by a Zrpd2Adapter
 * built over an empty list. A pull to refresh only re-enables load-more and clears the
 * no-more-data flag. The load-more listener has an empty body, and nothing in this activity adds
 * items to the adapter's list.
 */
package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.Zrpd2Adapter;
import com.torvitor.sdkdemo1.bean.ZrpdListActivityBean;

import java.util.ArrayList;

public class Zrpd2Activity extends BaseActivity {
    RefreshLayout refreshLayout;
    RecyclerView recyclerview;
    Zrpd2Adapter mZrpdAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zrpd2activity);
        // initView must run before addView, because addView uses recyclerview and refreshLayout.
        initView();
        addView();
    }

    private void addView() {
        setTitleBar("美国幼儿园自然拼读");
        mZrpdAdapter = new Zrpd2Adapter(this, new ArrayList<ZrpdListActivityBean>());
        recyclerview.setLayoutManager(new LinearLayoutManager(this));//这里用线性显示
        recyclerview.setAdapter(mZrpdAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The activity field is reached through Zrpd2Activity.this because the listener's
                // parameter has the same name and shadows it.
                Zrpd2Activity.this.refreshLayout.setEnableLoadMore(true);
                // Resetting the no-more-data flag together with re-enabling load-more lets a later
                // pull-up trigger onLoadMore again.
                Zrpd2Activity.this.refreshLayout.setNoMoreData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
    }

    private void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

}

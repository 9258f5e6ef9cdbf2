package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** Replacement for SmartRefreshLayout's API (not served): pull to refresh, push to load more. */
public interface RefreshLayout {
    /**
     * The setters here return void. The library's return the layout for chaining.
     */
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setEnableLoadMore(boolean enabled);

    /** True once every page is loaded: pushing up then loads nothing more. */
    void setNoMoreData(boolean noMoreData);

    void finishRefresh(boolean success);

    void finishLoadMore(boolean success);
}

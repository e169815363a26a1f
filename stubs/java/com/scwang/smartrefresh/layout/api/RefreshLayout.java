package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout.api): what
 * the refresh/load-more callbacks may do with the layout that called them.
 */
public interface RefreshLayout {

    /**
     * Ends a load-more as successful.
     */
    void finishLoadMore();

    /**
     * true: pulling up shows "no more data" and loads nothing, until this is set back to false.
     */
    void setNoMoreData(boolean noMoreData);

    /**
     * The same as setNoMoreData(false).
     */
    void resetNoMoreData();
}

package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x's footer type (com.scwang.smartrefresh.layout.api): the view
 * shown below the content while it is pulled up or loading more.
 */
public interface RefreshFooter {

    View getView();

    /**
     * Called by the layout whenever its pull-up state changes.
     */
    void onStateChanged(RefreshState state);

    /**
     * Called by the layout when the "no more data" state is entered or left.
     */
    void setNoMoreData(boolean noMoreData);
}

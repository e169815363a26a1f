package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x's header type (com.scwang.smartrefresh.layout.api): the view
 * shown above the content while it is pulled down or refreshing.
 */
public interface RefreshHeader {

    View getView();

    /**
     * Called by the layout whenever its pull-down state changes.
     */
    void onStateChanged(RefreshState state);
}

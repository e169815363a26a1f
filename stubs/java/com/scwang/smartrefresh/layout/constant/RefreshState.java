package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.x's states (com.scwang.smartrefresh.layout.constant), as
 * reported to the header and footer.
 */
public enum RefreshState {
    /**
     * SmartRefreshLayout's own enum has more states than these.
     */
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    RefreshFailed,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish,
    LoadFailed
}

/*
 * A 60dp header with a 36dp spinner visible only while pulling or refreshing; the library draws a
 * circle whose arrow grows with the pull.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x's MaterialHeader (com.scwang.smartrefresh.header): a round
 * spinner above the content, shown while it is pulled down or refreshing.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        super(context);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        onStateChanged(RefreshState.None);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        boolean spinning = state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh
                || state == RefreshState.Refreshing;
        progress.setVisibility(spinning ? View.VISIBLE : View.INVISIBLE);
    }
}

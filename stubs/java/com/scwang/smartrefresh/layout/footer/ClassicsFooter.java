/*
 * Unlike the library's ClassicsFooter, which also shows an arrow and a progress icon, this stub
 * shows one line of fixed English text picked from the last state, with no-more-data overriding
 * it.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (com.scwang.smartrefresh.layout.footer): a
 * text line below the content telling the pull-up state, or that there is no more data.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final TextView title;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()));
        title = new TextView(context);
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showText();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        this.state = state;
        showText();
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        showText();
    }

    private void showText() {
        if (noMoreData) {
            title.setText("No more data");
            return;
        }
        switch (state) {
            case ReleaseToLoad:
                title.setText("Release to load more");
                break;
            case Loading:
                title.setText("Loading...");
                break;
            case LoadFinish:
                title.setText("Load finished");
                break;
            case LoadFailed:
                title.setText("Load failed");
                break;
            default:
                title.setText("Pull up to load more");
                break;
        }
    }
}

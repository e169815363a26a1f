/*
 * A Dialog pinned to the bottom at full width whose content view slides up on start and down
 * before closing. The builder methods set the slide durations and window height before show;
 * onStart applies them, and dismiss delays the real close by the slide-out time, using mDismissing
 * to ignore repeat calls meanwhile.
 */
package com.selnolin.lensunc.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出窗: 从屏幕底部滑入, 关闭时滑出
 */
public class MyDialog extends Dialog {

    private int mInDuration = 300;
    private int mOutDuration = 300;
    private int mHeightParam = ViewGroup.LayoutParams.WRAP_CONTENT;
    private View mContentView;
    private boolean mDismissing = false;

    public MyDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * 滑入动画时长(ms)
     */
    public MyDialog inDuration(int duration) {
        mInDuration = duration;
        return this;
    }

    /**
     * 滑出动画时长(ms)
     */
    public MyDialog outDuration(int duration) {
        mOutDuration = duration;
        return this;
    }

    /**
     * 弹出窗高度, 如 ViewGroup.LayoutParams.WRAP_CONTENT
     */
    public MyDialog heightParam(int height) {
        mHeightParam = height;
        return this;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Only this overload records the view; content set by layout id is not animated and closes
        // at once.
        mContentView = view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mHeightParam);
        }
        if (mContentView != null) {
            // Starts a full screen height below its place, so it slides in from off screen.
            mContentView.setTranslationY(getScreenHeight());
            mContentView.animate().translationY(0).setDuration(mInDuration).start();
        }
    }

    /**
     * 先滑出, 动画结束后再关闭
     */
    @Override
    public void dismiss() {
        if (mDismissing) {
            return;
        }
        if (mContentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        mDismissing = true;
        mContentView.animate().translationY(getScreenHeight()).setDuration(mOutDuration).start();
        // Closes after mOutDuration ms, e.g. 300, matching the slide-out; mDismissing stays true
        // until then, so further dismiss calls return early.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            mDismissing = false;
            MyDialog.super.dismiss();
        }, mOutDuration);
    }

    private int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }
}

package com.selnolin.lensunc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向分类列表
 * RecyclerView for the horizontal category strips. Once a drag turns out to be sideways, the
 * parents (refresh layout, pager, editor) are told not to take the gesture, so the strip scrolls;
 * a vertical drag is still left to the parents.
 */
public class TRecyclerView extends RecyclerView {

    private float mDownX, mDownY;
    private final int mTouchSlop;

    public TRecyclerView(Context context) {
        this(context, null);
    }

    public TRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Parents are blocked from the first touch, so none can take the gesture before
                // its direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, not from the previous move event.
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // A mostly vertical drag is handed back to the parents.
                if (dy > mTouchSlop && dy > dx) {
                    // Once released, parents stay free to intercept until the next ACTION_DOWN.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

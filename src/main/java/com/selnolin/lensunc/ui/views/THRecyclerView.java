package com.selnolin.lensunc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 文字面板横向列表
 * RecyclerView for the text panel's colour and font strips. The panel sits over the editor's
 * gesture area, so the whole touch sequence, from the first finger down to the last one up, is
 * kept away from the parents.
 */
public class THRecyclerView extends RecyclerView {

    public THRecyclerView(Context context) {
        this(context, null);
    }

    public THRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Asked on ACTION_DOWN only; the request holds until the gesture ends, when ViewGroup
            // resets it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The list itself still receives every event.
        return super.dispatchTouchEvent(ev);
    }
}

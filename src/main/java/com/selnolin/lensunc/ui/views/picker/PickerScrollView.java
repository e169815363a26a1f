package com.selnolin.lensunc.ui.views.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selnolin.lensunc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器
 * A wheel of texts: the selected item is drawn large in the middle, its neighbours smaller and
 * fainter above and below. Dragging moves the wheel; on release it settles on the nearest item and
 * reports it through onSelectListener. setSelected(int) moves the wheel without reporting.
 */
public class PickerScrollView extends View {

    /** 可见条数 */
    private static final int VISIBLE_COUNT = 5;
    /**
     * Alpha runs from 255 at the centre down to 80, so even the farthest drawn items stay faintly
     * visible.
     */
    private static final float MAX_ALPHA = 255f;
    private static final float MIN_ALPHA = 80f;

    private final List<Pickers> mDataList = new ArrayList<>();
    /**
     * Index into mDataList; while there is data it stays within 0..size-1.
     */
    private int mCurrentSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectedColor;
    private int mNormalColor;

    private float mItemHeight;
    private float mMaxTextSize;
    private float mMinTextSize;
    private int mViewHeight;
    private int mViewWidth;

    private float mLastDownY;
    /** 滑动的距离, positive when the wheel is pulled down */
    private float mMoveLen = 0;
    /**
     * Held so a new touch can stop a settle that is still running.
     */
    private ValueAnimator mSettleAnimator;
    private onSelectListener mSelectListener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedColor = ContextCompat.getColor(context, R.color.main);
        mNormalColor = ContextCompat.getColor(context, R.color.text_main8);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * The list is copied, so the caller's list is never reordered. The first item is selected.
     */
    public void setData(List<Pickers> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 选择选中的item的index; an index outside the data is ignored. The listener is not called.
     */
    public void setSelected(int selected) {
        if (selected < 0 || selected >= mDataList.size()) {
            return;
        }
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        // Five items fill the height: a 500 px view gives 100 px items, 55 px text at the centre
        // and 38 px at the edge.
        mItemHeight = mViewHeight / (float) VISIBLE_COUNT;
        mMaxTextSize = mItemHeight * 0.55f;
        mMinTextSize = mItemHeight * 0.38f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first measure or while there is no data.
        if (mDataList.isEmpty() || mItemHeight <= 0) {
            return;
        }
        // One more item than is visible on each side, so items slide in while dragging.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = mCurrentSelected - half; i <= mCurrentSelected + half; i++) {
            if (i < 0 || i >= mDataList.size()) {
                continue;
            }
            drawItem(canvas, i, (i - mCurrentSelected) * mItemHeight + mMoveLen);
        }
    }

    /**
     * Size and alpha fall off with the distance from the centre along a parabola.
     */
    private void drawItem(Canvas canvas, int index, float offset) {
        // scale is 1 at the centre and 0 at half the view height; with height 500 and offset 100,
        // 1 - (100/250)^2 = 0.84.
        float scale = parabola(mViewHeight / 2f, offset);
        // Example: 0.84 gives 17 * 0.84 + 38 = 52.28 px.
        mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
        mPaint.setColor(index == mCurrentSelected ? mSelectedColor : mNormalColor);
        // Alpha must come after setColor, because setColor also replaces the alpha.
        mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
        float x = mViewWidth / 2f;
        float y = mViewHeight / 2f + offset;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // ascent is negative, so subtracting (ascent + descent) / 2 moves the baseline down and
        // centres the glyphs vertically on y.
        float baseline = y - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mDataList.get(index).getShowConetnt(), x, baseline, mPaint);
    }

    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        // Clamped at 0 beyond half the height, so far items stay at the minimum size and alpha.
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            // Without data, touches get View's default handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettleAnimator != null) {
                    // Cancelling sets the cancelled flag, so the interrupted settle reports
                    // nothing.
                    mSettleAnimator.cancel();
                }
                mLastDownY = event.getY();
                // Keeps scrolling parents from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds up the movement since the previous event.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // Crossing half an item moves the selection by one.
                while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mItemHeight;
                }
                while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mItemHeight;
                }
                // 到头了: the first and last items can only be pulled half an item past the centre.
                if (mMoveLen > mItemHeight / 2) {
                    mMoveLen = mItemHeight / 2;
                }
                if (mMoveLen < -mItemHeight / 2) {
                    mMoveLen = -mItemHeight / 2;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }
        // Every event is consumed while there is data, so this view receives the whole gesture.
        return true;
    }

    /**
     * Slides the wheel back so the selected item is centred, then reports it.
     */
    private void settle() {
        // Starts from the current offset, which is never more than half an item, and returns it to
        // 0.
        mSettleAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mSettleAnimator.setDuration(150);
        mSettleAnimator.addUpdateListener(animation -> {
            mMoveLen = (float) animation.getAnimatedValue();
            invalidate();
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            // Each settle gets its own listener and flag, so cancelling one settle does not affect
            // the next.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Set exactly to 0 before reporting, so the wheel rests centred.
                    mMoveLen = 0;
                    performSelect();
                }
            }
        });
        mSettleAnimator.start();
    }

    private void performSelect() {
        if (mSelectListener != null) {
            // Reported after every completed settle, even when the selection did not change.
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    /**
     * 选择回调
     */
    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}

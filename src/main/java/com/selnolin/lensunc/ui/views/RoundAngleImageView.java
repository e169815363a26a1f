package com.selnolin.lensunc.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片
 * ImageView whose content is clipped to a rectangle with rounded corners (8 dp radius). It is used
 * as a plain image target, so nothing beyond the ImageView API is offered.
 */
public class RoundAngleImageView extends AppCompatImageView {

    private static final float RADIUS_DP = 8f;

    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 8 dp radius in pixels, e.g. 24 px at density 3.
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip follows the current size, so LayoutParams changed at runtime keep round corners.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The save and restore confine the clip to the image, so anything drawn after onDraw is
        // not clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        // Only the content is rounded: View draws the background before onDraw, so the background
        // keeps square corners.
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

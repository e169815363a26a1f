package com.selnolin.lensunc.diy.picscreator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 镂空蒙层
 * A dim layer over the whole view with a clear hole at the place given by setPiercePosition, so
 * the part of the picture that will be printed (inside the phone template) stands out. Until a
 * hole is set nothing is drawn. The view takes no touches, they go on to the canvas below.
 */
public class MaskPierceView extends View {

    /** 蒙层颜色, half transparent black */
    private static final int MASK_COLOR = 0x80000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mPierceRect = new RectF();

    public MaskPierceView(Context context) {
        this(context, null);
    }

    public MaskPierceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskPierceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(MASK_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置镂空位置, in this view's coordinates. Note the order: left, right, top, bottom.
     */
    public void setPiercePosition(int left, int right, int top, int bottom) {
        // RectF.set takes left, top, right, bottom, so the arguments are reordered here.
        mPierceRect.set(left, top, right, bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isEmpty is true when right <= left or bottom <= top, so a zero or reversed hole draws no
        // mask at all.
        if (mPierceRect.isEmpty()) {
            return;
        }
        // Even-odd filling of the outer rectangle plus the hole leaves the hole unpainted.
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        // Width and height are read on every draw, so the mask follows a resize.
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addRect(mPierceRect, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }
}

package com.selnolin.lensunc.diy.picscreator.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 画布上的一张图片
 * One picture or sticker on the DIY canvas. The bitmap is drawn around mCenterPoint, scaled by
 * scale (x) and scale2 (y) and turned by angle degrees. A negative scale mirrors that axis;
 * isScaleH / isScaleV (1 or -1) record the mirror state. displayXSize / displayYSize are the
 * bitmap's own size, so the shown size is displayXSize * |scale| by displayYSize * |scale2|.
 * transformDraw() must run after any field change; it updates the matrix, the four corner points
 * and borderRect.
 */
public class ImageWrapper {

    /**
     * The caller hands in a bitmap four times the size it should appear at (see
     * CustomFragment_ImageViewTouch.changeMainBitmap), so it starts at a quarter.
     */
    public static final float INIT_SCALE = 0.25f;
    /** 最小缩放比例, so a picture can not shrink to nothing */
    private static final float MIN_SCALE = 0.02f;

    /**
     * Never null: the constructor reads its size, and onDraw draws it without a check.
     */
    public Bitmap bitmap;
    /** true for a sticker, false for the background picture */
    public boolean isSticker;
    /**
     * Written only through setChecked; PicsGestureLayout.setSelectedIndex writes every child, so
     * at most one stays checked.
     */
    private boolean checked;

    public PointF mCenterPoint = new PointF();
    /** 手柄拖动时的前一个 / 当前触点 */
    public PointF mPreMovePointF = new PointF();
    public PointF mCurMovePointF = new PointF();
    /** Corners of the bitmap itself after the transform; with a mirror they swap places on screen. */
    public PointF mLTPoint = new PointF();
    public PointF mRTPoint = new PointF();
    public PointF mLBPoint = new PointF();
    public PointF mRBPoint = new PointF();
    /** Axis-aligned bounds of the transformed bitmap. */
    public RectF borderRect = new RectF();

    public float scale = INIT_SCALE;
    public float scale2 = INIT_SCALE;
    public float angle = 0;
    public float displayXSize;
    public float displayYSize;
    /**
     * Must flip together with the sign of scale; the scale handle rebuilds scale as its size times
     * isScaleH, so a mismatch would undo the mirror.
     */
    public int isScaleH = 1;
    public int isScaleV = 1;

    private final Matrix mMatrix = new Matrix();
    private final Matrix mInvertMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageWrapper(float centerX, float centerY, Bitmap bmp, boolean isSticker) {
        this.bitmap = bmp;
        this.isSticker = isSticker;
        // The bitmap's own size, not the shown size; the corner points and the tap test work in
        // this space.
        this.displayXSize = bmp.getWidth();
        this.displayYSize = bmp.getHeight();
        mCenterPoint.set(centerX, centerY);
        mBorderPaint.setColor(0xffff0000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3);
        // Runs here so the matrix, corners and borderRect hold before the first draw or tap.
        transformDraw();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Colour adjustment (saturation, brightness, contrast) used when the bitmap is drawn; null
     * draws the bitmap as it is.
     */
    public void setColorFilter(ColorFilter filter) {
        mPaint.setColorFilter(filter);
    }

    /**
     * 重新计算变换: scale about the bitmap centre, rotate, then move the centre to mCenterPoint.
     */
    public void transformDraw() {
        mMatrix.reset();
        // Scaling comes before rotating, so scale and scale2 stretch along the bitmap's own axes,
        // not the screen's.
        mMatrix.postTranslate(-displayXSize / 2f, -displayYSize / 2f);
        mMatrix.postScale(scale, scale2);
        mMatrix.postRotate(angle);
        mMatrix.postTranslate(mCenterPoint.x, mCenterPoint.y);
        // onTap relies on this inverse; a scale of 0 would leave no inverse, which MIN_SCALE and
        // the scale handle's 0.02 bound keep away.
        mMatrix.invert(mInvertMatrix);

        float[] points = {0, 0, displayXSize, 0, 0, displayYSize, displayXSize, displayYSize};
        mMatrix.mapPoints(points);
        mLTPoint.set(points[0], points[1]);
        mRTPoint.set(points[2], points[3]);
        mLBPoint.set(points[4], points[5]);
        mRBPoint.set(points[6], points[7]);
        // mapRect gives the axis-aligned box around the rotated corners, so it is larger than the
        // bitmap once angle is not a multiple of 90.
        mMatrix.mapRect(borderRect, new RectF(0, 0, displayXSize, displayYSize));
    }

    /**
     * Draws the bitmap, and the red outline while the image is checked.
     */
    public void onDraw(Canvas canvas) {
        // The matrix already holds the move to mCenterPoint, so the canvas needs no translate.
        canvas.drawBitmap(bitmap, mMatrix, mPaint);
        if (checked) {
            // Lines join the mapped corners, so the outline turns and mirrors with the bitmap.
            canvas.drawLine(mLTPoint.x, mLTPoint.y, mRTPoint.x, mRTPoint.y, mBorderPaint);
            canvas.drawLine(mRTPoint.x, mRTPoint.y, mRBPoint.x, mRBPoint.y, mBorderPaint);
            canvas.drawLine(mRBPoint.x, mRBPoint.y, mLBPoint.x, mLBPoint.y, mBorderPaint);
            canvas.drawLine(mLBPoint.x, mLBPoint.y, mLTPoint.x, mLTPoint.y, mBorderPaint);
        }
    }

    /**
     * @return whether (x, y) lies on the image, rotation and mirror included
     */
    public boolean onTap(float x, float y) {
        float[] point = {x, y};
        // Mapping the touch back into bitmap space turns the test into a plain rectangle check;
        // points on the edge count as inside.
        mInvertMatrix.mapPoints(point);
        return point[0] >= 0 && point[0] <= displayXSize && point[1] >= 0 && point[1] <= displayYSize;
    }

    /**
     * 平移
     */
    public void onDrag(float dx, float dy) {
        mCenterPoint.offset(dx, dy);
        transformDraw();
    }

    /**
     * 双指缩放 around the focus point: the centre moves with the scale, so the spot under the
     * fingers stays under them.
     */
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // abs() because a mirrored scale is negative. Checking both axes and refusing the whole
        // step keeps the aspect ratio.
        if (Math.abs(scale * scaleFactor) < MIN_SCALE || Math.abs(scale2 * scaleFactor) < MIN_SCALE) {
            return;
        }
        scale *= scaleFactor;
        scale2 *= scaleFactor;
        // Example: centre (100, 100), focus (0, 0), factor 2 gives centre (200, 200).
        mCenterPoint.set(focusX + (mCenterPoint.x - focusX) * scaleFactor,
                focusY + (mCenterPoint.y - focusY) * scaleFactor);
        transformDraw();
    }
}

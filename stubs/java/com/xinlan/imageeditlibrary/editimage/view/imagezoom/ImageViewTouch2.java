/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch2 of the xinlan
 * image-edit library (not served by any registry). Built on the in-tree CustomViewTouch, so one
 * fragment_custom layout serves CustomFragment (which casts main_image to ImageViewTouch2) and
 * CustomFragment2 (which casts it to CustomViewTouch). Only adds what CustomFragment calls besides.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouch2 extends CustomViewTouch {

    private ImageViewTouchBase.DisplayType mDisplayType;
    // 控件还没有大小时, 适配等到 onSizeChanged 再做
    private boolean mFitPending = false;

    public ImageViewTouch2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * CustomViewTouch always draws through its matrix, which is ImageView's MATRIX mode, the only
     * type the app sets, so there is nothing to change.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
    }

    /**
     * Like an ImageView in MATRIX mode, a new bitmap is drawn through the current matrix (identity
     * at first).
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        super.setImageBitmap(bitmap);
    }

    /**
     * 设置显示方式. FIT_TO_SCREEN scales the bitmap to fit the view, keeping its aspect ratio, and
     * centres it.
     */
    public void setDisplayType(ImageViewTouchBase.DisplayType type) {
        mDisplayType = type;
        fitToScreen();
    }

    private void fitToScreen() {
        if (mDisplayType != ImageViewTouchBase.DisplayType.FIT_TO_SCREEN || bitmap == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            mFitPending = true;
            return;
        }
        mFitPending = false;
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mFitPending) {
            fitToScreen();
        }
    }
}

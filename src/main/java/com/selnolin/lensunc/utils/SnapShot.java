/*
 * Renders a view into a new bitmap scaled by a fixed factor.
 */
package com.selnolin.lensunc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 控件截图
 */
public class SnapShot {

    private View view;
    //截图相对控件大小的缩放
    private float scale;

    public SnapShot(View view, float scale) {
        this.view = view;
        this.scale = scale;
    }

    /**
     * 把控件当前的样子画到一张新图上
     */
    public Bitmap apply() {
        // E.g. 1080x1920 at scale 0.5 gives 540x960, and canvas.scale shrinks the drawing to fit;
        // a zero size makes createBitmap throw.
        int width = Math.round(view.getWidth() * scale);
        int height = Math.round(view.getHeight() * scale);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }
}

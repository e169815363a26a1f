/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.utils.RectUtil of the xinlan image-edit library
 * (not served by any registry). Only what the in-tree CustomViewTouch calls. Angles are in degrees.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

import android.graphics.Point;
import android.graphics.RectF;

public class RectUtil {

    private RectUtil() {
    }

    /**
     * 点 p 绕 (cx, cy) 旋转 degrees 度 (原地修改, 结果取整)
     */
    public static void rotatePoint(Point p, float cx, float cy, float degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double dx = p.x - cx;
        double dy = p.y - cy;
        p.set((int) Math.round(cx + dx * cos - dy * sin),
                (int) Math.round(cy + dx * sin + dy * cos));
    }

    /**
     * 矩形中心绕 (cx, cy) 旋转 degrees 度, 矩形大小不变 (原地修改)
     */
    public static void rotateRect(RectF rect, float cx, float cy, float degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        float x = rect.centerX();
        float y = rect.centerY();
        double dx = x - cx;
        double dy = y - cy;
        float nx = (float) (cx + dx * cos - dy * sin);
        float ny = (float) (cy + dx * sin + dy * cos);
        rect.offset(nx - x, ny - y);
    }

    /**
     * 矩形以自身中心缩放 scale 倍 (原地修改)
     */
    public static void scaleRect(RectF rect, float scale) {
        float w = rect.width();
        float h = rect.height();
        float newW = scale * w;
        float newH = scale * h;
        float dx = (newW - w) / 2;
        float dy = (newH - h) / 2;
        rect.left -= dx;
        rect.top -= dy;
        rect.right += dx;
        rect.bottom += dy;
    }
}

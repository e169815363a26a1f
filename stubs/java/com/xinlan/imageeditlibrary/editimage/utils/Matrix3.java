/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.utils.Matrix3 of the xinlan image-edit library
 * (not served by any registry). Only what StickerTask_ImageViewTouch and StickerTask call.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

/**
 * 3x3 矩阵, 按行存放 9 个值 (与 android.graphics.Matrix.getValues 的顺序相同)
 */
public class Matrix3 {
    private final float[] data = new float[9];

    public Matrix3(float[] values) {
        System.arraycopy(values, 0, data, 0, 9);
    }

    /**
     * 求逆矩阵. A singular matrix (determinant 0, e.g. all zeros) has no inverse; the identity is
     * returned then, so callers draw untransformed instead of failing.
     */
    public Matrix3 inverseMatrix() {
        float a = data[0], b = data[1], c = data[2];
        float d = data[3], e = data[4], f = data[5];
        float g = data[6], h = data[7], i = data[8];

        float c00 = e * i - f * h;
        float c01 = f * g - d * i;
        float c02 = d * h - e * g;
        float det = a * c00 + b * c01 + c * c02;
        if (det == 0f || Float.isNaN(det) || Float.isInfinite(det)) {
            return new Matrix3(new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1});
        }
        // 伴随矩阵除以行列式
        float[] inv = new float[]{
                c00 / det, (c * h - b * i) / det, (b * f - c * e) / det,
                c01 / det, (a * i - c * g) / det, (c * d - a * f) / det,
                c02 / det, (b * g - a * h) / det, (a * e - b * d) / det
        };
        return new Matrix3(inv);
    }

    public float[] getValues() {
        float[] values = new float[9];
        System.arraycopy(data, 0, values, 0, 9);
        return values;
    }
}

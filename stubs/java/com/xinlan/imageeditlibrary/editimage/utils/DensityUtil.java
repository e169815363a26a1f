/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.utils.DensityUtil of the xinlan image-edit
 * library (not served by any registry). Only what CreateOrderAdapter calls.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

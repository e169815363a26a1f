/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.view.CustomPaintView of the xinlan image-edit library
 * (not served by any registry). The app only inflates it from its layouts and keeps the reference;
 * it calls no member, so this is a plain view.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 涂鸦面板
 */
public class CustomPaintView extends View {

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

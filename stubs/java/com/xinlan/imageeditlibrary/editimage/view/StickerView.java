/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.view.StickerView of the xinlan image-edit library
 * (not served by any registry). The app only inflates it from its layouts and keeps the reference;
 * it calls no member, so this is a plain view.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 贴图面板
 */
public class StickerView extends View {

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase of the xinlan
 * image-edit library (not served by any registry). The app uses only its DisplayType enum (with
 * ImageViewTouch2.setDisplayType); ImageViewTouch2 itself is built on the in-tree CustomViewTouch.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

public class ImageViewTouchBase {

    private ImageViewTouchBase() {
    }

    /**
     * 图片显示方式
     */
    public enum DisplayType {
        /** 整张图等比缩放居中, 放进控件 */
        FIT_TO_SCREEN
    }
}

/*
 * Glide loaders for the app's image kinds; each method builds its own RequestOptions and loads
 * path into the given view, differing only in placeholder, error image, crop, animation and disk
 * caching.
 */
package com.selnolin.lensunc.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selnolin.lensunc.R;

/**
 * Glide 加载图片
 */
public class GlideUtil {

    /**
     * 普通图片, 加载中和失败时显示默认图
     */
    public static void loadImageView(Context mContext, String path, ImageView mImageView) {
        // The same image fills both the loading and the failure state, so a null or broken path
        // still shows it.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.empty_image)
                .error(R.mipmap.empty_image);
        Glide.with(mContext).load(path).apply(options).into(mImageView);
    }

    /**
     * 头像, 圆形
     */
    public static void loadHeadImageView(Context mContext, String path, ImageView mImageView) {
        // circleCrop crops the loaded image to a circle; the grey oval takes its place while
        // loading or on failure.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.grey_oval)
                .error(R.drawable.grey_oval);
        Glide.with(mContext).load(path).apply(options).into(mImageView);
    }

    /**
     * 透明底的图片(花样), 不显示默认图, 不做渐显
     */
    public static void loadImageViewTrans(Context mContext, String path, ImageView mImageView) {
        // No placeholder or error image is set, so a failed load shows no default picture.
        Glide.with(mContext).load(path).apply(new RequestOptions().dontAnimate()).into(mImageView);
    }

    /**
     * 机型图, 没有时显示中文的示意图
     */
    public static void loadImageViewTransDraw1(Context mContext, String path, ImageView mImageView) {
        // Identical to loadImageViewTransDraw2 except for the fallback picture, which shows both
        // while loading and on error; dontAnimate drops the fade-in.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.model_draw_cn)
                .error(R.mipmap.model_draw_cn)
                .dontAnimate();
        Glide.with(mContext).load(path).apply(options).into(mImageView);
    }

    /**
     * 机型图, 没有时显示英文的示意图
     */
    public static void loadImageViewTransDraw2(Context mContext, String path, ImageView mImageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.model_draw_en)
                .error(R.mipmap.model_draw_en)
                .dontAnimate();
        Glide.with(mContext).load(path).apply(options).into(mImageView);
    }

    /**
     * 模板轮廓图, 保存原图和结果到磁盘缓存, 反复进入编辑页时不再下载
     */
    public static void loadImageViewStore(Context mContext, String path, ImageView mImageView) {
        // Only this loader sets a disk cache strategy; the others use Glide's default.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        Glide.with(mContext).load(path).apply(options).into(mImageView);
    }
}

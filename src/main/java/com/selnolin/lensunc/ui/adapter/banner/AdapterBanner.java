/*
 * Feeds the banner with pages that each show three images from the item_banner layout: a
 * background loaded from the single shared backImg source, the page's own image taken from the
 * data list by position, and one fixed bitmap in phone_model. The constructor works out one frame
 * size from the given width and height and the screen width. Every bound page reuses that size for
 * its background view.
 */
package com.selnolin.lensunc.ui.adapter.banner;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.WUtils;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterBanner extends BannerAdapter<String, BannerHolder> {

    private Bitmap mBitmap;

    private String backImg;

    /**
     * Height is fixed at four sevenths of the screen width, and width follows the width/height
     * ratio. For example, a 1080 px screen gives limitLength 617, and width 750 with height 1500
     * gives scale 0.5, so the frame is 308 by 617.
     */
    public AdapterBanner(List<String> datas, Bitmap bitmap, String backImg, int width, int height) {
        super(datas);
        // mData gets an empty list when datas is null, while the superclass still receives the
        // argument as passed.
        mData = (datas == null) ? new ArrayList<>() : datas;
        mBitmap = bitmap;
        this.backImg = backImg;

        int screenWidth = WUtils.getScreenWidth(MyApp.getInstance().getApplicationContext());
        int limitLength = screenWidth*4/7;
        LogUtil.d("预览页面接收width="+width+",height="+height+
                "\nscreenWidth="+WUtils.getScreenWidth(MyApp.getInstance().getApplicationContext())
                +",Bitmap.height="+mBitmap.getHeight()+",Bitmap.width="+mBitmap.getWidth());
        // The string round trip turns the ints into floats so the division is not integer
        // division; 750/1500 gives 0.5 rather than 0.
        float scale = Float.parseFloat("" + width)/Float.parseFloat("" + height);
        int scaleWidth = (int) (limitLength * scale);
        LogUtil.d("预览页面limitLength="+limitLength+
                ",scaleWidth="+scaleWidth+
                ",scaleHeight="+limitLength+
                ",scale="+scale);
        // Sizes of 0 or 1 fall back to fixed dp sizes, so a missing size still gives a visible
        // frame; the ratio is only used when both sizes are known.
        imgWidth = width > 1 && height > 1 ? scaleWidth : WUtils.dp2px(MyApp.getInstance().getApplicationContext(), 200.0F);
        // Height needs only a known height to use limitLength. So a width of 0 with a good height
        // gives a frame 200dp wide and limitLength tall.
        imgHeight = height > 1 ? limitLength : WUtils.dp2px(MyApp.getInstance().getApplicationContext(), 120.0F);
        LogUtil.d("预览页面imgWidth="+imgWidth+",imgHeight="+imgHeight+",screenWidth="+WUtils.getScreenWidth(MyApp.getInstance().getApplicationContext()));
    }

    /**
     * Sources for each page, read by position in onBindView and loaded by Glide into imageView.
     */
    private List<String> mData;

    /**
     * Frame size fixed once in the constructor and applied to every holder's backImg.
     */
    private int imgWidth;

    private int imgHeight;

    //创建ViewHolder
    @Override
    public BannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        RelativeLayout inflate = (RelativeLayout) BannerUtils.getView(parent, R.layout.item_banner);
        return new BannerHolder(inflate);
    }

    @Override
    public void onBindView(BannerHolder holder, String data, int position, int size) {
        // The size is set before loading, so the background view has the frame size whatever size
        // the loaded bitmap turns out to be.
        ViewGroup.LayoutParams params = holder.backImg.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        holder.backImg.setLayoutParams(params);
        // The background is loaded as a raw Bitmap into a custom target, and that target sets it
        // on the holder's backImg when ready. Every page loads the same backImg source.
        Glide.with(MyApp.getInstance().getApplicationContext())
                .asBitmap()
                .load(backImg)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        holder.backImg.setImageBitmap(bitmap);
                    }
                });
        Glide.with(MyApp.getInstance().getApplicationContext()).load(mData.get(position)).into(holder.imageView);
        // mBitmap is shared by all pages, so each page shows the same image in phone_model.
        holder.phone_model.setImageBitmap(mBitmap);
    }
}

/*
 * Shows design thumbnails with names. A tap reports the position to the registered callback and
 * then switches MainActivity to its DIY tab. Each image is fetched as a bitmap, and the view's
 * height is set only when the bitmap arrives: stickers get a height from the bitmap's aspect
 * ratio, and other items fill the parent. setShowType chooses between the two, and setCategory
 * stores a string that getCategory returns.
 */
package com.selnolin.lensunc.ui.adapter.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.custom.CustomListImgBean;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 默认效果，点击直接应用一键设计
 */

public class CustomListImgAdapter extends RecyclerView.Adapter<CustomListImgAdapter.ViewHolder> {

    /**
     * The caller's list is used directly, not copied.
     */
    public List<CustomListImgBean.DataBean.ListBean> mEntityList = new ArrayList<>();

    private Activity mContext;

    private String mCategory = "";

    /**
     * Read when each image finishes loading, not at bind time, so a change affects every load that
     * completes afterwards.
     */
    private boolean mIsSticker = false;

    public CustomListImgAdapter(Activity context, List<CustomListImgBean.DataBean.ListBean> list) {
        mContext = context;
        mEntityList = list;
    }

    public void setCategory(String category){
        LogUtil.d("适配器设置Category="+category+",mCategory="+mCategory);
        mCategory = category;
    }

    public void setShowType(boolean isSticker){
        mIsSticker = isSticker;
    }

    public String getCategory(){
        return mCategory;
    }

    @Override
    public CustomListImgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_custom_list_img_item, parent, false);
        CustomListImgAdapter.ViewHolder vh = new CustomListImgAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomListImgAdapter.ViewHolder holder, int position) {
        // Holders are not recycled, so a row's view is not handed to another position while its
        // image is still loading.
        holder.setIsRecyclable(false);
        holder.tv_name.setText(mEntityList.get(position).getName());
        // This params object is set on the view below, and its height is changed later in the load
        // callback, so that later change edits the view's own params.
        ViewGroup.LayoutParams imgLayoutParams = holder.list_img.getLayoutParams();
        Glide.with(mContext)
                .asBitmap()
                .load(mEntityList.get(position).getImg())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Stickers keep the bitmap's aspect ratio over a fixed width
                        int limitLength = WUtils.dp2px(mContext, 50.0F);
                        int bitmapHeight = bitmap.getHeight();
                        int bitmapWidth = bitmap.getWidth();
                        // Float division of height by width. For example, a bitmap 200 wide and
                        // 400 tall gives 2.0, and if 50dp is 150 px the sticker height is 300 px.
                        float scale = Float.parseFloat("" + bitmapHeight) / Float.parseFloat("" + bitmapWidth);
                        int scaleHeight = (int) ((float) limitLength * scale);
                        imgLayoutParams.height = mIsSticker ? scaleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                        holder.list_img.setImageBitmap(bitmap);
                    }
                });
        holder.list_img.setLayoutParams(imgLayoutParams);

        //点击item的事件
        holder.rl_img.setOnClickListener(v -> {
            // Nothing happens, not even the tab switch, unless a callback has been registered. The
            // tab switch runs after the callback returns.
            if (mListener != null) {
                mListener.onItemClick(position);
                // Goes through the static MainActivity.mainActivity reference, which must be set
                // by the time a row is tapped.
                MainActivity.mainActivity.setTabDiy();
            }
        });


    }


    public interface OnItemClickCallback {
        void onItemClick(int position);
    }

    /**
     * Null until setOnItemClickCallback is called; taps are ignored while it stays null.
     */
    private OnItemClickCallback mListener = null;

    public void setOnItemClickCallback(OnItemClickCallback listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    /**
     * Looks up the three views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView list_img;
        private TextView tv_name;
        private RelativeLayout rl_img;

        public ViewHolder(View itemView) {
            super(itemView);
            list_img = (RoundedImageView) itemView.findViewById(R.id.list_img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rl_img = (RelativeLayout) itemView.findViewById(R.id.rl_img);
        }
    }
}

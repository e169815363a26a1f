/*
 * Shows the user's picture files, each with a checkbox, alongside two built-in tiles. The tiles
 * are entries with ids 11111 and 22222 whose images are app mipmaps. onBindViewHolder recognizes
 * them by id, hides their checkbox and makes them open PicUcropActivity. Ticking a picture flips
 * the entry's checked flag in the list and rebinds that row, so the flag, not the checkbox, holds
 * the selection. addDataGallery and addData both create the tiles, in the same order, but at
 * different places in the list.
 */
package com.selnolin.lensunc.ui.adapter.picture;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.picture.PictureFilesBean;
import com.selnolin.lensunc.ui.activity.me.PicUcropActivity;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.selnolin.lensunc.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureFilesAdapter extends RecyclerView.Adapter<PictureFilesAdapter.ViewHolder> {

    private Activity mContext;
    public List<PictureFilesBean.DataBean.ListBean> mEntityList = new ArrayList<>();

    public void setData(List<PictureFilesBean.DataBean.ListBean> list) {
        mEntityList = list;
        notifyDataSetChanged();
    }

    /**
     * Inserts both tiles at index 0, the picture tile first and then the add tile, so the add tile
     * ends at index 0 and the picture tile at 1: [a, b] becomes [add, picture, a, b]. A second
     * call adds a second pair.
     */
    public void addDataGallery() {
        PictureFilesBean.DataBean.ListBean listBean = new PictureFilesBean.DataBean.ListBean();
        // Builds an android.resource URI from the package name and mipmap id, so Glide can load
        // the app's own image the same way as any other image URI.
        listBean.setImg("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.picture);
        listBean.setHeight(500);
        listBean.setWidth(1114);
        listBean.setId(22222);
        mEntityList.add(0, listBean);

        PictureFilesBean.DataBean.ListBean listBean2 = new PictureFilesBean.DataBean.ListBean();
        listBean2.setImg("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.add);
        listBean2.setHeight(500);
        listBean2.setWidth(1114);
        listBean2.setId(11111);
        mEntityList.add(0, listBean2);

        notifyDataSetChanged();
    }

    /**
     * Appends the add tile, then the picture tile, then the given list, so the tiles come first
     * only if the current list was empty: [] with [a, b] gives [add, picture, a, b], while [x]
     * with [a, b] gives [x, add, picture, a, b].
     */
    public void addData(List<PictureFilesBean.DataBean.ListBean> list) {
        PictureFilesBean.DataBean.ListBean listBean2 = new PictureFilesBean.DataBean.ListBean();
        listBean2.setImg("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.add);
        listBean2.setHeight(500);
        listBean2.setWidth(1114);
        listBean2.setId(11111);
        mEntityList.add(listBean2);

        PictureFilesBean.DataBean.ListBean listBean = new PictureFilesBean.DataBean.ListBean();
        listBean.setImg("android.resource://" + mContext.getPackageName() + "/" + R.mipmap.picture);
        listBean.setHeight(500);
        listBean.setWidth(1114);
        listBean.setId(22222);
        mEntityList.add(listBean);

        mEntityList.addAll(list);
        notifyDataSetChanged();
    }

    public PictureFilesAdapter(Activity mContext, List<PictureFilesBean.DataBean.ListBean> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_picture_files_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The view is as wide as the entry's width value in pixels, which is 1114 for either tile,
        // and its height wraps the loaded image.
        ViewGroup.LayoutParams params = holder.imgPicture.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = mEntityList.get(position).getWidth();
        holder.imgPicture.setLayoutParams(params);

        // Placeholder tiles hide the selector and open the crop screen. Real items show the
        // selector and drop the image's click listener, which a recycled placeholder holder has.
        if (mEntityList.get(position).getId() == 11111 || mEntityList.get(position).getId() == 22222){
            holder.imgSelector.setVisibility(View.GONE);
            holder.imgPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PicUcropActivity.class);
                    intent.putExtra("imgType", "0");
                    intent.putExtra("type", 1);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.imgSelector.setVisibility(View.VISIBLE);
            holder.imgPicture.setOnClickListener(null);
        }

        // The listener keeps the position given at bind time. The toggle changes the model and
        // notifyItemChanged rebinds the row, where the lines below set the box from the model
        // flag.
        holder.imgSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEntityList.get(position).setChecked(!mEntityList.get(position).isChecked());
                notifyItemChanged(position);

            }
        });
        if (mEntityList.get(position).isChecked()){
            holder.imgSelector.setChecked(true);
        }else {
            holder.imgSelector.setChecked(false);
        }
        GlideUtil.loadImageView(mContext, mEntityList.get(position).getImg(), holder.imgPicture);

    }


    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView imgPicture;
        private CheckBox imgSelector;

        public ViewHolder(View view) {
            super(view);

            imgPicture = (RoundAngleImageView) view.findViewById(R.id.img_picture);
            imgSelector = (CheckBox) view.findViewById(R.id.selector_files);
        }
    }
}

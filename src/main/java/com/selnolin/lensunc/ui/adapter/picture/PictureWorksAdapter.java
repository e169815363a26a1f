/*
 * Binds a list of picture-work items to a RecyclerView, one inflated row per item, each showing
 * the item's image through GlideUtil at the item's own width. The adapter reads the list reference
 * given to the constructor or to setData, and addData appends to that same list, so the caller and
 * the adapter share it. Every change triggers a full notifyDataSetChanged redraw.
 */
package com.selnolin.lensunc.ui.adapter.picture;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.picture.PictureWorksBean;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.selnolin.lensunc.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureWorksAdapter extends RecyclerView.Adapter<PictureWorksAdapter.ViewHolder> {

    private Activity mContext;
    /**
     * getItemCount and onBindViewHolder read this field; the constructor and setData assign the
     * given list to it without copying.
     */
    public List<PictureWorksBean.DataBean.ListBean> mEntityList = new ArrayList<>();
    private RoundAngleImageView imgPicture;


    public PictureWorksAdapter(Activity context, List<PictureWorksBean.DataBean.ListBean> entityList) {

        mContext = context;
        mEntityList = entityList;

    }

    public void setData(List<PictureWorksBean.DataBean.ListBean> entityList) {
        this.mEntityList = entityList;
        notifyDataSetChanged();

    }

    public void addData(List<PictureWorksBean.DataBean.ListBean> entityList) {
        mEntityList.addAll(entityList);
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_picture_works_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so each bind resets the image size: the width comes from the item
        // in pixels and the height wraps the loaded image.
        ViewGroup.LayoutParams params= holder.imgPicture.getLayoutParams();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = mEntityList.get(position).getWidth();
        holder.imgPicture.setLayoutParams(params);

        GlideUtil.loadImageView(mContext,mEntityList.get(position).getImg(),holder.imgPicture);

    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView imgPicture;

        public ViewHolder(View itemView) {
            super(itemView);

            imgPicture = (RoundAngleImageView) itemView.findViewById(R.id.img_picture);
        }
    }
}

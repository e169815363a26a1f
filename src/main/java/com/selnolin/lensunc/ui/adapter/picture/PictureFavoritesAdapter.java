/*
 * Shows the user's favorite pictures in a list, one image per entry, loaded by URL through Glide.
 * Each image view's width is set from the entry's own width value and its height wraps the image.
 * setData swaps in a new list and addData appends to the current one, and both redraw every row.
 */
package com.selnolin.lensunc.ui.adapter.picture;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.picture.PictureFavoritesBean;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.selnolin.lensunc.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureFavoritesAdapter extends RecyclerView.Adapter<PictureFavoritesAdapter.ViewHolder> {

    private Activity mContext;
    public List<PictureFavoritesBean.DataBean.ListBean> mEntityList = new ArrayList<>();
    private RoundAngleImageView imgPicture;

    /**
     * Replaces the held list with the given object, so later addData calls append into that
     * object; a full refresh follows.
     */
    public void setData(List<PictureFavoritesBean.DataBean.ListBean> list) {
        mEntityList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list object the constructor or setData last received, so the caller's
     * list grows too.
     */
    public void addData(List<PictureFavoritesBean.DataBean.ListBean> list) {
        mEntityList.addAll(list);
        notifyDataSetChanged();
    }

    public PictureFavoritesAdapter(Activity mContext, List<PictureFavoritesBean.DataBean.ListBean> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_picture_favorites_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The width comes straight from the entry's width value and is used as pixels, while the
        // height wraps; an entry with width 600 gets a view 600 px wide.
        ViewGroup.LayoutParams params = holder.imgPicture.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = mEntityList.get(position).getWidth();
        holder.imgPicture.setLayoutParams(params);

        GlideUtil.loadImageView(mContext, mEntityList.get(position).getImg(), holder.imgPicture);

    }


    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView imgPicture;

        public ViewHolder(View view) {
            super(view);

            imgPicture = (RoundAngleImageView) view.findViewById(R.id.img_picture);
        }
    }
}

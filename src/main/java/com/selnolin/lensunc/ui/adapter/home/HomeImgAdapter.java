/*
 * Shows scene images as cards one third of the screen wide, each as tall as the item's aspect
 * ratio requires, in a RecyclerView over a caller-owned list. Tapping a card sets
 * CustomFragment_ImageViewTouch.listType to 2. It then asks the hosting MainActivity to switch
 * fragments with that item's scene, id, name and category.
 */
package com.selnolin.lensunc.ui.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.home.HomeImgBean;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.fragment.CustomFragment_ImageViewTouch;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {

    public List<HomeImgBean.DataBean.ListBean > mEntityList = new ArrayList<>();
    private Activity mContext;

    public HomeImgAdapter(Activity context, List<HomeImgBean.DataBean.ListBean> mEntityList) {
        this.mContext = context;
        this.mEntityList = mEntityList;
    }

    @Override
    public HomeImgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_img, parent, false);
        HomeImgAdapter.ViewHolder viewHolder = new HomeImgAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HomeImgAdapter.ViewHolder holder, final int position) {
        try {
            // Width is (screen width − 10dp) / 3, and height is that width times the item's height
            // over its width, evaluated left to right in integers. With a screen width of 1080 and
            // a 30 margin the card is 350 wide, so a 400×600 item gets 350 × 600 / 400 = 525.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3;
            layoutParams.height = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3
                    * mEntityList.get(position).getHeight()/mEntityList.get(position).getWidth();
            holder.itemView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // If the ratio throws, such as for a zero width, the card falls back to a square of
            // the same width.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3;
            layoutParams.height = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 3;
            holder.itemView.setLayoutParams(layoutParams);
            e.printStackTrace();
        }
        GlideUtil.loadImageView(mContext,mEntityList.get(position).getScene(),holder.recyclerView_img);

        holder.recyclerView_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter must be built with a MainActivity, because this cast throws
                // otherwise. listType is a static field shared across instances, and it is set
                // before the call that switches fragments.
                MainActivity mainActivity = (MainActivity) mContext;
                CustomFragment_ImageViewTouch.listType = 2;
                mainActivity.toThridFragment(mEntityList.get(position).getScene()
                        ,String.valueOf(mEntityList.get(position).getId()),mEntityList.get(position).getName()
                ,mEntityList.get(position).getCategory(),false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The only view bound per row; it shows the scene image and receives the tap.
         */
        RoundedImageView recyclerView_img;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView_img =  (RoundedImageView)itemView.findViewById(R.id.recyclerView_img);
        }
    }
}

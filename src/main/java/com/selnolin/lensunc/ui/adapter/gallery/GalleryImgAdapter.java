package com.selnolin.lensunc.ui.adapter.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.gallery.GalleryImgBean;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.fragment.CustomFragment_ImageViewTouch;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows gallery images in a grid whose cells are about a third of the screen wide, each scaled to
 * its image's aspect ratio, with a collect icon. Taps on the icon or its container go to
 * itemClickListener. A tap on the image opens the large view through MainActivity.toThridFragment.
 * With type 1, every item counts as collected and its own source id and category are used; any
 * other type reads is_collect and uses the item id with the category from setCategory. Call
 * setType and setCategory before binding, or refresh afterwards.
 */
public class GalleryImgAdapter extends RecyclerView.Adapter<GalleryImgAdapter.ViewHolder> {

    private Activity mContext;
    /**
     * Defaults to 0, which selects the is_collect check rather than collection mode.
     */
    private int type;
    /**
     * Sent as the category when type is not 1. An empty string is sent if setCategory was never
     * called.
     */
    private String mCategory ="";
    public List<GalleryImgBean.DataBean.ListBean> mEntityList = new ArrayList<>();


    public GalleryImgAdapter(Activity context, List<GalleryImgBean.DataBean.ListBean> entityList) {
        this.mContext = context;
        mEntityList = entityList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView galleryImg;
        private ImageView gallerySelectorGiveLike;
        private LinearLayout containerLike;


        public ViewHolder(View view) {
            super(view);
            galleryImg = (RoundedImageView) view.findViewById(R.id.gallery_img);
            gallerySelectorGiveLike = (ImageView) view.findViewById(R.id.gallery_selector_give_like);
            containerLike = (LinearLayout) view.findViewById(R.id.container_like);

            // The icon listener reads the holder's position at click time, while the container
            // listener set in onBindViewHolder uses the bound position.
            gallerySelectorGiveLike.setOnClickListener(this);;
        }


        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }

    }


    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * type   1 ：是我的收藏
     *        其他 ：判断检查是否收藏
     */
    public void setType(int type){
        this.type = type;
    }


    public void setCategory(String category){
        mCategory = category;
    }


    //加载列表布局
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_gallery_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try{
            ViewGroup.LayoutParams lps = holder.itemView.getLayoutParams();
            // For example, a 1080px screen with 10dp equal to 30px gives (1080-30)/3 = 350. A
            // 600-high, 800-wide image then gets 350*600/800 = 262. Multiplying before dividing
            // keeps the integer ratio from truncating to 0.
            lps.width =(WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext,10)) / 3;
            lps.height =(WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext,10)) / 3
                    * mEntityList.get(position).getHeight() / mEntityList.get(position).getWidth();

            holder.itemView.setLayoutParams(lps);
        }catch(Exception e){
            // Any exception, such as a zero width in the integer division, falls back to a square
            // cell of the same width.
            ViewGroup.LayoutParams lps = holder.itemView.getLayoutParams();
            lps.width =(WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext,10)) / 3;
            lps.height =(WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext,10)) / 3;
            holder.itemView.setLayoutParams(lps);
            e.printStackTrace();
        }

        GlideUtil.loadImageView(mContext, mEntityList.get(position).getImg(), holder.galleryImg);

        //加载《喜欢按钮》显示的图标  是否收藏 1收藏
        if(type == 1) {
            holder.gallerySelectorGiveLike.setImageResource(R.mipmap.collect);
        } else if (mEntityList.get(position).getIs_collect() == 1) {
            holder.gallerySelectorGiveLike.setImageResource(R.mipmap.collect);
        } else {
            holder.gallerySelectorGiveLike.setImageResource(R.mipmap.no_collect);
        }

        //点击喜欢
        holder.containerLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Uses the position captured at bind time.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        //点击大图
        holder.galleryImg.setOnClickListener(v -> {
            // The activity must be a MainActivity, or this cast throws on tap.
            MainActivity mActivity = ((MainActivity) mContext);
            // listType is static and shared, and it is set before toThridFragment runs.
            CustomFragment_ImageViewTouch.listType = 2;
            // The id is passed as a string: source_id in collection mode, otherwise id. For
            // example, source_id 42 becomes "42". The last argument tells the target whether
            // collection mode is on.
            mActivity.toThridFragment(mEntityList.get(position).getImg(),
                    ""+(type == 1 ? mEntityList.get(position).getSource_id() : mEntityList.get(position).getId()),
                    mEntityList.get(position).getName(), type == 1 ? mEntityList.get(position).getCategory() : mCategory,
                    type == 1);
        });

    }


    /**
     * 得到 数据的大小
     */
    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

}

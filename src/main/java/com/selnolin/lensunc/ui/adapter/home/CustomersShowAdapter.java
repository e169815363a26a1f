/*
 * Binds customer-show posts to two-column cards in a RecyclerView backed by a list the caller
 * owns. On each bind the card is sized to half the screen minus margins, and the picture height is
 * scaled by the item's own height-to-width ratio. The bind then loads the image, avatar, text and
 * like count. A tap on the like area goes to the OnLikeListener with the item's position, and a
 * tap on the card opens CustomersShowDetailActivity with the whole item.
 */
package com.selnolin.lensunc.ui.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.home.CustomersShowBean;
import com.selnolin.lensunc.ui.activity.home.CustomersShowDetailActivity;
import com.selnolin.lensunc.ui.views.CircleImageView;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.WUtils;
import com.yolanda.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

public class CustomersShowAdapter extends RecyclerView.Adapter<CustomersShowAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty default with the caller's list reference, so any change
     * the caller makes to that list appears here once the adapter is notified.
     */
    public List<CustomersShowBean.DataBean.ListBean> mEntityList = new ArrayList<>();
    private Activity mContext;
    public Request<String> mRequest;

    public CustomersShowAdapter(Activity context, List<CustomersShowBean.DataBean.ListBean> mEntityList) {
        this.mContext = context;
        this.mEntityList = mEntityList;
    }

    /**
     * Optional; while it is unset, a tap on the like area does nothing.
     */
    private CustomersShowAdapter.OnLikeListener mListener;

    public void setOnLikeListener(CustomersShowAdapter.OnLikeListener listener) {
        mListener = listener;
    }

    @Override
    public CustomersShowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_customers_show_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomersShowAdapter.ViewHolder holder, final int position) {

        ViewGroup.LayoutParams layoutParam = holder.imgCustomersShow.getLayoutParams();
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.imgCustomersShow.setLayoutParams(layoutParam);
        // Card width is (screen width − 10dp) / 2 − 7dp, and the image height keeps the item's
        // aspect ratio. With a screen width of 1080 and margins of 30 and 21, the card is (1080 −
        // 30) / 2 − 21 = 504 wide, and an 800×600 item gets 504 × 600 / 800 = 378. Multiplying
        // before dividing limits integer rounding to a single step.
        try {
            holder.llCustomersShowItem.getLayoutParams().width = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 2 - WUtils.dp2px(mContext, 7);
            holder.imgCustomersShow.getLayoutParams().height =
                    ((WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 2 - WUtils.dp2px(mContext, 7))
                            * mEntityList.get(position).getHeight() / mEntityList.get(position).getWidth();
        } catch (Exception e) {
            // If the ratio cannot be computed, for example a zero width in integer division, the
            // card keeps the same width and the image falls back to a square.
            e.printStackTrace();
            holder.llCustomersShowItem.getLayoutParams().width = (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 2 - WUtils.dp2px(mContext, 7);
            holder.imgCustomersShow.getLayoutParams().height =
                    (WUtils.getScreenWidth(mContext) - WUtils.dp2px(mContext, 10)) / 2 - WUtils.dp2px(mContext, 7);
        }
        GlideUtil.loadImageView(mContext, mEntityList.get(position).getImg(), holder.imgCustomersShow);
        holder.customersShowContext.setText(mEntityList.get(position).getContent());
        holder.tvUsername.setText(mEntityList.get(position).getNick_name());
        Glide.with(mContext).load(mEntityList.get(position).getLogo()).into(holder.imgHeader);
        holder.tvGiveLikeNum.setText(String.valueOf(mEntityList.get(position).getClick_num()));
        // The listener gets the position captured at this bind. The adapter changes neither the
        // icon nor the count on a tap; both come only from the item on the next bind.
        holder.containerLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.like(position);
                }
            }
        });
        // Is_click 0 shows the empty icon, while 1 or any other value shows the liked icon. Every
        // branch sets an icon, so a recycled row never keeps the previous row's icon.
        if (mEntityList.get(position).getIs_click() == 1) {
            holder.imgGiveLike.setImageResource(R.mipmap.give_like);
        } else if (mEntityList.get(position).getIs_click() == 0) {
            holder.imgGiveLike.setImageResource(R.mipmap.no_give_like);
        } else {
            holder.imgGiveLike.setImageResource(R.mipmap.give_like);
        }

        holder.llCustomersShowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole item is passed in the intent under the key customersShow.
                Intent intent = new Intent(mContext, CustomersShowDetailActivity.class);
                intent.putExtra("customersShow", mEntityList.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    /**
     * Callback for a tap on a row's like area, where position is the list index of that item.
     */
    public interface OnLikeListener {
        void like(int position);
    }

    /**
     * Looks up each row's views once when the row is inflated, so every later bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imgCustomersShow;
        private TextView customersShowContext;
        private CircleImageView imgHeader;
        private TextView tvUsername;
        private ImageView imgGiveLike;
        private RelativeLayout llGiveLike;
        private TextView tvGiveLikeNum;
        private LinearLayout llCustomersShowItem;
        private RelativeLayout containerLike;

        public ViewHolder(View itemView) {
            super(itemView);
            imgCustomersShow = (RoundedImageView) itemView.findViewById(R.id.img_customers_show);
            customersShowContext = (TextView) itemView.findViewById(R.id.customers_show_context);
            imgHeader = (CircleImageView) itemView.findViewById(R.id.img_header);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_username);
            imgGiveLike = (ImageView) itemView.findViewById(R.id.img_give_like);
            llGiveLike = (RelativeLayout) itemView.findViewById(R.id.ll_give_like);
            tvGiveLikeNum = (TextView) itemView.findViewById(R.id.tv_give_like_num);
            llCustomersShowItem = (LinearLayout) itemView.findViewById(R.id.ll_customers_show_item);
            containerLike = (RelativeLayout) itemView.findViewById(R.id.container_like);
        }
    }
}

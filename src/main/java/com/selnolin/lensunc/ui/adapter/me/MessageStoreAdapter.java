/*
 * Lists store conversations in a RecyclerView, one row per store with its logo, name, last message
 * and time, and colors unread rows. setData replaces the held list and addData extends it, and
 * both redraw all rows. The reply text and the row itself both open ContactStoreActivity with the
 * same four extras taken from the item. The call icon passes the store's phone to
 * CommonUtil.callPhone.
 */
package com.selnolin.lensunc.ui.adapter.me;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.my.MessageStoreBean;
import com.selnolin.lensunc.ui.activity.me.ContactStoreActivity;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageStoreAdapter extends RecyclerView.Adapter<MessageStoreAdapter.ViewHolder> {

    public List<MessageStoreBean.DataBean.ListBean> mEntityList = new ArrayList<>();
    private Activity mContext;

    public MessageStoreAdapter(Activity context, List<MessageStoreBean.DataBean.ListBean> mEntityList) {
        this.mContext = context;
        this.mEntityList = mEntityList;
    }

    /**
     * Stores the given list reference rather than a copy, so later addData calls append into this
     * same list object.
     */
    public void setData(List<MessageStoreBean.DataBean.ListBean> mEntityList) {
        this.mEntityList = mEntityList;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list and rebinds every row; an empty page changes nothing but still
     * redraws.
     */
    public void addData(List<MessageStoreBean.DataBean.ListBean> mEntityList) {
        this.mEntityList.addAll(mEntityList);
        notifyDataSetChanged();
    }

    @Override
    public MessageStoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_edit_data_message_item_store, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MessageStoreAdapter.ViewHolder holder, final int position) {
        GlideUtil.loadImageView(mContext,mEntityList.get(position).getLogo(),holder.imgLogo);
        holder.tvMessageTitle.setText(mEntityList.get(position).getStore_name());
        // Content exactly equal to the picture marker is shown as the localized picture string;
        // any other content is shown unchanged.
        holder.tvMessageContent.setText("[图片]".equals(mEntityList.get(position).getContent())?mContext.getString(R.string.picture) : mEntityList.get(position).getContent());
        holder.tvTime.setText(mEntityList.get(position).getCreate_time());
        // Status 0 colors both the title and the content in the main color; any other status
        // gives back the layout's colors, so a recycled row does not stay unread.
        if (mEntityList.get(position).getStatus() == 0){
            holder.tvMessageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.main));
            holder.tvMessageContent.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        } else {
            holder.tvMessageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_3));
            holder.tvMessageContent.setTextColor(ContextCompat.getColor(mContext, R.color.text_6));
        }
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and sid extras come from the item's id and uid, converted with
                // String.valueOf, and the store name and phone are passed as given. The row
                // listener below sends the same set of extras, so a change here has to be copied
                // there.
                Intent intent = new Intent(mContext, ContactStoreActivity.class);
                intent.putExtra("id", String.valueOf(mEntityList.get(position).getId()));
                intent.putExtra("sid", String.valueOf(mEntityList.get(position).getUid()));
                intent.putExtra("name", mEntityList.get(position).getStore_name());
                intent.putExtra("phone", mEntityList.get(position).getPhone());
                mContext.startActivity(intent);
            }
        });

        // Same target and extras as the reply text, for a tap anywhere else on the row; the
        // position is the one captured at this bind.
        holder.ll_message_store_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ContactStoreActivity.class);
                intent.putExtra("id", String.valueOf(mEntityList.get(position).getId()));
                intent.putExtra("sid", String.valueOf(mEntityList.get(position).getUid()));
                intent.putExtra("name", mEntityList.get(position).getStore_name());
                intent.putExtra("phone", mEntityList.get(position).getPhone());
                mContext.startActivity(intent);
            }
        });

        holder.imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone of the item at the bind-time position is handed to
                // CommonUtil.callPhone unchanged.
                CommonUtil.callPhone(mContext, mEntityList.get(position).getPhone());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    /**
     * Holds each row's views, looked up once at inflation so that binds only update their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgLogo;
        private LinearLayout llMessage;
        private TextView tvMessageTitle;
        private TextView tvMessageContent;
        private TextView tvTime;
        private TextView tvComment;
        private ImageView imgCall;
        private LinearLayout ll_message_store_item;

        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo =(ImageView) itemView.findViewById(R.id.img_logo);
            llMessage =(LinearLayout)itemView.findViewById(R.id.ll_message);
            tvMessageTitle =(TextView)itemView.findViewById(R.id.tv_message_title);
            tvMessageContent =(TextView)itemView.findViewById(R.id.tv_message_content);
            tvTime =(TextView)itemView.findViewById(R.id.tv_time);
            tvComment =(TextView)itemView.findViewById(R.id.tv_comment);
            imgCall =(ImageView)itemView.findViewById(R.id.img_call);
            ll_message_store_item =(LinearLayout)itemView.findViewById(R.id.ll_message_store_item);
        }
    }
}

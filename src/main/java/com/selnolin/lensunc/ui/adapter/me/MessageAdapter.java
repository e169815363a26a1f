/*
 * Lists official messages in a RecyclerView, showing each message's title and creation time and
 * coloring unread rows. setData swaps in a new list and addData appends a page to the current one,
 * and both redraw every row. Tapping a row opens MessageOfficialDetailActivity with the message id
 * as a string.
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
import com.selnolin.lensunc.bean.my.MessageBean;
import com.selnolin.lensunc.ui.activity.me.MessageOfficialDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    public List<MessageBean.DataBean> mEntityList = new ArrayList<>();
    private Activity mContext;

    public MessageAdapter(Activity context, List<MessageBean.DataBean> mEntityList) {
        this.mContext = context;
        this.mEntityList = mEntityList;
    }

    /**
     * Stores the given list reference rather than a copy, so later addData calls append into the
     * list passed here.
     */
    public void setData(List<MessageBean.DataBean> mEntityList) {
        this.mEntityList = mEntityList;
        notifyDataSetChanged();
    }

    /**
     * Appends into whichever list object is held, which belongs to the caller.
     * notifyDataSetChanged rebinds all rows, not only the new ones, and an empty page still
     * triggers a redraw.
     */
    public void addData(List<MessageBean.DataBean> mEntityList) {
        this.mEntityList.addAll(mEntityList);
        notifyDataSetChanged();
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_edit_data_message_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MessageAdapter.ViewHolder holder, final int position) {
        holder.tvContent.setText(mEntityList.get(position).getTitle());
        holder.tvTime.setText(mEntityList.get(position).getCreate_time());
        // Status 0 (unread) is drawn in the main color, any other in the layout's text color, so
        // a recycled row does not keep an earlier row's color.
        if (mEntityList.get(position).getStatus() == 0){
            holder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        } else {
            holder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.text_3));
        }
        holder.llMessageOfficial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageOfficialDetailActivity.class);
                // String concatenation turns the numeric id into a String extra, not a number.
                intent.putExtra("id", ""+mEntityList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llMessageOfficial;
        private ImageView imgLogo;
        private TextView tvContent;
        private TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            llMessageOfficial =(LinearLayout)itemView.findViewById(R.id.ll_message_official);
            imgLogo =(ImageView) itemView.findViewById(R.id.img_logo);
            tvContent =(TextView)itemView.findViewById(R.id.tv_content);
            tvTime =(TextView)itemView.findViewById(R.id.tv_time);
        }
    }
}

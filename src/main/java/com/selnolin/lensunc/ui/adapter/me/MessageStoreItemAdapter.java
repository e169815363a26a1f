/*
 * Binds a list of chat messages to one row layout that holds both a left and a right bubble. For
 * each row it compares the message's uid with the user id saved in preferences to pick a side,
 * shows only that side, and fills its text and picture. The list belongs to the caller and is read
 * at bind time, so changes show after a notify call.
 */
package com.selnolin.lensunc.ui.adapter.me;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.my.MessageStoreItemBean;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;

import java.util.List;

/**
 * Chat with one store. Messages sent by the logged-in user sit on the right, the store's on the
 * left; each shows its text and/or its picture, with the time above.
 */
public class MessageStoreItemAdapter extends RecyclerView.Adapter<MessageStoreItemAdapter.ViewHolder> {

    private List<MessageStoreItemBean.DataBean.ListBean> mEntityList;
    private Activity mContext;

    /**
     * The caller's list is kept by reference; the screen prepends older pages to it and calls
     * notifyDataSetChanged.
     */
    public MessageStoreItemAdapter(Activity context, List<MessageStoreItemBean.DataBean.ListBean> mEntityList) {
        this.mContext = context;
        this.mEntityList = mEntityList;
    }

    @Override
    public MessageStoreItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageStoreItemAdapter.ViewHolder holder, final int position) {
        // The position indexes the shared list directly; there are no header or footer rows.
        MessageStoreItemBean.DataBean.ListBean bean = mEntityList.get(position);
        holder.tvTime.setText(bean.getCreate_time());

        // 自己发的消息 is recognised by the sender uid.
        boolean isMine = TextUtils.equals(String.valueOf(bean.getUid()),
                PreferencesUtils.getString(mContext, SpParam.USER_ID));
        // Both sides are set on every bind because row views are recycled; a row last used for the
        // other side would otherwise show two bubbles. If no user id is stored, the compare fails
        // and every message is drawn on the left.
        holder.llLeft.setVisibility(isMine ? View.GONE : View.VISIBLE);
        holder.llRight.setVisibility(isMine ? View.VISIBLE : View.GONE);
        // Only the visible side's views are filled; the hidden side keeps whatever an earlier bind
        // left in it.
        TextView tvContent = isMine ? holder.tvContentRight : holder.tvContentLeft;
        ImageView imgContent = isMine ? holder.imgRight : holder.imgLeft;

        // A picture message may come without text, and a text message without picture.
        if (TextUtils.isEmpty(bean.getContent())) {
            // Visibility is set in both branches for the same recycling reason, so a text-only
            // message never shows a picture left over from an earlier row.
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(bean.getContent());
        }
        if (TextUtils.isEmpty(bean.getImg())) {
            imgContent.setVisibility(View.GONE);
        } else {
            imgContent.setVisibility(View.VISIBLE);
            GlideUtil.loadImageView(mContext, bean.getImg(), imgContent);
        }
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private LinearLayout llLeft;
        private TextView tvContentLeft;
        private ImageView imgLeft;
        private LinearLayout llRight;
        private TextView tvContentRight;
        private ImageView imgRight;

        /**
         * All seven views are looked up once per holder, so each bind only switches visibility and
         * content.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            llLeft = (LinearLayout) itemView.findViewById(R.id.ll_left);
            tvContentLeft = (TextView) itemView.findViewById(R.id.tv_content_left);
            imgLeft = (ImageView) itemView.findViewById(R.id.img_left);
            llRight = (LinearLayout) itemView.findViewById(R.id.ll_right);
            tvContentRight = (TextView) itemView.findViewById(R.id.tv_content_right);
            imgRight = (ImageView) itemView.findViewById(R.id.img_right);
        }
    }
}

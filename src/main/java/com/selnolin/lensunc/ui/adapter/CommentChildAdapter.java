/*
 * Shows the replies under one comment, folding lists longer than two replies to the first two plus
 * a "more" row. Each reply's type string picks its row: "1" is a normal reply and anything else is
 * a more row. Two lists are kept: mData, the folded view, and mOriginData, the full list. The
 * expand flag chooses which list getItemCount, getItemViewType and onBindViewHolder read. Tapping
 * the more row flips expand and redraws, switching between the folded view and the full view.
 */
package com.selnolin.lensunc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.CommentListBean;

import java.util.ArrayList;
import java.util.List;

public class CommentChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CommentListBean.DataBean.ListBean.ReplyListBean> mData = new ArrayList<> ();
    /**
     * Set to the caller's list object itself, so the more entry appended below becomes part of
     * that list.
     */
    private List<CommentListBean.DataBean.ListBean.ReplyListBean> mOriginData = new ArrayList<> ();

    /**
     * 当前的类型
     */
    enum childType {
        NORMAL , MORE
    }

    public CommentChildAdapter(Context context, List<CommentListBean.DataBean.ListBean.ReplyListBean> dataList) {
        this.mContext = context;
        // 当前大于2条，需要添加更多
        if (dataList.size () > 2) {
            mOriginData = dataList;
            mData.add (dataList.get (0));
            mData.add (dataList.get (1));
            // 创建一个更多类型数据
            CommentListBean.DataBean.ListBean.ReplyListBean moreEntity = new CommentListBean.DataBean.ListBean.ReplyListBean ();
            // Type "2" is any non-"1" value, so getItemViewType shows it as a more row.
            moreEntity.setType ("2");
            // 如果最后一条数据是普通类型，添加
            if (mData.get (mData.size () - 1).getType ().equals ("1")) {
                mData.add (moreEntity);
            }
            // 原数据最后一条是普通类型时，添加
            if (mOriginData.get (mOriginData.size () - 1).getType ().equals ("1")) {
                mOriginData.add (moreEntity);
            }
            // 正常状态不展示全部数据
            expand = false;
        } else {
            // Two or fewer replies need no folding, so both lists are the same and all rows show.
            expand = true;
            mOriginData = dataList;
            mData = dataList;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent , int viewType) {
        // View types are the enum ordinals, matching what getItemViewType returns.
        if (viewType == childType.NORMAL.ordinal ()) {
            return new CommentChildHolder (LayoutInflater.from (mContext).inflate (R.layout.item_comment_child_reply , parent , false));
        } else {
            return new MoreHolder (LayoutInflater.from (mContext).inflate (R.layout.item_comment_child_more , parent , false));
        }
    }

    /**
     * 是否展开
     */
    private boolean expand = false;

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder , final int position) {
        CommentListBean.DataBean.ListBean.ReplyListBean entity = expand ? mOriginData.get (position) : mData.get (position);
        if (getItemViewType (position) == childType.NORMAL.ordinal ()) {
            CommentChildHolder normalHolder = (CommentChildHolder) holder;
            // The colon is appended only after a real nick name, because of how the conditional
            // groups.
            normalHolder.name.setText (TextUtils.isEmpty(entity.getNick_name())?mContext.getString(R.string.anonymous):entity.getNick_name() + ":");
            normalHolder.content.setText (entity.getContent());
        } else {
            MoreHolder more = (MoreHolder) holder;
            more.more.setText (expand ?mContext.getString(R.string.fold):(mContext.getString(R.string.total)+" " +
                    (mOriginData.size () > 2 ? mOriginData.size () - 1 : mOriginData.size ())+" "+mContext.getString(R.string.reply_count)));
            more.more.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Toggling swaps which list every later lookup reads; the full redraw is
                    // needed because the row count changes.
                    expand = !expand;
                    notifyDataSetChanged ();
                }
            });
        }
    }

    @Override
    public int getItemViewType (int position) {
        if(expand){
            if(mOriginData.get (position).getType ().equals ("1")){
                return childType.NORMAL.ordinal ();
            }else {
                return childType.MORE.ordinal ();
            }

        }else {
            if(mData.get (position).getType ().equals ("1")){
                return childType.NORMAL.ordinal ();
            }else {
                return childType.MORE.ordinal ();
            }

        }
    }

    @Override
    public int getItemCount () {
        if(expand) {
            return mOriginData.size ();
        }else {
            // Once expanded or folded, lists with more than two replies use mData; shorter lists
            // always show in full.
            if (mOriginData.size () > 2) {
                return mData.size ();
            } else {
                return mOriginData.size ();
            }
        }
    }

    /**
     * 展开
     */
    static class MoreHolder extends RecyclerView.ViewHolder {

        private TextView more;

        public MoreHolder(View itemView) {
            super (itemView);
            more = itemView.findViewById (R.id.tv_more);
        }
    }

    /**
     * 普通子类型
     */
    static class CommentChildHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView content;

        public CommentChildHolder(View itemView) {
            super (itemView);
            name = itemView.findViewById (R.id.tv_name);
            content = itemView.findViewById (R.id.tv_content);
        }
    }
}

/*
 * Binds each comment row, from the zhy CommonAdapter using item_comment: the author name or an
 * anonymous fallback, text, time, like count, avatar and an optional picture. Each comment's
 * replies go into a nested CommentChildAdapter that is built anew on every bind. Taps on the
 * picture open a full-screen preview. Comment, share and like taps are handed to the
 * onItemListener set by the caller, which does the network work and updates the list.
 */
package com.selnolin.lensunc.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.CommentListBean;
import com.selnolin.lensunc.utils.GlideUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentListBean.DataBean.ListBean>{
    private Context mContext;
    private onItemListener mListener;

    public CommentAdapter(Context context, List<CommentListBean.DataBean.ListBean> dataList) {
        super(context, R.layout.item_comment, dataList);
        this.mContext=context;
    }

    public void setOnItemListener(onItemListener listener){
        this.mListener=listener;
    }
    @Override
    protected void convert(ViewHolder holder, final CommentListBean.DataBean.ListBean data, final int position) {
        TextView tvName=holder.getView(R.id.tv_name);
        TextView tvContent=holder.getView(R.id.tv_content);
        TextView tvTime=holder.getView(R.id.tv_time);
        TextView tvSupport=holder.getView(R.id.tv_support);
        ImageView ivHead=holder.getView(R.id.iv_head);
        ImageView ivShare=holder.getView(R.id.iv_share);
        ImageView ivComment=holder.getView(R.id.iv_comment);
        ImageView ivPic=holder.getView(R.id.iv_pic);

        RecyclerView recyclerView=holder.getView(R.id.recyclerView);

        // An empty or missing nick name shows the localized anonymous label instead.
        tvName.setText(TextUtils.isEmpty(data.getNick_name())?mContext.getString(R.string.anonymous):data.getNick_name());
        tvContent.setText(data.getContent());
        tvTime.setText(data.getCreate_time());
        // Concatenating with "" turns the numeric count into text for setText.
        tvSupport.setText(data.getClick_num()+"");
        GlideUtil.loadHeadImageView(mContext,data.getLogo(),ivHead);
        GlideUtil.loadImageView(mContext,data.getImg(),ivPic);
        // Hidden when empty so the row does not reserve space for missing text or pictures.
        tvContent.setVisibility(TextUtils.isEmpty(data.getContent())?View.GONE:View.VISIBLE);
        ivPic.setVisibility(TextUtils.isEmpty(data.getImg())?View.GONE:View.VISIBLE);

        // A click flag of 1 means the current user has already liked this comment, which shows the
        // highlighted icon.
        Drawable top = mContext.getDrawable(data.getIs_click()==1?R.mipmap.support_main:R.mipmap.support_grey);
        // setCompoundDrawables draws a drawable only within its bounds, so they are set to its own
        // size first.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        tvSupport.setCompoundDrawables(top, null, null, null);

        ivPic.setOnClickListener((v) -> {
            ImagePreview.getInstance()
                    .setContext(mContext)
                    .setImage(data.getImg())
                    .start();
        });

        // The nested list is hidden when a comment has no replies.
        recyclerView.setVisibility(data.getReply_list().size()!=0?View.VISIBLE:View.GONE);
        CommentChildAdapter childAdapter=new CommentChildAdapter(mContext,data.getReply_list());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(childAdapter);

        ivComment.setOnClickListener((v) -> {
            if(mListener!=null) mListener.comment(data.getId()+"");
        });
        ivShare.setOnClickListener((v) -> {
            if(mListener!=null) mListener.share();
        });
        tvSupport.setOnClickListener((v) -> {
            // The position goes back to the caller so it can update just this row's like state.
            if(mListener!=null) mListener.support(data.getId()+"",position);
        });
    }



    public interface onItemListener{
        void comment(String id);
        void share();
        void support(String id,int position);
    }

}

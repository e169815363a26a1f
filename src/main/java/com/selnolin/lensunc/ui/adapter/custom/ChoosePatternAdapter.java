/*
 * Binds film pattern entries for the CommonAdapter base. Each row gets the item's image loaded
 * through GlideUtil, its film name, and a gray background that alternates between two drawables by
 * row parity. The base class receives the list used for binding. convert reads only the item
 * passed to it.
 */
package com.selnolin.lensunc.ui.adapter.custom;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.custom.ChoosePatternDetailsBean;
import com.selnolin.lensunc.utils.GlideUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChoosePatternAdapter extends CommonAdapter<ChoosePatternDetailsBean.DataBean.InfoBean> {

    private List<ChoosePatternDetailsBean.DataBean.InfoBean> mList = new ArrayList<>();
    private Context mContext;

    public ChoosePatternAdapter(Context context, int layoutId, List<ChoosePatternDetailsBean.DataBean.InfoBean> datas) {
        super(context, layoutId, datas);
        mContext=context;
        // mList is filled by copying, so later changes to datas are not seen in it; setData
        // replaces it with the given list itself.
        mList.clear();
        mList.addAll(datas);
    }

    public void setData( List<ChoosePatternDetailsBean.DataBean.InfoBean> data){
        mList = data;
    }

    @Override
    protected void convert(ViewHolder holder, final ChoosePatternDetailsBean.DataBean.InfoBean item, int position) {
        LinearLayout ll_background = holder.getView(R.id.ll_background);
        ImageView iv_draw = holder.getView(R.id.iv_draw);
        TextView tv_design = holder.getView(R.id.tv_design);
        GlideUtil.loadImageViewTrans(mContext,item.getImg(),iv_draw);
        tv_design.setText(item.getFilm_name());
        // Even positions get button_gray_radiu5 and odd ones button_gray1_radiu5; for example,
        // rows 0 and 2 match and row 1 differs.
        if (position%2==0){
            ll_background.setBackgroundResource(R.drawable.button_gray_radiu5);
        }else{
            ll_background.setBackgroundResource(R.drawable.button_gray1_radiu5);
        }

    }
}

/*
 * Shows model info search results, with each row giving the item's brand and name. setData
 * replaces both the local list and the datas list that CommonAdapter binds from.
 */
package com.selnolin.lensunc.ui.adapter.custom;

import android.content.Context;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.custom.ModelInfoListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ModelInfoSearchAdapter extends CommonAdapter<ModelInfoListBean.DataBean.ListBean> {

    private Context mContext;
    private List<ModelInfoListBean.DataBean.ListBean> mList = new ArrayList<>();


    public ModelInfoSearchAdapter(Context context, int layoutId, List<ModelInfoListBean.DataBean.ListBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        // mList is a copy; the superclass binds from the datas reference passed to super, and
        // from the list given to setData after that.
        mList.addAll(datas);
    }

    /**
     * No refresh happens here, so the caller must call a notify method for the new rows to appear.
     */
    public void setData(List<ModelInfoListBean.DataBean.ListBean> mList) {
        this.mList= mList;
        datas = mList;
    }

    @Override
    protected void convert(ViewHolder holder, ModelInfoListBean.DataBean.ListBean item, int position) {
        holder.setText(R.id.tv_type_brand, item.getBrand());
        holder.setText(R.id.tv_type_info, item.getName());
    }
}

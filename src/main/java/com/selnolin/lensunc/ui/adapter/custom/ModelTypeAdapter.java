/*
 * Shows model type items as buttons labelled with each item's name. Checked items get white text
 * on the anniu3 background, and the rest get main-color text on anniu2. Selection lives in each
 * item's isCheck flag, so changing the highlight means flipping flags and refreshing the adapter.
 */
package com.selnolin.lensunc.ui.adapter.custom;

import android.content.Context;
import android.widget.LinearLayout;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.bean.custom.ModelTypeListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ModelTypeAdapter extends CommonAdapter<ModelTypeListBean.DataBean.ListBean> {

    private Context mContext;
    private List<ModelTypeListBean.DataBean.ListBean> mList = new ArrayList<>();


    public ModelTypeAdapter(Context context, int layoutId, List<ModelTypeListBean.DataBean.ListBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * setData replaces the list CommonAdapter binds from but does not refresh.
     */
    public void setData(List<ModelTypeListBean.DataBean.ListBean> mList) {
        this.mList= mList;
        datas = mList;
    }

    @Override
    protected void convert(ViewHolder holder, ModelTypeListBean.DataBean.ListBean item, int position) {
        LinearLayout ll_type_bg = holder.getView(R.id.ll_type_bg);
        holder.setText(R.id.tv_model, item.getName());

        // Both branches set the text color and the background. A recycled holder keeps the last
        // styling it was given, so dropping either setting would leave stale looks on reused rows.
        if (item.isCheck()) {
            holder.setTextColor(R.id.tv_model, MyApp.getInstance().getResources().getColor(R.color.white));
            ll_type_bg.setBackgroundResource(R.drawable.anniu3);
        } else {
            holder.setTextColor(R.id.tv_model, MyApp.getInstance().getResources().getColor(R.color.main));
            ll_type_bg.setBackgroundResource(R.drawable.anniu2);
        }
    }

}

package com.selnolin.lensunc.ui.adapter.custom;

import android.content.Context;
import android.widget.LinearLayout;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.custom.ModelInfoListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Binds model info items, showing each name and giving four bar views random horizontal weights.
 * The bars look different on every bind, including when a row is recycled. CommonAdapter binds
 * from its datas field, and setData swaps both that field and the local list.
 */
public class ModelInfoAdapter extends CommonAdapter<ModelInfoListBean.DataBean.ListBean> {

    private Context mContext;
    private List<ModelInfoListBean.DataBean.ListBean> mList = new ArrayList<>();


    public ModelInfoAdapter(Context context, int layoutId, List<ModelInfoListBean.DataBean.ListBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        // mList holds a copy taken at construction. The superclass still binds from the datas
        // reference it was given.
        mList.addAll(datas);
    }

    /**
     * setData does not refresh by itself, so the caller must notify the adapter afterwards.
     */
    public void setData(List<ModelInfoListBean.DataBean.ListBean> mList) {
        // The list the superclass binds from is replaced too, so a refresh shows the new rows.
        this.mList= mList;
        datas = mList;
    }

    @Override
    protected void convert(ViewHolder holder, ModelInfoListBean.DataBean.ListBean item, int position) {
        holder.setText(R.id.tv_type_info, item.getName());

        //随机设置比例
        int view0 = new Random().nextInt(4);
        int view1 = new Random().nextInt(3);
        int view2 = new Random().nextInt(4);
        int view3 = new Random().nextInt(5);

        // Each bar has width 0, so its size comes from its weight, and a draw of 0 gives it no
        // width. For example, nextInt(4) gives 0 to 3, so bar 0 gets weight 0, 2.4, 4.8 or 7.2.
        // Bar 1 gets up to 5.4, bar 2 up to 4.5 and bar 3 up to 12.8.
        LinearLayout.LayoutParams layoutParams0=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,view0*2.4f);
        holder.getView(R.id.view_left0).setLayoutParams(layoutParams0);

        LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,view1*2.7f);
        holder.getView(R.id.view_left1).setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,view2*1.5f);
        holder.getView(R.id.view_left2).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,view3*3.2f);
        holder.getView(R.id.view_left3).setLayoutParams(layoutParams3);
    }

}

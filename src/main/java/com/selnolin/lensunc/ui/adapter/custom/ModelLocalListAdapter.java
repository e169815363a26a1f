/*
 * Shows a list of plain strings, one per row in tv_name. setData swaps the list that CommonAdapter
 * binds from.
 */
package com.selnolin.lensunc.ui.adapter.custom;

import android.content.Context;

import com.selnolin.lensunc.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ModelLocalListAdapter extends CommonAdapter<String> {

    private Context mContext;
    private List<String> mList = new ArrayList<>();


    public ModelLocalListAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        // mList is a copy; setData replaces it and the list the superclass binds.
        mList.addAll(datas);
    }

    /**
     * The new list takes effect only after the caller notifies the adapter.
     */
    public void setData(List<String> mList) {
        this.mList= mList;
        datas = mList;
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_name, item);
    }
}

package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Stand-in for zhy base-rvadapter's CommonAdapter (com.zhy.adapter.recyclerview): every row
 * inflates the one item layout given, and subclasses fill it in convert().
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    private final Context context;
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(datas);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, datas.get(position), position);
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}

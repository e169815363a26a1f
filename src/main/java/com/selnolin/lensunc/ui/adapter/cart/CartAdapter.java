/*
 * Shows cart rows, each built from one ListBean: three labelled texts, the item count, an image
 * and a check mark. Edits are written straight into the beans of mEntityList, which is the same
 * list object the caller passed in. Anyone holding that list therefore sees checks and counts
 * change as the user taps. Click listeners capture the bound position and are attached anew on
 * each bind.
 */
package com.selnolin.lensunc.ui.adapter.cart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.cart.CartBean;
import com.selnolin.lensunc.utils.BitmapAndStringUtils;
import com.selnolin.lensunc.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart list adapter; a tap on an item toggles its check flag, and the plus and minus buttons
 * change that item's num.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    /**
     * Replaced by the constructor and by setData. addData appends to whatever list is current, so
     * that list must accept additions.
     */
    public List<CartBean.DataBean.ListBean> mEntityList = new ArrayList<>();

    /**
     * The num of the row whose plus or minus was tapped last: read from its item before the change
     * and written back to it after.
     */
    public int total = 1;

    private Activity mContext;

    public CartAdapter(Activity context, List<CartBean.DataBean.ListBean> list) {
        mContext = context;
        mEntityList = list;
    }

    /**
     * Swaps in a new list and redraws all rows.
     */
    public void setData(List<CartBean.DataBean.ListBean> entityList) {
        mEntityList = entityList;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which may be the caller's own list, and redraws all rows.
     */
    public void addData(List<CartBean.DataBean.ListBean> entityList) {
        mEntityList.addAll(entityList);
        this.notifyDataSetChanged();
    }

    //更新adapter的某个条目的布局
    //1直接调用 notifyDataSetChanged() 方法
    //2.调用 notifyItemChanged(position) 刷新指定条目
    //3.调用 notifyItemChanged(position,payload) 刷新指定条目的某个控件 基于性能考虑的 只更新些需要更新的
    @Override
    public CartAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_cart_item, viewGroup, false);
        CartAdapter.ViewHolder vh = new CartAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each label is a string resource followed directly by the bean's value, with nothing
        // between them.
        holder.tvDeviceModel.setText(mContext.getResources().getString(R.string.device_model) + mEntityList.get(position).getCname());
        holder.tvTemplate.setText(mContext.getResources().getString(R.string.template) + mEntityList.get(position).getFname());
        holder.tvPattern.setText(mContext.getResources().getString(R.string.pattern) + mEntityList.get(position).getGname());
        holder.tvNum.setText(String.valueOf(mEntityList.get(position).getNum()));
        // An image starting with http is loaded over the network. Any other string is turned into
        // a bitmap by BitmapAndStringUtils and set directly.
        if (mEntityList.get(position).getImg().startsWith("http")) {
            GlideUtil.loadImageView(mContext, mEntityList.get(position).getImg(), holder.imgCart);
        } else {
            holder.imgCart.setImageBitmap(BitmapAndStringUtils.stringToBitmap(mEntityList.get(position).getImg()));
        }

        //点击item的事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag and then rebinding the row lets the check-mark code below pick
                // up the new state.
                mEntityList.get(position).setCheck(!mEntityList.get(position).isCheck());
                notifyItemChanged(position);
            }
        });
        if (mEntityList.get(position).isCheck()) {
            holder.imgSelector.setImageResource(R.drawable.cart_selected);
        } else {
            holder.imgSelector.setImageResource(R.drawable.cart_select);
        }

        //点击减
        holder.tvReduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At 1 the minus button is disabled instead of going lower, so the num never
                // drops below 1.
                total = mEntityList.get(position).getNum();
                // For example, a num of 3 becomes 2, while a num of 1 is written back unchanged.
                if (total <= 1) {
                    holder.tvReduction.setEnabled(false);
                } else {
                    --total;
                }
                // The bean and the count text are updated directly without notifying the adapter,
                // so the row is not rebound.
                mEntityList.get(position).setNum(total);
                holder.tvNum.setText(total + "");
            }
        });

        //点击加
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus re-enables minus, which a count of 1 may have disabled.
                holder.tvReduction.setEnabled(true);
                total = mEntityList.get(position).getNum();
                ++total;
                mEntityList.get(position).setNum(total);
                holder.tvNum.setText(total + "");
            }
        });

    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    /**
     * Views are looked up once per inflated row and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDeviceModel, tvTemplate, tvPattern,
                tvReduction, tvNum, tvAdd;
        private ImageView imgCart, imgSelector;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDeviceModel = (TextView) itemView.findViewById(R.id.tv_device_model);
            tvTemplate = (TextView) itemView.findViewById(R.id.tv_template);
            tvPattern = (TextView) itemView.findViewById(R.id.tv_pattern);
            tvReduction = (TextView) itemView.findViewById(R.id.tv_reduction);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            imgCart = (ImageView) itemView.findViewById(R.id.img_cart);
            imgSelector = (ImageView) itemView.findViewById(R.id.img_selector);
        }
    }
}

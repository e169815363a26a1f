/*
 * Shows one row per cart entry on the order-creation screen, filling three text views and a cart
 * image from each entry. The list is held by reference and never changed here, so whoever changes
 * it must notify the adapter. Each image is either loaded from a URL through Glide or decoded from
 * its string into a bitmap.
 */
package com.selnolin.lensunc.ui.adapter.order;

import android.app.Activity;
import android.text.TextUtils;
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
import com.xinlan.imageeditlibrary.editimage.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderAdapter extends RecyclerView.Adapter<CreateOrderAdapter.ViewHolder> {

    private Activity mContext;
    /**
     * Holds the caller's list object itself; the constructor replaces the empty list it starts
     * with.
     */
    public List<CartBean.DataBean.ListBean> mEntityList = new ArrayList<>();

    public CreateOrderAdapter(Activity mContext, List<CartBean.DataBean.ListBean> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_order_create_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvDeviceModel.setText(mEntityList.get(position).getCname());
        holder.tvTemplate.setText(mEntityList.get(position).getFname());
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // local_images string resource.
        if (!TextUtils.isEmpty(mEntityList.get(position).getGname())){
            holder.tvPattern.setText(mEntityList.get(position).getGname());
        }else {
            holder.tvPattern.setText(mContext.getResources().getString(R.string.local_images));
        }

        // The image gets a fixed height of 130 dp, converted to pixels by dip2px, and its width
        // follows the image; this is reset on every bind, so recycled rows never keep an old size.
        ViewGroup.LayoutParams params = holder.imgCart.getLayoutParams();
        params.height = DensityUtil.dip2px(mContext, 130);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.imgCart.setLayoutParams(params);

        // Only strings that start with "http" go to Glide; any other string is handed to
        // BitmapAndStringUtils.stringToBitmap and shown as a bitmap. A null image string would
        // throw here, so every entry needs one.
        if (mEntityList.get(position).getImg().startsWith("http")) {
            GlideUtil.loadImageView(mContext, mEntityList.get(position).getImg(), holder.imgCart);
        } else {
            holder.imgCart.setImageBitmap(BitmapAndStringUtils.stringToBitmap(mEntityList.get(position).getImg()));
        }

    }


    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDeviceModel;
        private TextView tvTemplate;
        private TextView tvPattern;
        private ImageView imgCart;

        public ViewHolder(View view) {
            super(view);

            tvDeviceModel = (TextView) view.findViewById(R.id.tv_device_model);
            tvTemplate = (TextView) view.findViewById(R.id.tv_template);
            tvPattern = (TextView) view.findViewById(R.id.tv_pattern);
            imgCart = (ImageView) view.findViewById(R.id.img_cart);
        }
    }
}

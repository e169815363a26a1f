/*
 * Lists category rows showing name and count. The row whose id equals isCategory is drawn with
 * white text on anniu_main. Other rows are styled by parity, and the last row gets its own
 * background drawable. Taps on a row's layout are forwarded with the holder's position to a
 * listener of GalleryClassAdapter's OnItemClickListener type. setIsCategory changes the
 * highlighted id and redraws every row.
 */
package com.selnolin.lensunc.ui.adapter.custom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.custom.CustomListClassBean;
import com.selnolin.lensunc.ui.adapter.gallery.GalleryClassAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomListClassAdapter extends RecyclerView.Adapter<CustomListClassAdapter.ViewHolder> {

    /**
     * The caller's list is kept as passed, so setCheck in setIsCategory changes the caller's
     * beans.
     */
    public List<CustomListClassBean.DataBean.ListBean> mEntityList = new ArrayList<>();

    public int isPosition = -1;

    /**
     * Id of the highlighted category, compared with each row's getId. The default 0 highlights a
     * row only if some row has id 0.
     */
    public int isCategory = 0;

    private Activity mContext;

    public GalleryClassAdapter.OnItemClickListener itemClickListener;

    public CustomListClassAdapter(Activity context, List<CustomListClassBean.DataBean.ListBean> list) {
        mContext = context;
        mEntityList = list;
    }

    @Override
    public CustomListClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_custom_list_type_item, parent, false);
        CustomListClassAdapter.ViewHolder vh = new CustomListClassAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomListClassAdapter.ViewHolder holder, int position) {
        // Even rows that are not selected use text_main8, with anniu40 when last and anniu_22
        // otherwise. Odd rows that are not selected use white text, with anniu8 when last and
        // anniu_23 otherwise. For example, with 3 rows, unselected row 2 is even and last, so it
        // gets anniu40.
        if (position % 2 == 0) {
            if (isCategory == mEntityList.get(position).getId()) {
                holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.rlClass.setBackgroundResource(R.drawable.anniu_main);
            } else {
                holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.text_main8));
                if (mEntityList.size() == position + 1) {
                    holder.rlClass.setBackgroundResource(R.drawable.anniu40);
                } else {
                    holder.rlClass.setBackgroundResource(R.drawable.anniu_22);
                }
            }
        } else {
            if (isCategory == mEntityList.get(position).getId()) {
                holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.rlClass.setBackgroundResource(R.drawable.anniu_main);
            } else {
                holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.white));
                if (mEntityList.size() == position + 1) {
                    holder.rlClass.setBackgroundResource(R.drawable.anniu8);
                } else {
                    holder.rlClass.setBackgroundResource(R.drawable.anniu_23);
                }
            }
        }

        // Name and count are separated by four spaces.
        holder.tvClass.setText(mEntityList.get(position).getName() + "    " + mEntityList.get(position).getCount());

    }

    public void setOnItemClickListener(GalleryClassAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setIsPosition(int isPosition) {
        this.isPosition = isPosition;
    }

    public void setIsCategory(int categoryId) {
        this.isCategory = categoryId;
        // An id of -1 also clears the check flag on every bean before the redraw.
        if (categoryId == -1) {
            for (int i = 0; i < mEntityList.size(); i++) {
                mEntityList.get(i).setCheck(false);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout rlClass;
        private TextView tvClass;

        public ViewHolder(View itemView) {
            super(itemView);
            rlClass = (LinearLayout) itemView.findViewById(R.id.rl_class);
            tvClass = (TextView) itemView.findViewById(R.id.tv_class);
            rlClass.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The position is read from the holder at tap time, so the listener gets the row
                // the holder currently shows rather than one captured at bind.
                itemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    /**
     * Declared here, but the listener field and setter above use GalleryClassAdapter's interface
     * of the same shape.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}

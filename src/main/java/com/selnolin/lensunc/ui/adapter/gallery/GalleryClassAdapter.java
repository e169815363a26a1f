/*
 * Shows gallery categories as rows of name and count, alternating two styles by even and odd
 * position. A checked row is drawn white on anniu_main. A click on a row's container reports the
 * holder's current position to itemClickListener. mEntityList is public and is the caller's own
 * list, and addData appends to that same list and then rebinds every row.
 */
package com.selnolin.lensunc.ui.adapter.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.gallery.GalleryClassBean;

import java.util.ArrayList;
import java.util.List;

public class GalleryClassAdapter extends RecyclerView.Adapter<GalleryClassAdapter.ViewHolder> {

    private Activity mContext;
    /**
     * The constructor replaces this initial list with the caller's reference.
     */
    public List<GalleryClassBean.DataBean.ListBean> mEntityList = new ArrayList<>();


    public GalleryClassAdapter(Activity context, List<GalleryClassBean.DataBean.ListBean> entityList) {
        this.mContext = context;
        // No copy is made, so addData later changes the caller's list too. If null is passed,
        // addData and getItemCount throw.
        mEntityList = entityList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout rlClass;
        private TextView tvClass;


        public ViewHolder(View view) {
            super(view);
            rlClass = (LinearLayout) view.findViewById(R.id.rl_gallery_class);
            tvClass = (TextView) view.findViewById(R.id.tv_gallery_class);

            // Only the rl_gallery_class view takes clicks.
            rlClass.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position is read from the holder when the click happens, not captured at
                // bind time.
                itemClickListener.onItemClick(v, getPosition());
            }
        }

    }


    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void addData(List<GalleryClassBean.DataBean.ListBean> entityList){
        // notifyDataSetChanged rebinds all rows, not only the appended ones.
        mEntityList.addAll(entityList);
        notifyDataSetChanged();
    }


    //加载列表布局
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_gallery_class_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Even rows start with text_main8 text and odd rows with white. A checked row then
        // overrides this with white text on anniu_main.
        if (position % 2 == 0) {
            holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.text_main8));

            if (mEntityList.get(position).isChecked()) {
                holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.rlClass.setBackgroundResource(R.drawable.anniu_main);
            } else {
                if(mEntityList.size()==position){
                    holder.rlClass.setBackgroundResource(R.drawable.anniu40);
                }else {
                    holder.rlClass.setBackgroundResource(R.drawable.anniu_22);
                }
            }

        } else {
            holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.white));

            if (mEntityList.get(position).isChecked()) {
                holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.rlClass.setBackgroundResource(R.drawable.anniu_main);
            } else {
                if(mEntityList.size()==position){
                    holder.rlClass.setBackgroundResource(R.drawable.anniu8);
                }else {
                    holder.rlClass.setBackgroundResource(R.drawable.anniu_23);
                }
            }
        }

        // Name and count are joined by four spaces, for example "Portrait    12".
        holder.tvClass.setText(mEntityList.get(position).getName() + "    " + mEntityList.get(position).getCount());

    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }


}

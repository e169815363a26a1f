/*
 * Shows a single-choice list of languages, each row with a name and a checkbox. A tap on either
 * the checkbox or the whole row clears the checked flag on every bean, checks the tapped one,
 * redraws all rows, and then reports the position to the registered listener. The checked state is
 * kept only in the LanguageBean items. Each bind reads that state back, so the checkbox's own
 * toggle is overwritten by the redraw.
 */
package com.selnolin.lensunc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.set.LanguageBean;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private Context mContext;
    private List<LanguageBean.DataBean> mList = new ArrayList<>();
    public LanguageAdapter(Context context, List<LanguageBean.DataBean> dataList) {
        this.mContext = context;
        // Keeps the caller's list, so checked flags set here are visible to the caller.
        this.mList=dataList;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_language,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvLanguage.setText(mList.get(position).getName());
        holder.checkboxLanguage.setChecked(false);

        holder.checkboxLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears all flags first so that at most one language stays checked.
                for(LanguageBean.DataBean data1 : mList) {
                    data1.setChecked(false);
                }
                mList.get(position).setChecked(true);
                notifyDataSetChanged();
                itemClickListener.onItemClick(view, position);

            }
        });
        // The whole row does the same as the checkbox, making the full width tappable.
        holder.llLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(LanguageBean.DataBean data1 : mList) {
                    data1.setChecked(false);
                }
                mList.get(position).setChecked(true);
                notifyDataSetChanged();
                itemClickListener.onItemClick(view, position);
            }
        });

        // Recycled holders may carry another row's check, so it is always reset from the bean.
        if(mList.get(position).isChecked()){
            holder.checkboxLanguage.setChecked(true);
        }else{
            holder.checkboxLanguage.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public class ViewHolder extends  RecyclerView.ViewHolder{
        private     TextView tvLanguage;
        private     CheckBox checkboxLanguage;
        private LinearLayout llLanguage;

        public ViewHolder(View itemView) {
            super(itemView);

            tvLanguage=itemView.findViewById(R.id.tv_language);
            checkboxLanguage=itemView.findViewById(R.id.checkbox_language);
            llLanguage=itemView.findViewById(R.id.ll_language);
        }
    }
    /*******************回调*****************/
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
    /**
     * Called with no null check, so it must be set before any row is tapped.
     */
    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener  mOnItemClickListener){
        this.itemClickListener = mOnItemClickListener;
    }

}

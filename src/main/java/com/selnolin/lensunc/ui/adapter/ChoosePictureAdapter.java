/*
 * Shows downloaded pictures as a three-column grid of tiles whose height follows each picture's
 * aspect ratio, and each tile carries a select toggle. Rows come from addData, which appends, and
 * clearData empties them before a reload. The select flags live on the list beans, so checkAll,
 * clearCheck and the per-tile toggle all change the same shared list and then refresh it. The
 * adapter keeps the hosting ChoosePictureActivity's select-all state in step through setAllCheck
 * and cancelAllCheck. A tap on the image itself is passed to the registered callback.
 */
package com.selnolin.lensunc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.DownloadHtmlBean;
import com.selnolin.lensunc.ui.activity.ChoosePictureActivity;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoosePictureAdapter  extends RecyclerView.Adapter<ChoosePictureAdapter.ViewHolder>{
    private ChoosePictureActivity mContext;
    /**
     * Public and handed out live by getData, so callers see selection flags as they change.
     */
    public List<DownloadHtmlBean.DataBean.ListBean> mEntityList = new ArrayList<>();

    private onItemClickCallback mListener;
    public ChoosePictureAdapter(ChoosePictureActivity context) {
        this.mContext = context;

    }

    public void setOnItemClickCallback(onItemClickCallback listener) {
        this.mListener = listener;
    }

    /**
     * 添加数据
     * @param list
     */
    public void addData(List<DownloadHtmlBean.DataBean.ListBean> list){
         // Appends rather than replaces; call clearData first to show a fresh page.
         mEntityList.addAll(list);
         notifyDataSetChanged();
    }
    /**
     * Marks every row selected and redraws all rows at once.
     */
    public void checkAll(){
        for ( int i=0;i<mEntityList.size();i++) {
            mEntityList.get(i).setSelect(true);
        }
        notifyDataSetChanged();
    }
    public void clearCheck(){
        for ( int i=0;i<mEntityList.size();i++) {
            mEntityList.get(i).setSelect(false);
        }
        notifyDataSetChanged();
    }
    public void clearData(){
        // Notified at once, so the list never draws rows that are gone while a reload runs.
        mEntityList.clear();
        notifyDataSetChanged();
    }
    public  List<DownloadHtmlBean.DataBean.ListBean> getData(){
        return mEntityList;
    }
    @Override
    public ChoosePictureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_picture,parent,false);
        return new ChoosePictureAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Tile width is the screen width minus 10dp of spacing, split into three columns. For
        // example, a 1080px screen with 10dp as 30px gives (1080-30)/3 = 350px.
        params.width= (WUtils.getScreenWidth(mContext)- WUtils.dp2px(mContext,10.0F))/3;
        // Height scales the tile width by the picture's height/width ratio using integer maths.
        // For example, a 350px tile showing a 600x800 picture gets 350*800/600 = 466px.
        params.height=((WUtils.getScreenWidth(mContext)- WUtils.dp2px(mContext,10.0F))/3)*mEntityList.get(position).getHeight()/mEntityList.get(position).getWidth();
        holder.itemView.setLayoutParams(params);
        GlideUtil.loadImageView(mContext,mEntityList.get(position).getImg(),holder.recyclerView_img);
        holder.ivSelect.setImageResource(mEntityList.get(position).isSelect()?R.mipmap.home:R.mipmap.home_w);

        holder.ivSelect.setOnClickListener(view -> {
            // Flips this tile's flag in the shared list, then redraws only this row.
            mEntityList.get(position).setSelect(!mEntityList.get(position).isSelect());
            notifyItemChanged(position);
            //判断是否为全选
            if(mEntityList.get(position).isSelect()){
                //如果有一个不被选中则不全选
                boolean allSelected=true;
                for(int i=0;i<mEntityList.size();i++){
                      if(!mEntityList.get(i).isSelect()){
                          allSelected=false;
                          break;
                      }
                }
                if(allSelected){
                    // Every row is already selected, so checkAll only redraws the rows before the
                    // activity is told to turn select-all on.
                    checkAll();
                    mContext.setAllCheck();
                }else{
                    mContext.cancelAllCheck();
                    LogUtil.d("未全选");
                }
            }else{
                mContext.cancelAllCheck();
            }
        });
        holder.recyclerView_img.setOnClickListener(view -> {
            // Reports the tapped row index and its image URL; nothing happens if no callback is
            // set.
            if (mListener != null) mListener.itemCallback(position, mEntityList.get(position).getImg());
        });
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }
    public class ViewHolder extends  RecyclerView.ViewHolder{
        RoundedImageView recyclerView_img;
        ImageView ivSelect;
        public ViewHolder(View itemView) {
            super(itemView);
            ivSelect=itemView.findViewById(R.id.iv_select);
            recyclerView_img=itemView.findViewById(R.id.recyclerView_img);
        }
    }


    public interface onItemClickCallback {
        void itemCallback(int position, String item);
    }

}

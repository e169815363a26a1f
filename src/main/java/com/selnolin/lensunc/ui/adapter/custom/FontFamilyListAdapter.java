/*
 * Shows a list of font file names as rows, each labelled "Fonts" plus its 1-based position and
 * drawn in the typeface loaded from the assets fonts folder under that name. A tap on a row's text
 * passes the row position to the listener set through setOnFontSelectListener. With no listener
 * set, the tap does nothing. The adapter keeps the caller's list reference rather than a copy.
 */
package com.selnolin.lensunc.ui.adapter.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FontFamilyListAdapter extends RecyclerView.Adapter<FontFamilyListAdapter.FontFamilyHolder> {
    private Context mContext;
    private List<String> mData = new ArrayList<>();
    private OnFontSelectListener mListener;

    public FontFamilyListAdapter(Context context, List<String> data) {
        // data.size() runs before anything is stored, so a null list throws here.
        LogUtil.d("字体样式适配器获取数据"+data.size()+data);
        this.mContext = context;
        this.mData= data;
        notifyDataSetChanged();
    }

    public void setOnFontSelectListener(OnFontSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    public FontFamilyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_font_panel, parent, false);
        return new FontFamilyHolder(view);
    }

    @Override
    public void onBindViewHolder(FontFamilyHolder holder, final int position) {
        LogUtil.d("获取字体样式文件名"+mData.get(position));
        // The font is loaded again on every bind, including rebinds of recycled rows. Each name
        // must match a file under assets/fonts, or createFromAsset throws.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mData.get(position));
        // The label is 1-based, so position 0 shows "Fonts1".
        holder.textView.setText("Fonts" + (position + 1));
        holder.textView.setTypeface(tf);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is captured when the row is bound, so a tap reports the index
                    // from the last bind.
                    mListener.onFontSelect(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        LogUtil.d("获取字体样式长度"+mData.size());
        return mData.size();
    }

    static class FontFamilyHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public FontFamilyHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_panel_view);
        }
    }

    /**
     * 接口：字体点击
     */
    public interface OnFontSelectListener {
        void onFontSelect(int position);
    }
}

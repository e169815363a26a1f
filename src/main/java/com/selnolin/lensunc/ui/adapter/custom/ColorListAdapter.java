/*
 * Lists a palette of colours as tappable swatches plus one trailing cell, and passes every tap to
 * an IColorListAction. The item count is the palette length plus one. getItemViewType marks the
 * position equal to that length as the extra cell, and onCreateViewHolder and onBindViewHolder
 * both branch on that type.
 */
package com.selnolin.lensunc.ui.adapter.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;

/**
 * 文字颜色列表
 * One swatch per colour of the palette, followed by a "more" cell that opens the colour picker.
 */
public class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COLOR = 1;
    private static final int TYPE_MORE = 2;

    private Context mContext;
    private int[] colorsData;
    private IColorListAction mCallback;

    /**
     * The colour array is kept by reference, not copied. Its length fixes the item count, so it
     * must not be null.
     */
    public ColorListAdapter(Context context, int[] colors, IColorListAction action) {
        this.mContext = context;
        this.colorsData = colors;
        this.mCallback = action;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to length−1 are swatches and position length is the more cell. For example,
        // with 8 colours, positions 0–7 are swatches and 8 is more. An empty palette shows only
        // the more cell.
        return position == colorsData.length ? TYPE_MORE : TYPE_COLOR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_color_more, parent, false);
            return new MoreViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_color_list, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ColorViewHolder) {
            ColorViewHolder colorHolder = (ColorViewHolder) holder;
            colorHolder.colorPanelView.setBackgroundColor(colorsData[position]);
            // The listener captures the bound position. This adapter never changes the palette
            // array, so that position still indexes the same colour when tapped.
            colorHolder.colorPanelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback may be null, in which case taps do nothing.
                    if (mCallback != null) {
                        mCallback.onColorSelected(position, colorsData[position]);
                    }
                }
            });
        } else {
            MoreViewHolder moreHolder = (MoreViewHolder) holder;
            moreHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        // The position passed here always equals colorsData.length.
                        mCallback.onMoreSelected(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // 颜色 + 更多
        return colorsData.length + 1;
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorPanelView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorPanelView = itemView.findViewById(R.id.color_panel_view);
        }
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {
        View moreBtn;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreBtn = itemView.findViewById(R.id.color_panel_more);
        }
    }

    /**
     * 颜色选择回调
     */
    public interface IColorListAction {
        void onColorSelected(int position, int color);

        void onMoreSelected(int position);
    }
}

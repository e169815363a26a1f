/*
 * Feeds a grid of icon-and-label cells, where each cell pairs the image resource and string
 * resource at the same index of two parallel arrays. Cells are recycled through a ViewHolder
 * stored in each view's tag.
 */
package com.selnolin.lensunc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.lensunc.R;

public class ImgAdapter extends BaseAdapter {
    private Context context;
    private Integer[] imageIds;
    private Integer[] textIds;

    public ImgAdapter(Context context, Integer[] imageIds, Integer[] textIds) {
        this.context = context;
        this.imageIds = imageIds;
        this.textIds = textIds;
    }
    @Override
    public int getCount() {
        // The cell count comes from imageIds, so textIds must be at least as long.
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return imageIds.length;
    }

    @Override
    public long getItemId(int position) {
        // The image resource id doubles as the stable item id.
        return imageIds [position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
            holder.img = convertView.findViewById(R.id.img);
            holder.text = convertView.findViewById(R.id.text);
            /**将holder的引用绑定到convertView上*/
            convertView.setTag(holder);
        }else {
            /**取出绑定在convertView上的holder*/
            holder = (ViewHolder) convertView.getTag();

        }

        holder.img.setImageResource(imageIds [position]);
        // setText with an Integer resolves it as a string resource id, not as a number.
        holder.text.setText(textIds[position]);

        return convertView;
    }

    /**定义视图*/

    public final class ViewHolder{
        public ImageView img;
        public TextView text;
    }

}

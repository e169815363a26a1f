/*
 * Binds album folders to chip-like tabs and tracks the current folder through each folder's
 * checked flag. A tap clears the flag on every folder and sets it on the tapped one. It then
 * redraws the strip and hands the folder's name and picture list to the listener. The folders list
 * is shared with the caller, so any checked counts or flags the caller changes show on the next
 * redraw.
 */
package com.selnolin.lensunc.ui.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册目录
 * Horizontal strip of album folders. Each tab shows the folder's cover, name and picture count,
 * and how many of its pictures are selected. A tap marks that folder as the current one and
 * reports its name and pictures.
 */
public class PictureAlbumDirectoryAdapter extends RecyclerView.Adapter<PictureAlbumDirectoryAdapter.ViewHolder> {

    private Context mContext;
    private List<LocalMediaFolder> folders = new ArrayList<>();
    /**
     * Zero until setMimeType is called; it only matters when it equals PictureMimeType.ofAudio().
     */
    private int mimeType;
    private OnItemClickListener onItemClickListener;

    public PictureAlbumDirectoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The list is kept by reference, so getFolderData returns the same list.
     */
    public void bindFolderData(List<LocalMediaFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    /**
     * Audio folders have no picture to show as cover.
     */
    public void setMimeType(int mimeType) {
        // No redraw is requested here. Call this before bindFolderData, or the old cover setting
        // stays until the next bind.
        this.mimeType = mimeType;
    }

    public List<LocalMediaFolder> getFolderData() {
        return folders;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_directory, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the click listener refers to the folder bound at this position.
        final LocalMediaFolder folder = folders.get(position);
        // The label is the name followed by the folder's picture count; for example, a folder
        // named Camera with 42 pictures reads Camera(42).
        holder.tvFolderName.setText(folder.getName() + "(" + folder.getImageNum() + ")");
        if (mimeType == PictureMimeType.ofAudio()) {
            holder.ivFirstImage.setVisibility(View.GONE);
        } else {
            holder.ivFirstImage.setVisibility(View.VISIBLE);
            GlideUtil.loadImageView(mContext, folder.getFirstImagePath(), holder.ivFirstImage);
        }
        // 已选数量, hidden while nothing in the folder is selected
        if (folder.getCheckedNum() > 0) {
            holder.tvSign.setVisibility(View.VISIBLE);
            holder.tvSign.setText(String.valueOf(folder.getCheckedNum()));
        } else {
            holder.tvSign.setVisibility(View.GONE);
        }
        // The current folder looks like a selected chip.
        holder.itemView.setBackgroundResource(folder.isChecked() ? R.drawable.anniu15 : R.drawable.anniu2);
        holder.tvFolderName.setTextColor(ContextCompat.getColor(mContext, folder.isChecked() ? R.color.white : R.color.main));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every folder first leaves exactly one checked folder after a tap,
                // whichever one was checked before.
                for (LocalMediaFolder mediaFolder : folders) {
                    mediaFolder.setChecked(false);
                }
                folder.setChecked(true);
                // The whole strip is redrawn because the previously current tab may be at any
                // position.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    // The list returned by folder.getImages() is passed as is.
                    onItemClickListener.onItemClick(folder.getName(), folder.getImages());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFirstImage;
        TextView tvFolderName;
        TextView tvSign;

        public ViewHolder(View itemView) {
            super(itemView);
            ivFirstImage = itemView.findViewById(R.id.iv_first_image);
            tvFolderName = itemView.findViewById(R.id.tv_folder_name);
            tvSign = itemView.findViewById(R.id.tv_sign);
        }
    }

    /**
     * 目录点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(String folderName, List<LocalMedia> images);
    }
}

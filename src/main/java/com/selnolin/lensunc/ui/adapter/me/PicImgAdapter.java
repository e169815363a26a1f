package com.selnolin.lensunc.ui.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片网格
 * Grid of the pictures of one album folder, optionally led by a camera tile. A tap on a picture
 * reports onPictureClick; a tap on its tick selects or unselects it and reports onChange with the
 * whole selection. In single mode (config.selectionMode == 1) a new pick replaces the old one; in
 * multiple mode picks stop at config.maxSelectNum.
 */
public class PicImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private Context mContext;
    private PictureSelectionConfig config;
    private boolean showCamera;
    /**
     * Starts empty so that the counts work before bindImagesData. With the camera tile on, there
     * is then one item.
     */
    private List<LocalMedia> images = new ArrayList<>();
    private List<LocalMedia> selectImages = new ArrayList<>();
    private OnPhotoSelectChangedListener imageSelectChangedListener;

    public PicImgAdapter(Context context, PictureSelectionConfig config) {
        this.mContext = context;
        this.config = config;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setOnPhotoSelectChangedListener(OnPhotoSelectChangedListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
    }

    /**
     * Shows the given pictures; the list is kept by reference.
     */
    public void bindImagesData(List<LocalMedia> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Takes a copy of the given selection as the adapter's own selection and reports it through
     * onChange (the screen ignores the first report, made while it is being set up).
     */
    public void bindSelectImages(List<LocalMedia> images) {
        List<LocalMedia> selection = new ArrayList<>();
        // A null list gives an empty selection.
        if (images != null) {
            selection.addAll(images);
        }
        this.selectImages = selection;
        if (imageSelectChangedListener != null) {
            imageSelectChangedListener.onChange(selectImages);
        }
    }

    /**
     * @return the adapter's own selection list; changes to it change the selection
     */
    public List<LocalMedia> getSelectedImages() {
        return selectImages;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    @Override
    public int getItemViewType(int position) {
        // The camera tile can only be at position 0.
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public int getItemCount() {
        // Example: 10 pictures with the camera tile gives 11 items.
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMERA) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_camera, parent, false);
            return new CameraHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.itemView.setOnClickListener(v -> {
                if (imageSelectChangedListener != null) {
                    imageSelectChangedListener.onTakePhoto();
                }
            });
            return;
        }
        final ViewHolder contentHolder = (ViewHolder) holder;
        // The camera tile shifts the pictures by one place.
        final int index = showCamera ? position - 1 : position;
        // Example: with the camera tile, adapter position 3 shows images.get(2).
        final LocalMedia image = images.get(index);
        GlideUtil.loadImageView(mContext, image.getPath(), contentHolder.ivPicture);
        // R.mipmap.home marks a selected picture and home_w an unselected one.
        contentHolder.ivCheck.setImageResource(isSelected(image) ? R.mipmap.home : R.mipmap.home_w);

        contentHolder.ivCheck.setOnClickListener(v -> changeCheckboxState(contentHolder, image));
        contentHolder.ivPicture.setOnClickListener(v -> {
            if (imageSelectChangedListener != null) {
                // index points into images, not to the adapter position.
                imageSelectChangedListener.onPictureClick(image, index);
            }
        });
    }

    /**
     * Selection is matched by path, not by object identity, so an equal-path LocalMedia from
     * another list counts as selected.
     */
    private boolean isSelected(LocalMedia image) {
        for (LocalMedia media : selectImages) {
            if (media.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 选中/取消选中 one picture and report the new selection.
     */
    private void changeCheckboxState(ViewHolder contentHolder, LocalMedia image) {
        if (isSelected(image)) {
            for (LocalMedia media : selectImages) {
                if (media.getPath().equals(image.getPath())) {
                    // The loop breaks right after remove; going on with the for-each after a
                    // removal would throw ConcurrentModificationException.
                    selectImages.remove(media);
                    break;
                }
            }
        } else {
            if (config.selectionMode == 1) {
                // 单选: the old pick is dropped and its tile redrawn
                selectImages.clear();
                // The old pick may be on any tile, so every tile is redrawn.
                notifyDataSetChanged();
            } else if (selectImages.size() >= config.maxSelectNum) {
                return;
            }
            selectImages.add(image);
        }
        // getAdapterPosition gives the holder's current place, which stays right even if items
        // moved since this bind.
        notifyItemChanged(contentHolder.getAdapterPosition());
        if (imageSelectChangedListener != null) {
            // The listener receives the adapter's live list, not a copy.
            imageSelectChangedListener.onChange(selectImages);
        }
    }

    static class CameraHolder extends RecyclerView.ViewHolder {
        public CameraHolder(View itemView) {
            super(itemView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.iv_picture);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }
    }

    /**
     * 选择回调
     */
    public interface OnPhotoSelectChangedListener {
        void onTakePhoto();

        void onChange(List<LocalMedia> selectImages);

        void onPictureClick(LocalMedia media, int position);
    }
}

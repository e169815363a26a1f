/*
 * Holds the three image views of one banner page, looked up by id once in the constructor so
 * AdapterBanner's onBindView can set them on each bind without searching the layout.
 */
package com.selnolin.lensunc.ui.adapter.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selnolin.lensunc.R;

public class BannerHolder extends RecyclerView.ViewHolder {

    public RoundedImageView imageView;

    public ImageView backImg;

    public RoundedImageView phone_model;

    public BannerHolder(View view) {
        super(view);
        imageView = (RoundedImageView) view.findViewById(R.id.img_banner);
        phone_model = (RoundedImageView) view.findViewById(R.id.phone_model);
        backImg = (ImageView) view.findViewById(R.id.back_img);
    }
}

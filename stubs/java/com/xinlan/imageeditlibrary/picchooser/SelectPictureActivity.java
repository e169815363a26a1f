/*
 * Stand-in for com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity of the xinlan image-edit
 * library (not served by any registry). CustomFragment starts it for a result; it lists the
 * device's pictures (MediaStore) in a grid built in code, and a tap returns RESULT_OK with the
 * picture's file path under the extra "imgPath". Must be declared in the app's manifest.
 */
package com.xinlan.imageeditlibrary.picchooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册图片
 */
public class SelectPictureActivity extends Activity {

    private static final String IMG_PATH = "imgPath";

    private final List<String> mPaths = new ArrayList<>();
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        mCellSize = (getResources().getDisplayMetrics().widthPixels - 2 * spacing) / 3;

        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setContentView(gridView);

        loadPictures();
        gridView.setAdapter(new PictureAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(IMG_PATH, mPaths.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 按时间倒序读取相册图片路径 (跳过已不存在的文件)
     */
    private void loadPictures() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path != null && new File(path).exists()) {
                    mPaths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private final class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(SelectPictureActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
            }
            Glide.with(SelectPictureActivity.this).load(new File(mPaths.get(position))).into(imageView);
            return imageView;
        }
    }
}

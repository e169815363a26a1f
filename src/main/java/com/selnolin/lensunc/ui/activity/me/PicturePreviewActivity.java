package com.selnolin.lensunc.ui.activity.me;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.observable.ImagesObservable;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.utils.EventBusUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

/**
 * 图片预览与裁剪: 裁剪结果交回 PicUcropActivity, 并以 ImgUpdateEvent(path, imgType) 通知发起选择的页面
 */
public class PicturePreviewActivity extends BaseActivity {

    private ImageView ivBack;
    private ImageView ivPreview;
    private TextView tvOk;

    private String path;
    private String imgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        hideControlLayout();
    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        tvOk = (TextView) findViewById(R.id.tv_title_right);
        tvOk.setText(R.string.crop_done);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        imgType = bundle.getString("imgType");
        // 选中预览带 previewSelectList; 点击预览从 ImagesObservable 取整个列表和下标
        List<LocalMedia> medias = bundle.getBoolean("bottom_preview")
                ? (List<LocalMedia>) bundle.getSerializable("previewSelectList")
                : ImagesObservable.getInstance().readLocalMedias();
        int position = bundle.getInt("position", 0);
        if (medias == null || medias.isEmpty() || position >= medias.size()) {
            finish();
            return;
        }
        path = WUtils.getRealPathFromUri(mContext, medias.get(position).getPath());
        ivPreview.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(out)).start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            EventBusUtils.post(new ImgUpdateEvent(UCrop.getOutput(data).getPath(), imgType));
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            setResult(resultCode, data);
            finish();
        }
    }
}

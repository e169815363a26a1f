/*
 * Shows one picture from the album grid, lets the user crop it with UCrop by tapping the right
 * title button, and hands the cropped file back. The intent extras decide which list and which
 * index the picture comes from. imgType decides whether the crop is uploaded first. initData sets
 * path as the crop source. The crop comes back in onActivityResult, which sends it to
 * uploadMaterial or straight to done.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.observable.ImagesObservable;
import com.luck.picture.lib.rxbus2.RxBus;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.picture.UploadBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.yalantis.ucrop.UCrop;
import com.yolanda.nohttp.NoHttp;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 图片预览与裁剪: 裁剪结果交回 PicUcropActivity, 并以 ImgUpdateEvent(path, imgType) 通知发起选择的页面;
 * imgType "0"(图片管理添加素材)时先把裁剪结果上传为素材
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
        // The right title button doubles as the crop button; onClick starts UCrop when it is
        // tapped.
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
        // imgType is kept in a field because onActivityResult reads it only after the crop screen
        // returns.
        imgType = bundle.getString("imgType");
        // 选中预览带 previewSelectList; 点击预览从 ImagesObservable 取整个列表和下标
        List<LocalMedia> medias = bundle.getBoolean("bottom_preview")
                ? (List<LocalMedia>) bundle.getSerializable("previewSelectList")
                : ImagesObservable.getInstance().readLocalMedias();
        int position = bundle.getInt("position", 0);
        // An empty or missing list, or an index past its end, closes the screen at once, so path
        // is set only when a picture exists. For example, three pictures with position 3 finish
        // here.
        if (medias == null || medias.isEmpty() || position >= medias.size()) {
            finish();
            return;
        }
        // path is used twice: as the crop source in onClick and as the original path recorded in
        // done. It goes into new File(path), so it must be a file path.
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
                // Each tap gets a new file name from the current time in milliseconds, so a second
                // crop does not overwrite the first result in the cache directory.
                File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                // UCrop returns to onActivityResult with UCrop.REQUEST_CROP, where the output Uri
                // is read back with UCrop.getOutput.
                UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(out)).start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop matches neither branch, so the user stays on the preview and can crop
        // again.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            if ("0".equals(imgType)) {
                uploadMaterial(data);
            } else {
                // 发起选择的页面还在后台订阅着; 不用粘性事件, 以后打开的页面不会再收到这张图
                EventBus.getDefault().post(new ImgUpdateEvent(UCrop.getOutput(data).getPath(), imgType));
                done(data);
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            // The error intent is passed on unchanged, so the caller can read the UCrop error from
            // it.
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * 裁剪好的图片作为最终结果(2771)交给选图页, 选图页随之关闭
     */
    private void done(Intent data) {
        String cutPath = UCrop.getOutput(data).getPath();
        // The LocalMedia keeps the uncropped path as its path and the crop as its cut path, and is
        // flagged as cut, so receivers that check the cut flag take the cropped file.
        LocalMedia media = new LocalMedia(path, 0, true, 0, 1, PictureMimeType.ofImage());
        media.setCut(true);
        media.setCutPath(cutPath);
        media.setPictureType(PictureMimeType.createImageType(cutPath));
        RxBus.getDefault().post(new EventEntity(2771, Collections.singletonList(media)));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 上传为我的素材, 成功后返回, 图片管理页回到前台时重新加载列表
     */
    private void uploadMaterial(final Intent data) {
        // mRequest comes from BaseActivity and is assigned afresh on each upload.
        mRequest = NoHttp.createStringRequest(HttpIP.Upload_File, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("type", 2);
        mRequest.add("num", 1);
        mRequest.add("pic_1", new File(UCrop.getOutput(data).getPath()));
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<UploadBean>(this, true, UploadBean.class) {
            @Override
            public void doWork(UploadBean bean, String code) {
                // Only code "1" counts as success, and done then runs with the crop intent
                // captured in data. Any other code shows the server's message and keeps the
                // preview open, so the user can tap the crop button again.
                if (TextUtils.equals("1", code)) {
                    done(data);
                } else {
                    showToast(bean.getMsg());
                }
            }
        }, true, true);
    }
}

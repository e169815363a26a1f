/*
 * Lets the user write a comment on one order, attach one image and post both to the order-action
 * endpoint. The order arrives as a serialized list item in the intent, and the image path arrives
 * later through a sticky ImgUpdateEvent after the user picks a picture in PicUcropActivity.
 * Tapping publish requires both text and image. handleDegree then reads the photo's EXIF rotation,
 * and for a rotated photo it writes an upright copy to a fixed temp file before setData uploads
 * it. The temp file is deleted in the request's onFinally callback.
 */
package com.selnolin.lensunc.ui.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.order.OrderActionBean;
import com.selnolin.lensunc.bean.order.OrderBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.me.PicUcropActivity;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderCommentActivity extends BaseActivity {

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private CheckBox tvTitleRightAll;
    private RoundAngleImageView imgOrder;
    private LinearLayout llOrderContext;
    /**
     * Filled in onCreate from the intent extra, then read by initData and by the publish path,
     * neither of which checks it for null, so the activity must be started with this extra.
     */
    public OrderBean.DataBean.ListBean orderBean;
    private TextView tvDeviceModel;
    private TextView tvTemplate;
    private TextView tvPattern;
    private RelativeLayout rlAddPic;
    private ImageView imgAddPic;
    private ImageView imgPic;
    private TextView tvPublish;
    private EditText etRemark;
    private CheckBox checkboxAnonymous;
    /**
     * Sent as the is_anonymous form field: 1 while the anonymous box is checked, otherwise 0.
     */
    private int is_anonymous=0;
    /**
     * Set only by onEvent; while it is null or empty, publishing is refused with the select-image
     * toast.
     */
    private String filePath;
    /**
     * Fixed name of the rotated copy under Consts.DOWNLOAD_PLT; each rotated publish overwrites
     * it, and onFinally deletes it.
     */
    private String saveImageName="tempImage.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra keyed "order_no" holds the whole OrderBean list item, not just the order
        // number; setData later takes the number from it with getOrder_no().
        orderBean = (OrderBean.DataBean.ListBean) getIntent().getSerializableExtra("order_no");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);

        hideControlLayout();
    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        imgOrder = (RoundAngleImageView) findViewById(R.id.img_order);
        llOrderContext = (LinearLayout) findViewById(R.id.ll_order_context);
        tvDeviceModel = (TextView) findViewById(R.id.tv_device_model);
        tvTemplate = (TextView) findViewById(R.id.tv_template);
        tvPattern = (TextView) findViewById(R.id.tv_pattern);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        tvTitleRightAll = (CheckBox) findViewById(R.id.tv_title_right_all);
        rlAddPic = (RelativeLayout) findViewById(R.id.rl_add_pic);
        etRemark = (EditText) findViewById(R.id.et_remark);
        checkboxAnonymous = (CheckBox) findViewById(R.id.checkbox_anonymous);
        changeTitle(getResources().getString(R.string.enter_comment));

        llTitleBg.setBackgroundResource(R.color.white);
        imgAddPic = (ImageView) findViewById(R.id.img_add_pic);
        imgPic = (ImageView) findViewById(R.id.img_pic);

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        // Mirrors the checkbox into the 0/1 flag that setData sends.
        checkboxAnonymous.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkboxAnonymous.setChecked(true);
                is_anonymous=1;

            } else {
                checkboxAnonymous.setChecked(false);
                is_anonymous=0;

            }
        });
        rlAddPic.setOnClickListener(this);
        tvPublish.setOnClickListener(this);

    }

    @Override
    public void initData() {

        tvDeviceModel.setText(getResources().getString(R.string.device_model) + orderBean.getCname());
        tvTemplate.setText(getResources().getString(R.string.template) + orderBean.getFname());
        tvPattern.setText(getResources().getString(R.string.pattern) + orderBean.getGname());
        GlideUtil.loadImageView(mContext, orderBean.getProduct_img(), imgOrder);
    }


    /**
     * 刷新评论图片
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ImgUpdateEvent imgUpdateEvent) {
        // Only type "2" events are handled, matching the imgType "2" that onClick passes to
        // PicUcropActivity; other image updates are ignored. Because the subscription is sticky,
        // an event posted earlier is still delivered on registration.
        if (imgUpdateEvent.getType().equals("2")) {
            filePath = imgUpdateEvent.getFilePath();
            GlideUtil.loadImageView(mContext, filePath, imgPic);
        }

    }

    // 获取图片的旋转角度
    private int getBitmapDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag falls back to ORIENTATION_NORMAL, and every orientation other than the
            // three rotations (mirrored ones included) leaves degree at 0. An IOException also
            // returns 0, so the file is then uploaded as it is.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照某个角度进行旋转
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // With filter set to true, rotating a 4000x3000 bitmap by 90 gives 3000x4000. If
        // createBitmap runs out of memory, returnBm stays null and the unrotated input is
        // returned.
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        // The source is recycled only when a new bitmap was produced, so callers must not use bm
        // again after a successful rotation.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_add_pic:
                // imgType "2" is the tag that onEvent checks for when the chosen picture comes
                // back.
                Intent intent = new Intent(mContext, PicUcropActivity.class);
                intent.putExtra("imgType", "2");
                intent.putExtra("type", 1);

                mContext.startActivity(intent);
                break;
            case R.id.tv_publish:

                // The comment text is checked before the image, so with both missing only the
                // enter-text toast shows.
                if (!TextUtils.isEmpty(etRemark.getText().toString())) {
                    if ( !TextUtils.isEmpty(filePath)) {

                        handleDegree(orderBean.getOrder_no(), filePath);

                    }else {

                        showToast(getString(R.string.select_image));
                    }
                } else {
                    showToast(getString(R.string.enter_comment_text));
                }
                break;
        }
    }

    /**
     * Degree 0 uploads the user's own file directly. Any other degree decodes the whole file,
     * rotates it, saves it as JPEG and uploads the saved copy. Only in that case does the later
     * delete in onFinally touch a file this method created.
     */
    private void handleDegree(String orderNo, String filePath) {
        int degree = getBitmapDegree(filePath);
        LogUtil.d("获取图片旋转角度" + degree);
        if (degree == 0) {
            setData(orderNo, filePath);
        } else {

            Bitmap selectImage = BitmapFactory.decodeFile(filePath);
            Bitmap bitmap = rotateBitmapByDegree(selectImage, degree);
            saveBitmap(saveImageName, bitmap);
            setData(orderNo, Consts.DOWNLOAD_PLT + saveImageName);

        }
    }

    /*
     * 保存图片到下载目录
     */
    void saveBitmap(String bitName, Bitmap mBitmap) {
        LogUtil.d("Save Bitmap", "Ready to save picture");
        String fileName = null;
        //默认存放图片的文件夹的路径
        String path = Consts.DOWNLOAD_PLT;
        LogUtil.d("Save Bitmap", "Save Path=" + path);
        //判断文件夹是否存在，如果不存在则创建文件夹
        fileIsExist(path);
        fileName = bitName;//图片名字

        // The file is created or overwritten at quality 80. An IOException is only logged, and
        // handleDegree still calls setData with the path.
        File file = new File(path, fileName);
        try {
            FileOutputStream fout = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
            fout.flush();
            fout.close();
            LogUtil.d("Save Bitmap", "The picture is save to your phone!");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void fileIsExist(String fileAdd) {
        File file = new File(fileAdd);
        // mkdir creates only the last folder of the path; missing parent folders are not created.
        if (!file.exists())
            file.mkdir();
    }


    public void setData(String orderNO,String filePath) {

        // Builds a multipart POST with action type 3, a single picture in pic_1 (so num is 1), the
        // comment text and the anonymous flag; the user id comes from preferences.
        Request request = NoHttp.createStringRequest(HttpIP.Order_Action, RequestMethod.POST);
        request.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        request.add("order_no", orderNO);
        request.add("type",3);
        request.add("pic_1",new File(filePath));
        request.add("num",1);
        request.add("content", etRemark.getText().toString());
        request.add("is_anonymous", is_anonymous);

        CallServer.getRequestInstance().add(mContext, 0, request, new CustomHttpLensunListener<OrderActionBean>(mContext, true, OrderActionBean.class) {
            @Override
            public void doWork(OrderActionBean orderActionBean, String msgCode) {

                // Only message code "1" counts as success. It posts REFRESH_COMMENT for listeners
                // to reload, shows the server's message and closes the screen; other codes do
                // nothing here.
                if (TextUtils.equals("1", msgCode)) {
                    EventBus.getDefault().post(Consts.REFRESH_COMMENT);
                    showToast(orderActionBean.getMsg());
                    finish();
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                super.onFinally(jsonObject, code, isSuccess);
                // Targets only the temp name, so when the original image was uploaded directly,
                // the user's file is never deleted.
                File file = new File(Consts.DOWNLOAD_PLT + saveImageName);
                if (file.exists())file.delete();
            }
        }, true, true);

    }

}

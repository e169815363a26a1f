/*
 * Previews a custom design on phone-case scenes and offers saving, sharing and submitting it. The
 * design image string, back image and back size come from the activity bundle, and the other ids
 * and names come from intent string extras. A POST for the category's preview scenes fills a
 * square Banner; AdapterBanner gets the scene list together with the design bitmap and back-image
 * data. The save action uploads Consts.parentBitmap as a single work and closes the screen on
 * success. Sharing sends the design to Facebook through OnekeyShare, and submitting forwards every
 * received value unchanged to PreviewDetailActivity.
 */
package com.selnolin.lensunc.ui.activity.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mob.MobSDK;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.custom.PreviewBean;
import com.selnolin.lensunc.bean.picture.UploadBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.banner.AdapterBanner;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.selnolin.lensunc.utils.BitmapAndStringUtils;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.yolanda.nohttp.NoHttp;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 预览页面
 */

public class PreviewActivity extends BaseActivity {

    private static final String TAG = "PreviewActivity";
    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private CheckBox tvTitleRightAll;
    private TextView tvTitleRight;
    private RoundAngleImageView previewImg;
    private Banner banner;
    private LinearLayout llImg;
    private TextView tvShare;
    private TextView tvSaveWork;
    private TextView tvSubmit;
    /**
     * Public static, so it is shared across instances. It is overwritten from the bundle in
     * initView and read later by the banner callback and by sharing.
     */
    public static String filePath;
    /**
     * Public static and only read in this class. The banner uses it as the design image when
     * filePath is empty.
     */
    public static Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_preview);
        hideControlLayout();
        // Posts the plain string "hideDIY" on the default EventBus; subscribers to String events
        // receive it as soon as this screen is created.
        EventBus.getDefault().post("hideDIY");
    }

    private List<String> bannerList = new ArrayList<>();
    private String fileName = "";
    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRightAll = (CheckBox) findViewById(R.id.tv_title_right_all);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        previewImg = (RoundAngleImageView) findViewById(R.id.preview_img);
        banner = (Banner) findViewById(R.id.banner);
        llImg = (LinearLayout) findViewById(R.id.ll_img);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvSaveWork = (TextView) findViewById(R.id.tv_save_work);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);

        // These four values come from getBundle(), while the remaining values are read from intent
        // string extras in initData.
        filePath = getBundle().getString("img");
        phoneBackImg = getBundle().getString("phone_back_img");
        backWidth = getBundle().getInt("back_width");
        backHeight = getBundle().getInt("back_height");

        llTitleBg.setBackgroundResource(R.color.white);
        changeTitle(getResources().getString(R.string.preview));
        fileName = "";
        // Makes the banner square, with each side equal to the screen width; on a 1080 px wide
        // screen it becomes 1080×1080.
        banner.getLayoutParams().height = WUtils.getScreenWidth(mContext);
        banner.getLayoutParams().width = WUtils.getScreenWidth(mContext);
        LogUtil.d("initView: banner-height=" + WUtils.getScreenWidth(mContext));

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvSaveWork.setOnClickListener(this);
    }

    private String cid;//版本id
    private String gid;//机型id
    private String imgName;// 拼图图片的名称
    private String plt_name; //花样名字
    private String fid;//花样id
    private String name;//版本名称
    /**
     * Kept as strings and passed through unchanged to the detail screen.
     */
    private String width;//gid机型尺寸的宽
    private String height;//gid机型尺寸的高
    private String category;//分类id
    private String category_id;
    private String phoneBackImg;
    /**
     * Size of the phone back image, passed to AdapterBanner and forwarded on submit.
     */
    private int backWidth,backHeight;
    @Override
    public void initData() {

        cid = getIntent().getStringExtra("cid");
        gid = getIntent().getStringExtra("gid");
        imgName = getIntent().getStringExtra("gidName");
        fid = getIntent().getStringExtra("fid");
        name = getIntent().getStringExtra("name");
        category_id = getIntent().getStringExtra("category_id");
        plt_name = getIntent().getStringExtra("plt_name");
        width = getIntent().getStringExtra("width");
        height = getIntent().getStringExtra("height");
        category = getIntent().getStringExtra("category");

        Log.e(TAG, "initData: "
                + "cid:" + cid
                + "gid" + gid
                + "fid:" + fid
                + "name:" + name
                + "width:" + width
                + "height:" + height);
        LogUtil.d("=-=预览页面接收值,width=" + width + "\ncid=" + cid + "\ngid=" + gid + "\ngidName=" + imgName
                + "\nfid=" + fid + "\nname=" + name + "\nplt_name=" + plt_name
                + "\ncategory_id=" + category_id
                + "\nheight=" + height
                + "\ncategory=" + category
                + "\nphone_back_img=" + phoneBackImg
                + "\nback_width=" + backWidth
                + "\nback_height=" + backHeight);

        // A null or empty category is sent as "", so the request parameter is never null; both
        // branches still load the banner.
        if (!TextUtils.isEmpty(category)) {
            httpBanner(category);
        }else {
            httpBanner("");
        }
    }


    private void httpBanner(String category_id) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.Preview_Scene, Consts.POST);
            mRequest.add("id", category_id);
            CallServer.getRequestInstance().add(PreviewActivity.this, 0, mRequest, new CustomHttpLensunListener<PreviewBean>(PreviewActivity.this, true, PreviewBean.class) {
                @Override
                public void doWork(PreviewBean bean, String msg) {
                    try {
                        // Only a msg of "1" counts as success; any other value leaves the banner
                        // as it was.
                        if (TextUtils.equals("1", msg)) {
                            bannerList.clear();
                            // Any exception in this block, for example from missing data in the
                            // response, is caught below and only printed, so the banner stays
                            // unset.
                            if (bean.getData().getList().size() > 0) {
                                for (int i = 0; i < bean.getData().getList().size(); i++) {
                                    bannerList.add(bean.getData().getList().get(i));
                                }
                            }
                            // The design bitmap is mBitmap when filePath is empty. Otherwise
                            // filePath is turned into a bitmap by stringToBitmap, then passed
                            // through fillet with arguments 0 and 15.
                            banner.setAdapter(new AdapterBanner(bannerList, TextUtils.isEmpty(filePath) ? mBitmap : BitmapAndStringUtils.fillet(BitmapAndStringUtils.stringToBitmap(filePath), 0, 15), phoneBackImg, backWidth, backHeight));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinally(JSONObject json, String msg, boolean isSuccess) {
                    // Only delegates to the base listener.
                    super.onFinally(json, msg, isSuccess);
                }
            }, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save_work:
                // Saves the shared Consts.parentBitmap as a single picture (count 1), not the
                // image decoded from filePath.
                saveWork(1, Consts.parentBitmap);
                break;
            case R.id.tv_share:
                shareFaceBook();
                break;
            case R.id.tv_submit:
                // Forwards the same keys this screen received, so PreviewDetailActivity can read
                // them under the same names. String.valueOf turns a null width or height into the
                // text "null".
                Bundle bundle = new Bundle();
                bundle.putString("cid", cid);
                bundle.putString("gid", gid);
                bundle.putString("gidName", imgName);
                bundle.putString("fid", fid);
                bundle.putString("name", name);
                bundle.putString("category_id", category_id);
                bundle.putString("plt_name", plt_name);
                bundle.putString("img", filePath);
                bundle.putString("width", String.valueOf(width));
                bundle.putString("height", String.valueOf(height));
                bundle.putString("category", category);
                bundle.putString("phone_back_img", phoneBackImg);
                bundle.putInt("back_width",backWidth);
                bundle.putInt("back_height",backHeight);
                Log.e(TAG, "=-=跳转预览详情页携带值: " +
                        "width=" + width + "\n" +
                        "height=" + height + "\n" +
                        "back_width=" + backWidth + "\n" +
                        "back_height=" + backHeight + "\n" +
                        "cid:" + cid + "\n" +
                        "gid:" + gid + "\n" +
                        "imgName:" + imgName + "\n" +
                        "name:" + name + "\n" +
                        "category_id:" + category_id + "\n" +
                        "plt_name:" + plt_name);
                startBundleActivity(PreviewDetailActivity.class, bundle);
                break;
        }
    }

    private void saveWork(int photoSum, Bitmap bitmap) {
        mRequest = NoHttp.createStringRequest(HttpIP.Upload_File, Consts.POST);
        // The user id comes from preferences; "type" is fixed at 1 and "num" is the photo count
        // passed in.
        mRequest.add("uid", PreferencesUtils.getString(PreviewActivity.this, SpParam.USER_ID));//用户ID
        mRequest.add("type", 1);//作品类型
        mRequest.add("num", photoSum);//数量
        // Logs the pixel size of the bitmap being uploaded.
        LogUtil.e("DIY图片尺寸,传递给后台时的width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
        // The bitmap is handed to CommonUtil.saveFile, and its result is added as the "pic_1" part
        // of the upload.
        mRequest.add("pic_1", CommonUtil.saveFile(PreviewActivity.this, bitmap));
        CallServer.getRequestInstance().add(PreviewActivity.this, 0, mRequest, new CustomHttpLensunListener<UploadBean>(PreviewActivity.this, true, UploadBean.class) {
            @Override
            public void doWork(UploadBean bean, String msg) {
                try {
                    // On msg "1" the preview screen closes; any other result leaves it open.
                    if (TextUtils.equals("1", msg)) {
                        Log.e(TAG, "doWork: " + bean.getMsg());
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject json, String msg, boolean isSuccess) {
                super.onFinally(json, msg, isSuccess);
            }
        }, true, true);
    }

    /**
     * FaceBook分享
     */
    public void shareFaceBook() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(getString(R.string.share_text));
        oks.setText(getString(R.string.share_text));
        LogUtil.d("分享的filePath=" + filePath);
        // Shares the app logo when filePath is empty. Otherwise it shares the same filleted bitmap
        // the banner builds from filePath; unlike the banner, it does not fall back to mBitmap.
        oks.setImageData(TextUtils.isEmpty(filePath) ? BitmapFactory.decodeResource(getResources(), R.mipmap.applogo) : BitmapAndStringUtils.fillet(BitmapAndStringUtils.stringToBitmap(filePath), 0, 15));
        oks.setUrl("https://play.google.com/store/apps/details?id=com.selnolin.lensunc");
        // Restricts the share to the Facebook platform only.
        oks.setPlatform(Facebook.NAME);
        //设置分享事件回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object>
                    hashMap) {
                LogUtil.d("分享onComplete");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                LogUtil.d("分享onError,"+throwable.getLocalizedMessage());
            }
            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.d("分享onCancel");
            }
        });
        // 启动分享GUI
        oks.show(MobSDK.getContext());
    }
}

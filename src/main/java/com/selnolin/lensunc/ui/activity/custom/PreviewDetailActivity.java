/*
 * Shows a square banner of scene images around a customised preview, with the order details, a
 * quantity stepper and a notes field, then adds the item to the cart or places an order. initData
 * reads the intent extras and the bundle into fields that the banner, cart and order requests all
 * share. It also writes into views found by initView, so initView has to run first. Clicks go
 * through onClick, and each network callback acts only when the server code is "1".
 */
package com.selnolin.lensunc.ui.activity.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.ActivityStack;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.EmptyBean;
import com.selnolin.lensunc.bean.custom.PreviewBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.order.AllOrderActivity;
import com.selnolin.lensunc.ui.activity.order.NearByStoreActivity;
import com.selnolin.lensunc.ui.adapter.banner.AdapterBanner;
import com.selnolin.lensunc.utils.BitmapAndStringUtils;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.yolanda.nohttp.NoHttp;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预览详情
 */
public class PreviewDetailActivity extends BaseActivity {

    private static final String TAG = "PreviewDetailActivity";
    private Banner banner;
    private ImageView imgReturn;
    private LinearLayout llOrderContext;
    private TextView tvDeviceModel;
    private TextView tvTemplate;
    private TextView tvPattern;
    private TextView tvQuantity;
    private View view;
    private EditText etOrderNotes;
    private TextView tvAddShoppingCart;
    private TextView tvCreateOrder;
    private List<String> bannerList = new ArrayList<>();
    private TextView tvAdd;
    private TextView tvNum;
    private TextView tvReduction;
    /**
     * Quantity counter, starting at 1; the stepper never lowers it below 1. The cart request sends
     * this int, while the order path reads the number back from tvNum's text.
     */
    public int total = 1;           //默认购买量
    /**
     * cid, gid, fid, category_id and the width and height strings are taken as received and passed
     * on unchanged to the cart request, the order request and the store-picking bundle.
     */
    private String cid;
    private String gid;
    /**
     * 样式名称
     */
    private String imgName;

    private String fid;
    private String name;            //手机型号
    private String category_id;     //分类ID
    private String plt_name;        //模板名称
    private String width;
    private String height;
    /**
     * 预览图
     */
    private String filePath;
    /**
     * Id of the scene list the banner asks for; the direct order request also sends it.
     */
    private String category;
    /**
     * The phone background image and its pixel size come from the bundle and are used only by
     * AdapterBanner.
     */
    private String phoneBackImg; // 手机背景图
    private int backWidth; // 背景图 宽
    private int backHeight; // 背景图 高


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_preview_detail);
        hideControlLayout();
    }

    @Override
    public void initView() {
        banner = (Banner) findViewById(R.id.banner);
        imgReturn = (ImageView) findViewById(R.id.img_return);
        llOrderContext = (LinearLayout) findViewById(R.id.ll_order_context);
        tvDeviceModel = (TextView) findViewById(R.id.tv_device_model);
        tvTemplate = (TextView) findViewById(R.id.tv_template);
        tvPattern = (TextView) findViewById(R.id.tv_pattern);
        tvQuantity = (TextView) findViewById(R.id.tv_quantity);
        view = (View) findViewById(R.id.view);
        etOrderNotes = (EditText) findViewById(R.id.et_order_notes);
        tvAddShoppingCart = (TextView) findViewById(R.id.tv_add_shopping_cart);
        tvCreateOrder = (TextView) findViewById(R.id.tv_create_order);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvReduction = (TextView) findViewById(R.id.tv_reduction);
        // Makes the banner square with the screen width as its side, so a 1080 px wide screen
        // gives a 1080 x 1080 banner.
        banner.getLayoutParams().width = WUtils.getScreenWidth(mContext);
        banner.getLayoutParams().height = WUtils.getScreenWidth(mContext);
    }

    @Override
    public void initListener() {
        imgReturn.setOnClickListener(this);
        tvAddShoppingCart.setOnClickListener(this);
        tvCreateOrder.setOnClickListener(this);
        tvReduction.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getStringExtra yields null for any extra that was not supplied.
        cid = getIntent().getStringExtra("cid");
        gid = getIntent().getStringExtra("gid");
        imgName = getIntent().getStringExtra("gidName");
        fid = getIntent().getStringExtra("fid");
        name = getIntent().getStringExtra("name");
        category_id = getIntent().getStringExtra("category_id");
        plt_name = getIntent().getStringExtra("plt_name");
        width = getIntent().getStringExtra("width");
        height = getIntent().getStringExtra("height");
        filePath = getBundle().getString("img");
        category = getIntent().getStringExtra("category");
        phoneBackImg = getBundle().getString("phone_back_img");
        // Bundle.getInt returns 0 when a key is missing, so a missing size reaches the adapter as
        // 0.
        backWidth = getBundle().getInt("back_width");
        backHeight = getBundle().getInt("back_height");

        Log.e(TAG, "=-=预览详情页面接收值:" + "backWidth=" + backWidth + "\n" + "backHeight=" + backHeight + "\n" + "cid:" + cid + "\n" + "gid:" + gid + "\n" + "imgName:" + imgName + "\n" + "name:" + name + "\n" + "category_id:" + category_id + "\n" + "plt_name:" + plt_name);

        // A null or empty category is sent as "", so the request id is never null.
        if (!TextUtils.isEmpty(category) ) {
            httpBanner(category);
        }else {
            httpBanner("");
        }

        //设备型号

        tvDeviceModel.setText(getResources().getString(R.string.device_model) + name);
        //模板
        tvTemplate.setText(getResources().getString(R.string.template) + plt_name);
        //图案
        if (!TextUtils.isEmpty(imgName)){
            tvPattern.setText(getResources().getString(R.string.pattern) + imgName);
        }else {
            tvPattern.setText(getResources().getString(R.string.pattern) + getResources().getString(R.string.local_images));

        }

    }

    /**
     * Posts the category id to the preview-scene endpoint. On code "1" it refills bannerList from
     * the response and installs a new AdapterBanner. Exceptions from building the request or
     * handling the response are caught and only printed.
     */
    private void httpBanner(String category) {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.Preview_Scene, Consts.POST);
            mRequest.add("id", category);

            CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<PreviewBean>(this, true, PreviewBean.class) {

                @Override
                public void doWork(PreviewBean info, String code) {
                    try {

                        if (TextUtils.equals("1", code)) {
                            // Cleared before refilling so that a repeated response replaces the
                            // entries rather than appending them.
                            bannerList.clear();
                            if (info.getData().getList().size() > 0) {
                                for (int i = 0; i < info.getData().getList().size(); i++) {
                                    bannerList.add(info.getData().getList().get(i));
                                }
                            }
                            // An empty filePath uses the bitmap held in PreviewActivity.mBitmap;
                            // otherwise the string is converted to a bitmap and passed through
                            // fillet with 0 and 15.
                            banner.setAdapter(new AdapterBanner(bannerList, filePath.isEmpty() ? PreviewActivity.mBitmap : BitmapAndStringUtils.fillet(BitmapAndStringUtils.stringToBitmap(filePath), 0, 15), phoneBackImg, backWidth,backHeight));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isSucceed) {
                    super.onFinally(jo, code, isSucceed);

                }
            }, true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_add_shopping_cart:
                // 加入购物车
                setTvAddShoppingCart(total, etOrderNotes.getText().toString().trim());
                break;
            case R.id.tv_create_order:
                // 立即下单
                String gNum = tvNum.getText().toString().trim();
                String remark = etOrderNotes.getText().toString().trim();
                Bundle bundle = new Bundle();
                // The bundle repeats the received extras plus the current quantity and note, so
                // the store screen can build the same order.
                bundle.putString("sureType", "1");
                bundle.putString("cid", cid);
                bundle.putString("gid", gid);
                bundle.putString("gidName", imgName);
                bundle.putString("fid", fid);
                bundle.putString("num", gNum);
                bundle.putString("remark", remark);
                bundle.putString("name", name);
                bundle.putString("category_id", category_id);
                bundle.putString("plt_name", plt_name);
                bundle.putString("type", "1");
                bundle.putString("img", filePath);
                bundle.putString("width", String.valueOf(width));
                bundle.putString("height", String.valueOf(height));

                // If the stored user resource is "1", the order is posted at once with store id
                // "1". Any other value, including none, opens NearByStoreActivity to pick a store
                // first.
                if ("1".equals(PreferencesUtils.getString(mContext, SpParam.USER_RESOURCE))) {
                    setTvSubmit(gNum, remark);
                } else {
                    startBundleActivity(NearByStoreActivity.class, bundle);
                }
                break;
            case R.id.tv_reduction:
                //数量加减
                if (total <= 1) {
                    tvReduction.setEnabled(false);
                } else {
                    total = total - 1;
                }
                // The display is rewritten after each tap, so tvNum matches total once the stepper
                // has been used.
                tvNum.setText("" + total);
                break;
            case R.id.tv_add:
                // 数量加减
                tvReduction.setEnabled(true);
                total ++;
                tvNum.setText("" + total);
                break;
        }
    }

    /**
     * 立即下单
     */
    public void setTvSubmit(String totalNums, String remark) {
        // Posts a direct order with empty cart_ids and order_time. The product image is saved from
        // Consts.parentBitmap, not from filePath. The order source comes from WUtils.isPad applied
        // to the template name.
        mRequest = NoHttp.createStringRequest(HttpIP.Order_Create, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("cart_ids", "");
        mRequest.add("sid", "1");
        mRequest.add("order_time", "");
        mRequest.add("cid", cid);
        mRequest.add("gid", gid);
        mRequest.add("gName", imgName);
        mRequest.add("fid", fid);
        mRequest.add("category_id", category_id);
        mRequest.add("num", totalNums);
        mRequest.add("product_img", CommonUtil.saveFile(this,Consts.parentBitmap));
        mRequest.add("remark", remark);
        mRequest.add("width", width);
        mRequest.add("height", height);
        mRequest.add("category", category);
        /**
         * 订单来源
         */
        mRequest.add("type", WUtils.isPad(plt_name));

        LogUtil.d("=-=商家账号跳过选择商家立即下单,uid" + PreferencesUtils.getString(this, SpParam.USER_ID) + ",sid=1,order_time=''," + "cid=" + cid + ",gid=" + gid + ",gName=" + imgName + ",fid=" + fid + ",category_id=" + category_id + ",num=" + totalNums + ",remark=" + remark + ",width=" + width + ",height=" + height);

        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<EmptyBean>(this, true, EmptyBean.class) {
            @Override
            public void doWork(EmptyBean info, String code) {
                try {
                    if (TextUtils.equals("1", code)) {
                        Log.e(TAG, "doWork: " + info.getMsg());
                        // On success the activity stack is popped down to MainActivity, its tab at
                        // index 5 is selected through the static MainActivity.mainActivity
                        // reference, and then the order list opens.
                        ActivityStack.getScreenManager().popAllActivityExceptOne(MainActivity.class);
                        MainActivity.mainActivity.setTabSelection(5, false, false);
                        startActivity(AllOrderActivity.class);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject jo, String code, boolean isSucceed) {
                super.onFinally(jo, code, isSucceed);

            }
        }, true, true);
    }

    /**
     * 加入购物车
     */

    public void setTvAddShoppingCart(int totalNums, String remark) {
        // Posts the item to the cart with an empty id and the int quantity. On success it only
        // pops back to MainActivity, without changing the tab or opening another screen.
        LogUtil.d("加入购物车width=" + width + ",height=" + height);
        mRequest = NoHttp.createStringRequest(HttpIP.Cart_List_Add, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("id", "");
        mRequest.add("cid", cid);
        mRequest.add("gid", gid);
        mRequest.add("fid", fid);
        mRequest.add("category_id", category_id);
        mRequest.add("num", totalNums);
        // The preview string is decoded and saved to a file here; when it is empty, the bitmap
        // held in PreviewActivity.mBitmap is saved instead, as the banner does.
        mRequest.add("img", CommonUtil.saveFile(this, TextUtils.isEmpty(filePath) ? PreviewActivity.mBitmap : BitmapAndStringUtils.stringToBitmap(filePath)));
        // The width and height are the raw strings from the intent, the same values the order
        // request sends.
        mRequest.add("width", width);
        mRequest.add("height", height);
        mRequest.add("remark", remark);
        /**
         * 订单来源
         */
        mRequest.add("type", WUtils.isPad(plt_name));

        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<EmptyBean>(this, true, EmptyBean.class) {
            @Override
            public void doWork(EmptyBean info, String code) {
                try {
                    if (TextUtils.equals("1", code)) {
                        Log.e(TAG, "doWork: " + info.getMsg());
                        // Unlike the order path, the cart path selects no tab and opens no order
                        // list after returning to MainActivity.
                        ActivityStack.getScreenManager().popAllActivityExceptOne(MainActivity.class);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject jo, String code, boolean isSucceed) {
                super.onFinally(jo, code, isSucceed);

            }
        }, true, true);
    }

}

/*
 * Shows the patterns of one category in a three-column grid and hands the one the user picks back
 * through EventBus. The category id, name and type name arrive as intent extras, and the id is
 * sent in a POST request. The response fills the shared list behind the adapter and sizes the
 * header image. The same response also supplies the background-image data that the click handler
 * puts into each DeviceModelEvent. Picking a valid item closes both this screen and
 * ChooseModelActivity.
 */
package com.selnolin.lensunc.ui.activity.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.ActivityStack;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.custom.ChoosePatternDetailsBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.DeviceModelEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpListener;
import com.selnolin.lensunc.nohttp.HttpConfig;
import com.selnolin.lensunc.ui.adapter.custom.ChoosePatternAdapter;
import com.selnolin.lensunc.utils.EventBusUtils;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

//选择花样
public class ChoosePatternActivity extends BaseActivity {

    private static final String TAG = "ChoosePatternActivity";
    private Intent intentBroadcast;
    private LinearLayout llTitleBg;//标题背景色
    private ImageView ivBack;//返回
    private TextView tvVersion;//版本名称
    private TextView tvModel;//机型名称
    private ImageView ivModelImage;//机型图片
    private RecyclerView rclView;
    private TextView tvTitleLeft;//左标题
    private TextView tvTitle;//标题
    private TextView tvTitleRight;//右标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_draw_list);
        hideControlLayout();
    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvModel = (TextView) findViewById(R.id.tv_model);
        ivModelImage = (ImageView) findViewById(R.id.iv_model_image);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        llTitleBg.setBackgroundResource(R.color.white);

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }


    /**
     * The adapter is built around this same list instance, so this class refreshes it in place
     * (clear, then addAll) and then calls notifyDataSetChanged instead of assigning a new list.
     */
    private List<ChoosePatternDetailsBean.DataBean.InfoBean> mList = new ArrayList<>();
    private ChoosePatternAdapter choosePatternAdapter;

    /**
     * Category id from the "id" extra; it is sent as the request's "id" parameter and forwarded in
     * the event.
     */
    private String cid;
    private String name;
    private String type_name;
    private String filePath;

    @Override
    public void initData() {
        intentBroadcast = new Intent();
        intentBroadcast.setAction("android.intent.action.cmd");

        cid = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        type_name = getIntent().getStringExtra("type_name");
        changeTitle(name);
        // The adapter is created before the request is sent, so choosePatternAdapter is not null
        // by the time doWork calls notifyDataSetChanged on it.
        initApapter();
        httpRequestData(cid);

    }

    private void initApapter() {
        // Three columns per row; for example, 7 patterns lay out as rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rclView.setLayoutManager(gridLayoutManager);
        // Turns off nested scrolling, so the grid does not pass nested-scroll events to a
        // scrolling parent.
        rclView.setNestedScrollingEnabled(false);

        choosePatternAdapter = new ChoosePatternAdapter(mContext, R.layout.item_model_draw_list, mList);
        rclView.setAdapter(choosePatternAdapter);

        choosePatternAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mList directly, which lines up with the adapter because
                // both share the same list.
                infoBean = mList.get(position);
                // Only items with a non-empty film name are accepted; any other item shows the
                // content_empty toast instead. mList is filled only in doWork, after
                // modelDetailsBean is assigned, so the bg_img fields read below come from the same
                // response as the clicked item.
                if (infoBean != null && !TextUtils.isEmpty(infoBean.getFilm_name())) {
                    //通过EventBus提交选择的花样数据，并把当前页面移除
                    EventBusUtils.post(new DeviceModelEvent(type_name, name,
                            cid,//分类id
                            infoBean.getImg(),//图片
                            infoBean.getFilm_name(),//花样名称
                            String.valueOf(infoBean.getId()),//花样id
                            infoBean.getFile_path(),//文件路径
                            infoBean.getImg(),//对照图
                            String.valueOf(infoBean.getFid()),
                            modelDetailsBean.getBg_img().getWidth(),//背景图，图片宽度
                            modelDetailsBean.getBg_img().getHeight(),//背景图，图片高度
                            modelDetailsBean.getBg_img().getUrl(),//背景图地址
                            WUtils.isPad(infoBean.getFilm_name())));

                    // After the event is posted, both this screen and ChooseModelActivity are
                    // popped through ActivityStack, so the flow returns past the model chooser as
                    // well.
                    ActivityStack.getScreenManager().popOneActivity(ChoosePatternActivity.class);
                    ActivityStack.getScreenManager().popOneActivity(ChooseModelActivity.class);
                } else {
                    showToast(getResources().getString(R.string.content_empty));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
    }

    /**
     * The last clicked pattern, kept as a field and overwritten on every click.
     */
    private ChoosePatternDetailsBean.DataBean.InfoBean infoBean;
    /**
     * The data part of the last response; the click handler reads bg_img width, height and url
     * from it.
     */
    private ChoosePatternDetailsBean.DataBean modelDetailsBean;

    private void httpRequestData(String cid) {
        // mRequest is the base-class request field; each call replaces it with a new POST to
        // CATEGORY_INFO.
        mRequest = HttpConfig.noHttpRequest(HttpIP.CATEGORY_INFO, Consts.POST);
        //分类id
        mRequest.add("id", cid);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ChoosePatternDetailsBean>(true, ChoosePatternDetailsBean.class) {
            @Override
            public void doWork(ChoosePatternDetailsBean bean, String msg) {
                modelDetailsBean = bean.getData();
                // When phone_img is present, it is loaded twice. The first load is a plain bitmap
                // used only to read its natural size, and the ImageView's layout params are set to
                // that size in pixels. For example, a 300×600 bitmap makes the view 300×600 px.
                // The second load draws the image into the view with the empty_image placeholder
                // and error drawable.
                String phoneImg = modelDetailsBean.getPhone_img();
                if (!TextUtils.isEmpty(phoneImg)) {
                    Glide.with(mContext).asBitmap().load(phoneImg).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            int natureWidth = bitmap.getWidth();
                            int natureHeight = bitmap.getHeight();
                            //控件大小等于图片大小
                            ViewGroup.LayoutParams layoutParams = ivModelImage.getLayoutParams();
                            layoutParams.width = natureWidth;
                            layoutParams.height = natureHeight;
                            ivModelImage.setLayoutParams(layoutParams);
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.mipmap.empty_image)
                                    .error(R.mipmap.empty_image)
                                    .dontAnimate();
                            // dontAnimate shows the image without a transition, directly in the
                            // view that was just resized.
                            Glide.with(mContext).asBitmap().load(phoneImg).apply(options).into(ivModelImage);
                        }
                    });
                } else {
                    // When phone_img is empty, the loader is chosen by the saved LANGUAGE
                    // preference: "1" uses loadImageViewTransDraw1, "2" and "3" both use
                    // loadImageViewTransDraw2, and any other value (including the "" default)
                    // loads nothing.
                    String currentLanguage = PreferencesUtils.getString(mContext, SpParam.LANGUAGE, "");
                    if (currentLanguage.equals("1")) {
                        GlideUtil.loadImageViewTransDraw1(mContext, modelDetailsBean.getPhone_img(), ivModelImage);
                    } else if (currentLanguage.equals("2")) {
                        GlideUtil.loadImageViewTransDraw2(mContext, modelDetailsBean.getPhone_img(), ivModelImage);
                    } else if (currentLanguage.equals("3")) {
                        GlideUtil.loadImageViewTransDraw2(mContext, modelDetailsBean.getPhone_img(), ivModelImage);
                    }
                }
                // Model label on two lines: the type name first, then the category name.
                tvModel.setText(type_name + "\n" + name);

                // Replaces the list contents rather than adding to them, so repeated responses do
                // not duplicate items.
                mList.clear();
                mList.addAll(bean.getData().getInfo());
                choosePatternAdapter.notifyDataSetChanged();
            }

            // Errors are ignored: the list, title image and label keep whatever they showed
            // before.
            @Override
            public void doError(int what, String msg) {

            }

        }, true, true);

    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered as a click target in initListener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideCustomProgress();
    }
}

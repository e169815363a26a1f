/*
 * Shows the detail of one buyer-show post passed in through the "customersShow" intent extra, and
 * lists its comments page by page in a pull-to-refresh RecyclerView. From here the user can like
 * the post or a comment, post a top-level comment with an optional picture, reply through a
 * dialog, share the post image, view the source image, or jump to the main screen to make the same
 * design. Every server call goes through CallServer with a CustomHttpLensunListener, whose doWork
 * updates local state only when msgcode is "1" and whose onFinally shows the server message when
 * msgcode is "0". listBean, pageNum, mData and uploadImgPath are shared by the click handlers and
 * the request callbacks.
 */
package com.selnolin.lensunc.ui.activity.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cc.shinichi.library.ImagePreview;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.mob.MobSDK;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.CommentListBean;
import com.selnolin.lensunc.bean.CommentResultBean;
import com.selnolin.lensunc.bean.home.CustomersShowBean;
import com.selnolin.lensunc.bean.home.GiveLikeBaen;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.CustomersShowEvent;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.event.MessageEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.PicUcropActivity;
import com.selnolin.lensunc.ui.adapter.CommentAdapter;
import com.selnolin.lensunc.ui.fragment.CustomFragment_ImageViewTouch;
import com.selnolin.lensunc.ui.views.CircleImageView;
import com.selnolin.lensunc.ui.views.CommentDialog;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.EventBusUtils;
import com.selnolin.lensunc.utils.GlideUtil;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yolanda.nohttp.NoHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 买家秀详情
 */
public class CustomersShowDetailActivity extends BaseActivity {

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private RoundAngleImageView imgCustomersShow;
    private TextView customersShowContext;
    private TextView tvDeviceModel, tvTemplate, tvPattern;
    private CircleImageView imgHeader;
    private TextView tvUsername;
    private LinearLayout llGiveLike, llSource;
    private TextView tvGiveLikeNum;
    private ImageView imgGiveLike;
    private ImageView ivSource;
    private RelativeLayout rlBottom;
    private LinearLayout llShare;
    private TextView tvShare;
    private TextView tvMakeSame;

    private EditText etText;
    private ImageView imgAdd;
    private TextView tvSend;

    /**
     * The post being shown, read from the intent in initView; every request built here takes its
     * pid from it, so it must be set before any of them runs.
     */
    private CustomersShowBean.DataBean.ListBean listBean;
    /**
     * Image URL of the post, reused by shareFaceBook; when it is empty the app logo is shared
     * instead.
     */
    private String filePath = "";
    private String fileName = "";
    /**
     * Page to ask for in the next comment-list request. It starts at 1 and is reset to 1 by
     * pull-to-refresh and by a successful new comment.
     */
    private int pageNum = 1;
    /**
     * Whether the current user has liked this post; it picks the heart icon and is flipped after
     * each successful like request.
     */
    private boolean isCollect = false;
    /**
     * Backing list for CommentAdapter. Only this activity adds to it or clears it, and each change
     * is followed by an adapter notify call.
     */
    private List<CommentListBean.DataBean.ListBean> mData = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout containerPic;
    private ImageView ivPic, ivDelete;
    private CommentAdapter mAdapter;
    /**
     * Post type taken from listBean; 1 hides the make-same button and the source-image row.
     */
    private int type;

    /**
     * Being sticky, this handler also gets the last ImgUpdateEvent posted before the subscriber
     * was registered. Only events of type "1" are used: their path becomes the picture for the
     * next top-level comment and is previewed above the input box.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ImgUpdateEvent event) {
        if (event.getType().equals("1")) {
            uploadImgPath = event.getFilePath();
            GlideUtil.loadImageView(mContext, uploadImgPath, ivPic);
            containerPic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers_show_detail);
        hideControlLayout();
        // Loads the first comment page; the request reads listBean.getPid(), so listBean must
        // already have been read from the intent by this point.
        getCommentList();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        imgCustomersShow = (RoundAngleImageView) findViewById(R.id.img_customers_show);
        customersShowContext = (TextView) findViewById(R.id.customers_show_context);
        tvDeviceModel = (TextView) findViewById(R.id.tv_device_model);
        tvTemplate = (TextView) findViewById(R.id.tv_template);
        tvPattern = (TextView) findViewById(R.id.tv_pattern);
        imgHeader = (CircleImageView) findViewById(R.id.img_header);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        llGiveLike = (LinearLayout) findViewById(R.id.ll_give_like);
        llSource = (LinearLayout) findViewById(R.id.ll_source);
        tvGiveLikeNum = (TextView) findViewById(R.id.tv_give_like_num);
        imgGiveLike = (ImageView) findViewById(R.id.img_give_like);
        ivSource = (ImageView) findViewById(R.id.iv_source);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvMakeSame = (TextView) findViewById(R.id.tv_make_same);

        etText = findViewById(R.id.et_text);
        imgAdd = findViewById(R.id.img_add);
        tvSend = findViewById(R.id.tv_send);
        containerPic = findViewById(R.id.container_pic);
        containerPic.setVisibility(View.GONE);
        ivPic = findViewById(R.id.iv_comment_pic);
        ivDelete = findViewById(R.id.iv_delete);

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // The adapter holds the same mData list, so the list must be changed in place and then
        // notified; it must not be replaced.
        mAdapter = new CommentAdapter(mContext, mData);
        // Row callbacks: replying opens the comment dialog with the row id as parent, sharing
        // reuses the post share, and liking toggles the like of that comment by id and adapter
        // position.
        mAdapter.setOnItemListener(new CommentAdapter.onItemListener() {
            @Override
            public void comment(String id) {
                handleComment(id);
            }

            @Override
            public void share() {
                shareFaceBook();
            }

            @Override
            public void support(String id, int position) {
                handleSupport(id, position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        changeTitle(getResources().getString(R.string.customers_show));
        llTitleBg.setBackgroundResource(R.color.white);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Refresh starts over: page 1, no-more-data cleared, old rows removed, then page 1 fetched
        // again.
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            pageNum = 1;
            refreshLayout.resetNoMoreData();
            mData.clear();
            mAdapter.notifyDataSetChanged();
            getCommentList();
        });
        // Load-more fetches pageNum, which the previous successful response has already moved
        // forward.
        refreshLayout.setOnLoadMoreListener((refreshLayout -> {
            getCommentList();
        }));

        if (getIntent() != null) {
            listBean = (CustomersShowBean.DataBean.ListBean)getIntent().getSerializableExtra("customersShow");
            // The post image fills the screen width minus 150dp and keeps its own aspect ratio;
            // e.g. if dp2px returns 450 for 150dp on a 1080-pixel screen, it is 630 pixels wide.
            ViewGroup.LayoutParams layoutParams = imgCustomersShow.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = CommonUtil.getScreenWidth(this) - WUtils.dp2px(mContext, 150);
            imgCustomersShow.setLayoutParams(layoutParams);
            GlideUtil.loadImageView(mContext, listBean.getImg(), imgCustomersShow);
            this.filePath = listBean.getImg();
            this.fileName = listBean.getCname() + listBean.getFname() + listBean.getGname();
            customersShowContext.setText(listBean.getContent());
            tvUsername.setText(listBean.getNick_name());
            tvDeviceModel.setText(listBean.getCname());
            tvTemplate.setText(listBean.getFname());
            // A post with no pattern name shows the local-images label instead.
            if (!TextUtils.isEmpty(listBean.getGname())) {
                tvPattern.setText(listBean.getGname());
            } else {
                tvPattern.setText(getResources().getString(R.string.local_images));
            }
            Glide.with(mContext)
                    .load(listBean.getLogo())
                    .into(imgHeader);
            tvGiveLikeNum.setText(String.valueOf(listBean.getClick_num()));
            // is_click 1 means the user has already liked the post; any other value counts as not
            // liked.
            if (listBean.getIs_click() == 1) {
                isCollect = true;
                imgGiveLike.setImageResource(R.mipmap.give_like);
            } else {
                isCollect = false;
                imgGiveLike.setImageResource(R.mipmap.no_give_like);
            }
            LogUtil.d("买家秀详情页接收listBean=" + listBean);

            type = listBean.getType();
            if (type == 1) {   //买家秀
                tvMakeSame.setVisibility(View.GONE);
                llSource.setVisibility(View.GONE);
            } else {
                tvMakeSame.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(listBean.getG_img())
                        .into(ivSource);
                llSource.setVisibility(View.VISIBLE);
            }
        }

        // This turns off the change cross-fade, so notifyItemChanged after a comment like redraws
        // the row without flashing. The cast is guarded because the animator may not be a
        // SimpleItemAnimator.
        try {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        // Every view here is routed to this activity's onClick, which switches on the view id.
        ivBack.setOnClickListener(this);
        tvMakeSame.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llGiveLike.setOnClickListener(this);
        imgGiveLike.setOnClickListener(this);
        ivSource.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_share:    //分享
                shareFaceBook();
                break;
            case R.id.tv_make_same:   //跟我拍同款
                // Make-same works only while MainActivity.mainActivity exists. It sets listType to
                // 2, hands the source image, pid and pattern name to the main screen, posts
                // MessageEvent(1) and closes this screen; otherwise the tap does nothing.
                if (MainActivity.mainActivity != null) {
                    CustomFragment_ImageViewTouch.listType = 2;
                    MainActivity.mainActivity.toThridFragment(listBean.getG_img(), String.valueOf(listBean.getPid()), listBean.getGname(), "", false);
                    EventBusUtils.post(new MessageEvent(1));
                    finish();
                }
                break;
            case R.id.ll_give_like:   //点赞
                // Likes on the post itself send the post type and pid; likes on comments go
                // through handleSupport with a comment id instead.
                setImgGiveLike(String.valueOf(listBean.getType()), String.valueOf(listBean.getPid()));
                break;
            case R.id.iv_source:      //原图
                // Opens the source image full screen, with the download button hidden.
                ImagePreview.getInstance().setContext(mContext).setImage(listBean.getG_img()).setShowDownButton(false).start();
                break;
            case R.id.img_add:
                // Opens PicUcropActivity with imgType "1" and type 1 to pick a comment picture;
                // the picture comes back through the sticky ImgUpdateEvent handler, not through an
                // activity result.
                Intent addIntent = new Intent(mContext, PicUcropActivity.class);
                addIntent.putExtra("imgType", "1");
                addIntent.putExtra("type", 1);
                mContext.startActivity(addIntent);
                break;
            case R.id.tv_send:
                String content = etText.getText().toString();
                // An empty text is refused even when a picture is attached, so a comment always
                // has text.
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.enter_comment_text));
                    return;
                }
                // A top-level comment has an empty parent id and carries the picked picture path,
                // which may be empty.
                submitComment(content, "", uploadImgPath);
                break;
            case R.id.iv_delete:
                // Clearing the path means the next send posts no picture; the file itself is left
                // alone.
                uploadImgPath = "";
                containerPic.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Replies go through a new CommentDialog each time. Its text is submitted with the row id as
     * parent_id and never carries a picture.
     */
    private void handleComment(String parentId) {
        commentDialog = new CommentDialog(mContext);
        commentDialog.setOnCommentListener(content -> {
            submitComment(content, parentId, "");
        });
        commentDialog.show();
    }

    /**
     * Toggles the like on one comment, identified by cid, and patches only that row instead of
     * reloading the list.
     */
    private void handleSupport(String cid, int position) {
        showCustomProgress();
        mRequest = NoHttp.createStringRequest(HttpIP.CUSTOMER_SHOW_SUPPORT, Consts.POST);
        mRequest.add("cid", cid);
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener
                <CommentResultBean>(mContext, true, CommentResultBean.class) {

            @Override
            public void doWork(CommentResultBean bean, String result) {
                try {
                    if ("1".equals(bean.getMsgcode())) {
                        // The row's state is flipped without re-reading it from the server. For
                        // example, is_click 0 with click_num 5 becomes is_click 1 with click_num
                        // 6, and liking again goes back to 0 and 5.
                        mData.get(position).setIs_click(mData.get(position).getIs_click() == 0 ? 1 : 0);

                        try {
                            int num = mData.get(position).getClick_num();
                            mData.get(position).setClick_num(mData.get(position).getIs_click() == 0 ? num - 1 : num + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The row is redrawn even if the count update throws, so the icon
                            // still shows the new is_click.
                            mAdapter.notifyItemChanged(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String code, boolean isSuccess) {
                super.onFinally(object, code, isSuccess);
                hideCustomProgress();
                // onFinally runs for every outcome; it hides the progress shown by handleSupport
                // and shows the server's message when msgcode is "0".
                if ("0".equals(object.optString("msgcode"))) {
                    showToast(object.optString("msg"));
                }
            }
        }, true, true);
    }

    /**
     * Kept as a field so a successful submitComment can close the reply dialog that started it.
     */
    private CommentDialog commentDialog;

    /**
     * Fetches one page of comments for the post and appends it to mData. Refresh and new comments
     * clear the list first; load-more only appends.
     */
    private void getCommentList() {
        mRequest = NoHttp.createStringRequest(HttpIP.CUSTOMER_SHOW_COMMENT_LIST, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        mRequest.add("id", listBean.getPid());
        mRequest.add("page", pageNum + "");
        LogUtil.d("获取买家秀评论列表传值uid=" + PreferencesUtils.getString(mContext, SpParam.USER_ID) + ",id=" + listBean.getPid());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener
                <CommentListBean>(mContext, true, CommentListBean.class) {

            @Override
            public void doWork(CommentListBean bean, String result) {
                LogUtil.d("获取买家秀评论列表" + bean);
                try {
                    if ("1".equals(bean.getMsgcode())) {
                        // An empty page marks the end of the list, so the footer stops offering
                        // load-more until resetNoMoreData is called.
                        if (bean.getData().getList().size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        mData.addAll(bean.getData().getList());
                        mAdapter.notifyDataSetChanged();
                    }
                    // Moving to the next page here makes the next load-more ask for it; e.g. after
                    // page 1 arrives pageNum becomes 2.
                    pageNum++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String code, boolean isSuccess) {
                super.onFinally(object, code, isSuccess);
                // Both refresh and load-more are finished whichever one started the request;
                // either indicator ends as failed unless the code is "1".
                refreshLayout.finishRefresh("1".equals(code));
                refreshLayout.finishLoadMore("1".equals(code));
                if ("0".equals(object.optString("msgcode"))) {
                    showToast(object.optString("msg"));
                }
            }
        }, true, true);
    }

    /**
     * Path of the picture attached to the next top-level comment; an empty string means no
     * picture.
     */
    private String uploadImgPath = "";
    /**
     * Posts a comment on the post, optionally as a reply (parent_id) and with a picture file. On
     * success it clears the input, the picture and the dialog, then reloads from page 1 so the new
     * comment appears.
     */
    private void submitComment(final String content, String parent_id, String path) {
        showCustomProgress();
        mRequest = NoHttp.createStringRequest(HttpIP.CUSTOMER_SHOW_SUBMIT_COMMENT, Consts.POST);
        mRequest.add("id", listBean.getPid());
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        mRequest.add("content", content);
        // With no path, img is sent as an empty string; otherwise the file itself is added to the
        // request.
        if (TextUtils.isEmpty(path)) {
            mRequest.add("img", "");
        } else {
            mRequest.add("img", new File(path));
        }
        // An empty parent_id marks a top-level comment; replies pass the id of the comment
        // answered.
        mRequest.add("parent_id", parent_id);
        mRequest.add("lang_type", WUtils.getLanguageType());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener
                <CommentResultBean>(mContext, true, CommentResultBean.class) {

            @Override
            public void doWork(CommentResultBean bean, String result) {
                try {
                    if ("1".equals(bean.getMsgcode())) {
                        // Only a reply opens the dialog, so it is dismissed only if one exists and
                        // is still showing.
                        if (commentDialog != null && commentDialog.isShowing())
                            commentDialog.dismiss();
                        etText.setText("");
                        WUtils.hideKeyboard(etText);
                        etText.clearFocus();
                        // Same reset as pull-to-refresh: page 1, empty list, no-more-data cleared,
                        // then a fresh page-1 load.
                        pageNum = 1;
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        refreshLayout.resetNoMoreData();
                        uploadImgPath = "";
                        containerPic.setVisibility(View.GONE);
                        getCommentList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String code, boolean isSuccess) {
                super.onFinally(object, code, isSuccess);
                hideCustomProgress();
                if ("0".equals(object.optString("msgcode"))) {
                    showToast(object.optString("msg"));
                }
            }
        }, true, true);
    }

    //点击爱心
    private void setImgGiveLike(String type, String pid) {
        // Sends a like toggle for the post. The new count comes from the server, while the heart
        // icon is flipped locally.
        mRequest = NoHttp.createStringRequest(HttpIP.CUSTOMERS_SHOW_CLICK, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        mRequest.add("type", type);
        mRequest.add("pid", pid);
        // Language comes from saved preferences with "2" as the default, not from
        // WUtils.getLanguageType as in submitComment.
        mRequest.add("lang_type", PreferencesUtils.getString(MyApp.getInstance().getApplicationContext(), SpParam.LANGUAGE, "2"));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<GiveLikeBaen>(mContext, true, GiveLikeBaen.class) {

            @Override
            public void doWork(GiveLikeBaen baen, String result) {
                try {
                    // The check is on the raw result text: the count and icon change only when it
                    // equals "1".
                    if (TextUtils.equals("1", result)) {
                        tvGiveLikeNum.setText(String.valueOf(baen.getData().getClick_num()));
                        isCollect = !isCollect;
                        imgGiveLike.setImageResource(isCollect ? R.mipmap.give_like : R.mipmap.no_give_like);
                        // Posts CustomersShowEvent so other screens subscribed to it can refresh
                        // their like state.
                        EventBusUtils.post(new CustomersShowEvent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String code, boolean isSuccess) {
                super.onFinally(object, code, isSuccess);
                if ("0".equals(object.optString("msgcode"))) {
                    showToast(object.optString("msg"));
                }
            }
        }, true, true);
    }

    /**
     * 分享方法
     */
    public void shareFaceBook() {
        // Builds a share of the post image plus the app's share text and a fixed store link, aimed
        // straight at the Facebook platform of the share SDK.
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(getString(R.string.share_text));
        oks.setText(getString(R.string.share_text));
        LogUtil.d("分享的filePath=" + filePath);
        // With no post image, the app logo is decoded from resources and shared as a bitmap
        // instead of a URL.
        if (TextUtils.isEmpty(filePath)) {
            oks.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.applogo));
        } else {
            oks.setImageUrl(filePath);
        }
        oks.setTitleUrl("https://play.google.com/store/apps/details?id=com.selnolin.lensunc");

        // Setting one platform skips the platform picker and goes straight to that share.
        oks.setPlatform(Facebook.NAME);
        // The callbacks only log; the user gets no toast for a completed, failed or cancelled
        // share.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtil.d("分享onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                LogUtil.d("分享onError," + throwable.getLocalizedMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.d("分享onCancel");
            }
        });

        // The share UI is opened with the MobSDK context rather than this activity.
        oks.show(MobSDK.getContext());
    }
}

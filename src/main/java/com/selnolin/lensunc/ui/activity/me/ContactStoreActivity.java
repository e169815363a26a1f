/*
 * Shows a message thread with one store and lets the user send it text or an image. Once the
 * views, pull-to-refresh and list are set up, page 1 is fetched. Each later pull-down fetches the
 * next page number and inserts those messages above the ones already shown, so the thread grows
 * upward. Sending posts the typed text, plus a file path when an image event arrives. On a
 * response it clears the input and reloads from page 1. The message list, the page counter and the
 * loading flag are shared by every request callback.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.my.MessageLeaveBean;
import com.selnolin.lensunc.bean.my.MessageStoreItemBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.me.MessageStoreItemAdapter;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yolanda.nohttp.NoHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ContactStoreActivity extends BaseActivity {

    /**
     * 返回
     */
    private ImageView ivBack;

    /**
     * Title bar texts; the right one shows the "name" intent extra.
     */
    private TextView tvTitleLeft,
            tvTitle,
    tvTitleRight;

    private CheckBox tvTitleRightAll;

    private LinearLayout llTitleBg;
    private RecyclerView recyclerViewMessageStore;

    private LinearLayoutManager linearLayoutManager;
    private MessageStoreItemAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;

    private EditText etText;
    private ImageView imgAdd, imgTel;
    private TextView tvSend;
    private View placeSoft;

    /**
     * Messages in display order, top to bottom. It is handed to the adapter, and every change to
     * it is followed by notifyDataSetChanged.
     */
    private List<MessageStoreItemBean.DataBean.ListBean> list = new ArrayList<>();

    /**
     * Passed as the last argument of each request. It is false while a pull gesture triggers the
     * fetch and is set back to true once a response is handled.
     */
    boolean isLoading = true;
    /**
     * Page number of the next fetch. Example: initData sets 1, and a successful load makes it 2. A
     * pull-down then requests page 2, and success makes it 3.
     */
    private int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_store);

        hideControlLayout();
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        scrollView = findViewById(R.id.scrollView);

        llTitleBg = findViewById(R.id.ll_title_bg);
        ivBack = findViewById(R.id.iv_back);
        tvTitleLeft = findViewById(R.id.tv_title_left);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleRightAll = findViewById(R.id.tv_title_right_all);
        tvTitleRight = findViewById(R.id.tv_title_right);
        etText = findViewById(R.id.et_text);
        imgAdd = findViewById(R.id.img_add);
        tvSend = findViewById(R.id.tv_send);
        imgTel = findViewById(R.id.img_tel);
        placeSoft = findViewById(R.id.place_soft);

        changeTitle(getResources().getString(R.string.store_message));
        tvTitleRight.setText(getIntent().getStringExtra("name"));

        llTitleBg.setBackgroundResource(R.color.white);

        recyclerViewMessageStore = findViewById(R.id.recyclerView_message_store);
        setPullRefresher();

        // Swaps the send button and the add-image button. After any edit the send button ends up
        // visible and the add button hidden, because the two later callbacks undo the reset done
        // in beforeTextChanged during the same edit.
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("TextWatcher", "输入之前");
                tvSend.setVisibility(View.GONE);
                imgAdd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("TextWatcher", "正在输入");
                tvSend.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TextWatcher", "输入之后，一般就用这个！！！");
                tvSend.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        imgTel.setOnClickListener(this);
    }

    private void setPullRefresher() {

        ClassicsHeader header = new ClassicsHeader(mContext);
        refreshLayout.setRefreshHeader(header);
        // Load-more is off, so further pages arrive only through the pull-down header.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setReboundDuration(300);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);

        // onLoadMore bumps index before fetching. onRefresh does not reset index, because doWork
        // has already advanced it, so a pull-down fetches the next page instead of page 1.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                index++;
                isLoading = false;
                getRecyclerViewMessageStore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoading = false;
                getRecyclerViewMessageStore();
            }
        });
    }

    private void refreshSuccess() {
        if (index == 1) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    private void refreshHide() {
        if (index == 1) {
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * On page 1 this marks the refresh as failed; on later pages it marks that there is no more
     * data.
     */
    private void refreshNoData() {
        if (index == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void refreshError() {
        if (index == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewMessageStore.setLayoutManager(linearLayoutManager);

        adapter = new MessageStoreItemAdapter(this, list);
        recyclerViewMessageStore.setAdapter(adapter);

        // Starting at page 1 makes the fetch clear the list and scroll to the end.
        index = 1;
        getRecyclerViewMessageStore();
    }

    /**
     * Because the subscription is sticky, an event posted before this subscriber is registered is
     * still delivered. Only events of type "1" send their file path as an image message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ImgUpdateEvent event) {
        if (event.getType().equals("1")) {
            getImgSend(event.getFilePath());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.img_add:
                Intent intent = new Intent(mContext, PicUcropActivity.class);
                intent.putExtra("imgType", "1");
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
                break;

            case R.id.tv_send:

                // A text-only send passes an empty path; the typed text goes in the content field.
                getImgSend("");
                break;

            case R.id.img_tel:

                // Dials the number passed in the "phone" intent extra.
                CommonUtil.callPhone(this, this.getIntent().getStringExtra("phone"));

                break;
            default:
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getRecyclerViewMessageStore() {
        // Page 1 means a full reload, so earlier messages are dropped before the request. Later
        // pages keep them.
        if (index == 1) {
            list.clear();
        }

        mRequest = NoHttp.createStringRequest(HttpIP.Message_List, Consts.POST);

        // id and sid come from the launching intent, and uid is the stored user id.
        mRequest.add("id", getIntent().getStringExtra("id"));

        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        mRequest.add("sid", getIntent().getStringExtra("sid"));
        mRequest.add("page", index);

        CallServer.getRequestInstance().add(this, 0, mRequest, new
                CustomHttpLensunListener<MessageStoreItemBean>(ContactStoreActivity.this, true,
                MessageStoreItemBean.class) {
                    @Override
                    public void doWork(MessageStoreItemBean baseJavaBean, String code) {
                        try {
                            isLoading = true;
                            // Both indicators are closed before the code is checked, so they stop
                            // whatever the outcome.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);

                            // Only code "1" is handled. Any other code leaves both the list and
                            // index unchanged.
                            if (TextUtils.equals("1", code)) {
                                List<MessageStoreItemBean.DataBean.ListBean> listTemp = baseJavaBean.getData().getList();
                                if (listTemp.size() > 0) {
                                    // The page is reversed and placed above the existing items.
                                    // Example: list [C, D] and a returned page [B, A] become [A,
                                    // B, C, D].
                                    Collections.reverse(listTemp);
                                    list.addAll(0, listTemp);
                                } else {
                                    // An empty page inserts nothing, but index is still advanced
                                    // below.
                                    refreshNoData();
                                }
                                adapter.notifyDataSetChanged();

                                if (index == 1) {
                                    // Posting defers the scroll until the new rows are laid out,
                                    // so the first load opens at the end of the thread.
                                    scrollView.post(() -> scrollView.fullScroll(NestedScrollView.FOCUS_DOWN));
                                }

                                // Advancing here makes the next pull-down request the following
                                // page.
                                index++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinally(JSONObject object, String code, boolean isSucceed) {
                        super.onFinally(object, code, isSucceed);
                        // Runs alongside doWork and closes both indicators again using the overall
                        // success flag.
                        refreshLayout.finishRefresh(isSucceed);
                        refreshLayout.finishLoadMore(isSucceed);
                    }

                }, true, isLoading);
    }

    private void getImgSend(String filePath) {
        mRequest = NoHttp.createStringRequest(HttpIP.Message_Store_Item, Consts.POST);

        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        // The recipient is the same sid extra that the list fetch sends as sid.
        mRequest.add("to_uid", getIntent().getStringExtra("sid"));
        mRequest.add("content", etText.getText().toString());

        // The count of 1 matches the single pic_1 part.
        mRequest.add("num", 1);
        mRequest.add("pic_1", new File(filePath));

        CallServer.getRequestInstance().add(this, 0, mRequest, new
                CustomHttpLensunListener<MessageLeaveBean>(ContactStoreActivity.this, true,
                MessageLeaveBean.class) {
                    @Override
                    public void doWork(MessageLeaveBean baseJavaBean, String code) {
                        try {
                            isLoading = true;
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);

                            // setText fires the TextWatcher, which shows the send button. That is
                            // why the visibility reset must come after this line.
                            etText.setText("");
                            tvSend.setVisibility(View.GONE);
                            imgAdd.setVisibility(View.VISIBLE);

                            // Reloading from page 1 clears the list, refetches the first page and
                            // scrolls to the end, so the sent message is shown. The response code
                            // is not checked here.
                            index = 1;
                            getRecyclerViewMessageStore();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinally(JSONObject object, String code, boolean isSucceed) {
                        super.onFinally(object, code, isSucceed);
                        refreshLayout.finishRefresh(isSucceed);
                        refreshLayout.finishLoadMore(isSucceed);
                    }

                }, true, isLoading);
    }

}

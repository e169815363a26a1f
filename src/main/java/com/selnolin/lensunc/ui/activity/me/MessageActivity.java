/*
 * Shows the user's messages in one RecyclerView under two tabs, official notices and store
 * replies, each fetched page by page from its own POST endpoint along with a search keyword. The
 * shared fields index (page number), text (search box contents) and isStoreMessage (active tab)
 * drive every request. list and listBeanList back the two adapters and grow one page at a time.
 * Pull-to-refresh resets to page 1 and load-more advances index. The response callbacks end the
 * gesture through the refresh helpers, which choose between refresh and load-more by whether index
 * is 1. Switching tabs swaps in a new adapter and reloads page 1.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.my.MessageBean;
import com.selnolin.lensunc.bean.my.MessageStoreBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.me.MessageAdapter;
import com.selnolin.lensunc.ui.adapter.me.MessageStoreAdapter;
import com.selnolin.lensunc.ui.views.EditTextClearable;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private MessageAdapter adapter;
    /**
     * Backing list for MessageAdapter. The adapter is built on this same list, so the view changes
     * by adding to or clearing this list and then calling notifyDataSetChanged.
     */
    public List<MessageBean.DataBean> list = new ArrayList<>();
    /**
     * Backing list for MessageStoreAdapter, filled from data.list of each store reply page.
     */
    public List<MessageStoreBean.DataBean.ListBean> listBeanList = new ArrayList<>();
    private RecyclerView recyclerViewMessage;
    private TextView tvLensunNews;
    private TextView tvStoreMessage;
    private MessageStoreAdapter messageStoreAdapter;
    private EditTextClearable etSearchMessage;
    /**
     * Passed as the last argument of every CallServer add in this class. Refresh and load-more
     * gestures set it to false before their request, and each doWork sets it back to true.
     */
    boolean isLoading = true;
    /**
     * Page number sent with the next request. 1 means a fresh list, and both fetch methods clear
     * their list first when it is 1.
     */
    private int index = 1;
    /**
     * Search keyword, kept equal to the search box contents by the TextWatcher. It is only sent
     * when a request is made: from the search icon, a tab switch, a refresh, a load-more or
     * clearing the box.
     */
    private String text = "";
    private ImageView imgSearch;
    /**
     * True while the store-reply tab is shown. It selects which fetch refresh, load-more and
     * search call.
     */
    private boolean isStoreMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data_message);
        hideControlLayout();
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        llTitleBg = findViewById(R.id.ll_title_bg);
        ivBack = findViewById(R.id.iv_back);
        tvTitleLeft = findViewById(R.id.tv_title_left);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleRight = findViewById(R.id.tv_title_right);
        tvLensunNews = findViewById(R.id.tv_lensun_news);
        tvStoreMessage = findViewById(R.id.tv_store_message);
        etSearchMessage = findViewById(R.id.et_search_message);
        recyclerViewMessage = findViewById(R.id.recyclerView_message);
        llTitleBg.setBackgroundResource(R.color.white);
        changeTitle(getResources().getString(R.string.message));

        imgSearch = findViewById(R.id.img_search);
        setPullRefresher();
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvLensunNews.setOnClickListener(this);
        tvStoreMessage.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        // 添加监听
        etSearchMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("TextWatcher", "输入之前");
                text = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("TextWatcher", "正在输入");
                text = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TextWatcher", "输入之后，一般就用这个！！！");
                // Typing alone only updates text. A request is sent here only when the box becomes
                // empty.
                text = s.toString();
                //内容为空时，刷新数据
                if (s.length() < 1) {
                    // Both lists are reloaded with an empty search from page 1.
                    index = 1;
                    getOfficialMsg(text);
                    getStoreMsg(text);
                }
            }
        });
    }

    /**
     * 设置下拉刷新, 上拉加载
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        // Load-more fires only on an explicit pull-up, not when the list is scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setReboundDuration(300);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);


        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more requests the next page; a failed one is stepped back in onFinally, so
                // the next load-more asks for it again.
                index++;
                isLoading = false;
                if (isStoreMessage) {
                    getStoreMsg(text);
                } else {
                    getOfficialMsg(text);
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoading = false;
                index = 1;
                // Both lists are cleared whichever tab is active. The fetch below clears its own
                // list again, since index is now 1.
                list.clear();
                listBeanList.clear();
                // Re-enables load-more after an earlier finishLoadMoreWithNoMoreData.
                refreshLayout.resetNoMoreData();
                if (isStoreMessage) {
                    getStoreMsg(text);
                } else {
                    getOfficialMsg(text);
                }
            }
        });
    }

    /**
     * Called at the start of every doWork, before the code is checked, so the gesture ends as
     * successful whenever a reply was parsed.
     */
    private void refreshSuccess() {
        if (index == 1) {
            refreshLayout.finishRefresh(true); // 传入false表示刷新失败
        } else {
            refreshLayout.finishLoadMore(true); // 传入false表示加载失败
        }
    }

    private void refreshHide() {
        if (index == 1) {
            refreshLayout.finishRefresh(true); // 传入false表示刷新失败
        }
    }

    /**
     * Example: load-more moves index to 3 and the server returns code 1 with an empty page.
     * refreshSuccess has already run, and this call then marks that no more data exists, so
     * further pull-ups stop loading. On page 1 an empty result ends the refresh as failed instead.
     */
    private void refreshNoData() {
        if (index == 1) {
            refreshLayout.finishRefresh(false); // 传入false表示刷新失败
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Only reached from onFinally when the network call itself failed.
     */
    private void refreshError() {
        if (index == 1) {
            refreshLayout.finishRefresh(false); // 传入false表示刷新失败
        } else {
            refreshLayout.finishLoadMore(false); // 传入false表示加载失败
        }
    }

    @Override
    public void initData() {
        //初始化 isStoreMessage为true
        isStoreMessage=true;

        tvLensunNews.setBackgroundResource(R.drawable.anniu22);
        tvLensunNews.setTextColor(getResources().getColor(R.color.text_9e));
        tvStoreMessage.setBackgroundResource(R.drawable.anniu1);
        tvStoreMessage.setTextColor(getResources().getColor(R.color.white));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewMessage.setLayoutManager(layoutManager);
        messageStoreAdapter = new MessageStoreAdapter(this, listBeanList);
        recyclerViewMessage.setAdapter(messageStoreAdapter);
        // getStoreMsg notifies messageStoreAdapter without a check on page 1, so the adapter must
        // be created before this call.
        getStoreMsg(text);
    }

    /***
     * 获取官方发布消息
     */
    private void getOfficialMsg(String keyword) {
        // Page 1 starts an empty list, so the view is emptied before the reply arrives.
        if (index == 1){
            list.clear() ;
            // adapter is only created when the official tab is clicked.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        LogUtil.d("传送官方发布接口uid=" + PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
        // mRequest is an inherited field shared by every fetch. It is rebuilt here and handed to
        // CallServer right away.
        mRequest = NoHttp.createStringRequest(HttpIP.Message_Official, Consts.POST);
        mRequest.add("lang_type",PreferencesUtils.getString(mContext,SpParam.LANGUAGE,"2"));
        mRequest.add("uid", PreferencesUtils.getString(MessageActivity.this, SpParam.USER_ID));
        mRequest.add("search", keyword);
        mRequest.add("page", index);
        // isLoading is passed with the value it has at call time, which is false for requests
        // started by a gesture.
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<MessageBean>(this, true, MessageBean.class) {
            @Override
            public void doWork(MessageBean messageBean, String code) {
                LogUtil.d("获取官方发布数据doWork" + messageBean);
                try {
                    isLoading = true;
                    refreshSuccess();
                    if (TextUtils.equals("1", code)) { //请求成功
                        List<MessageBean.DataBean> listBean = messageBean.getData();
                        if (listBean.size() > 0) {
                            list.addAll(listBean);
                        } else {
                            refreshNoData();
                        }
                        // Notified even when the page is empty, so a page-1 search with no match
                        // shows the list already cleared. adapter is only created when the
                        // official tab is clicked; reaching here without that throws, which the
                        // catch below swallows.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject jo, String code, boolean isNetSucceed) {
                super.onFinally(jo, code, isNetSucceed);
                // Without a reply doWork never ran, so the gesture is ended here.
                if (!isNetSucceed) {
                    refreshError();
                }
                // Example: load-more moved index from 2 to 3 and the reply carried a code other
                // than 1, so index drops back to 2. Page 1 is never decremented.
                if ((!isNetSucceed || !TextUtils.equals("1", code)) && index > 1) {
                    index--;
                }
            }
        }, true, isLoading);

    }

    /***
     * 获取商家回复消息
     */
    private void getStoreMsg(String keyword) {
        // Relies on messageStoreAdapter already existing, which initData ensures before the first
        // call.
        if (index == 1){
            listBeanList.clear();
            messageStoreAdapter.notifyDataSetChanged();
        }
        LogUtil.d("传送商家回复接口uid=" + PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
        mRequest = NoHttp.createStringRequest(HttpIP.Message_Store, Consts.POST);
        mRequest.add("lang_type",PreferencesUtils.getString(mContext,SpParam.LANGUAGE,"2"));
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID, ""));
        mRequest.add("search", keyword);
        mRequest.add("page", index);

        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<MessageStoreBean>(this, true, MessageStoreBean.class) {
            @Override
            public void doWork(MessageStoreBean messageStoreBean, String code) {
                LogUtil.d("获取商家回复数据doWork" + messageStoreBean);
                try {
                    isLoading = true;
                    refreshSuccess();
                    if (TextUtils.equals("1", code)) { //请求成功
                        MessageStoreBean.DataBean bean = messageStoreBean.getData();
                        // Store replies nest their rows under data.list, while the official
                        // reply's data is the list itself.
                        List<MessageStoreBean.DataBean.ListBean> listBean = bean.getList();
                        if (listBean.size() > 0) {
                            listBeanList.addAll(listBean);
                        } else {
                            refreshNoData();
                        }
                        messageStoreAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject jo, String code, boolean isNetSucceed) {
                super.onFinally(jo, code, isNetSucceed);
                // Without a reply doWork never ran, so the gesture is ended here.
                if (!isNetSucceed) {
                    refreshError();
                }
                // Same page rollback as for official messages, applied to the shared index.
                if ((!isNetSucceed || !TextUtils.equals("1", code)) && index > 1) {
                    index--;
                }
            }
        }, true, isLoading);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //lensun消息
            case R.id.tv_lensun_news:
                // Each tab switch starts again from page 1 with the current search text.
                index = 1;
                isStoreMessage = false;
                tvLensunNews.setBackgroundResource(R.drawable.anniu1);
                tvLensunNews.setTextColor(getResources().getColor(R.color.white));
                tvStoreMessage.setBackgroundResource(R.drawable.anniu22);
                tvStoreMessage.setTextColor(getResources().getColor(R.color.text_9e));

                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerViewMessage.setLayoutManager(layoutManager);
                // A new adapter is built on the existing list. getOfficialMsg then clears that
                // list because index is 1, and refills it.
                adapter = new MessageAdapter(this, list);
                recyclerViewMessage.setAdapter(adapter);
                getOfficialMsg(text);
                break;
            case R.id.tv_store_message:
                index = 1;
                isStoreMessage = true;
                tvLensunNews.setBackgroundResource(R.drawable.anniu22);
                tvLensunNews.setTextColor(getResources().getColor(R.color.text_9e));
                tvStoreMessage.setBackgroundResource(R.drawable.anniu1);
                tvStoreMessage.setTextColor(getResources().getColor(R.color.white));

                LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerViewMessage.setLayoutManager(layoutManager2);
                // The same listBeanList is reused, and getStoreMsg empties it on page 1 before the
                // reply refills it.
                messageStoreAdapter = new MessageStoreAdapter(this, listBeanList);
                recyclerViewMessage.setAdapter(messageStoreAdapter);
                getStoreMsg(text);
                break;
            case R.id.img_search:
                // Search sends the current text for the active tab only, restarting from page 1.
                index = 1;
                if (isStoreMessage) {
                    getStoreMsg(text);
                } else {
                    getOfficialMsg(text);
                }
                break;
        }
    }

}

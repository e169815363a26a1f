/*
 * Lists the user's orders by status, with four tabs, pull-to-refresh and page-by-page loading.
 * Every load goes through httpRequestData, which posts the user id, the status held in id and the
 * page held in index. It then fills the shared list and the per-status count badges from the
 * reply. index is the shared paging state: refresh, resume, the event handler and tab changes
 * reset it to 1, load-more increments it, and onFinally steps it back when a later page fails.
 * clearColor and setcolor together mark the chosen tab; clearColor runs first so it does not
 * overwrite the highlight.
 */
package com.selnolin.lensunc.ui.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.order.OrderBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.MyOrderEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.order.AllOrderAdapter;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的订单
 */

public class AllOrderActivity extends BaseActivity {

    private static final String TAG = "AllOrderActivity";
    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private LinearLayout llOrderAll;
    private TextView tvOrderAll;
    private TextView tvOrderAllNum;
    private LinearLayout llOrderPickUp;
    private TextView tvOrderPickUp;
    private TextView tvOrderPickUpNum;
    private LinearLayout llOrderLeaveComment;
    private TextView tvOrderLeaveComment;
    private TextView tvOrderLeaveCommentNum;
    private LinearLayout llOrderComplete;
    private TextView tvOrderComplete;
    private CheckBox tvTitleRightAll;
    private RecyclerView recyclerViewOrder;
    private SmartRefreshLayout refreshLayout;
    /**
     * The order status sent as "status": 0 for all, 1 for pick up, 2 for leave comment, 3 for
     * complete. Each value matches the tab that setcolor highlights for it.
     */
    int id = 0;
    private AllOrderAdapter adapter;
    /**
     * The adapter holds this same list, so it is cleared and appended in place and the adapter is
     * then notified. Assigning a new list object would leave the adapter showing the old one.
     */
    private List<OrderBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * False while a pull gesture is running, and true again once a reply reaches doWork. It is
     * passed as the last argument of the request call.
     */
    boolean isLoading = true;
    /**
     * Page number, starting at 1. A reply for page 1 replaces the list; a reply for a higher page
     * appends to it.
     */
    private int index = 1;

    @Subscribe
    public void getMsg(String msg) {
        // A REFRESH_COMMENT message starts the header refresh, which runs onRefresh and reloads
        // from page 1. Any other string is ignored.
        if (Consts.REFRESH_COMMENT.equals(msg)) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status comes from the "id" extra and is 0 (all orders) when the extra is absent. It
        // is read before super.onCreate runs.
        id = getIntent().getIntExtra("id", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        hideControlLayout();
    }

    /**
     * Sticky, so an event posted before this screen subscribed is still delivered. It reloads the
     * current status from page 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MyOrderEvent event) {
        index = 1;
        httpRequestData(id);
        refreshLayout.setNoMoreData(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads on every return to the screen so counts and the list reflect changes made elsewhere.
     * It starts again from page 1, which replaces the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        index = 1;
        refreshLayout.setNoMoreData(false);
        httpRequestData(id);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llOrderAll = (LinearLayout) findViewById(R.id.ll_order_all);
        tvOrderAll = (TextView) findViewById(R.id.tv_order_all);
        tvOrderAllNum = (TextView) findViewById(R.id.tv_order_all_num);
        llOrderPickUp = (LinearLayout) findViewById(R.id.ll_order_pick_up);
        tvOrderPickUp = (TextView) findViewById(R.id.tv_order_pick_up);
        tvOrderPickUpNum = (TextView) findViewById(R.id.tv_order_pick_up_num);
        llOrderLeaveComment = (LinearLayout) findViewById(R.id.ll_order_leave_comment);
        tvOrderLeaveComment = (TextView) findViewById(R.id.tv_order_leave_comment);
        tvOrderLeaveCommentNum = (TextView) findViewById(R.id.tv_order_leave_comment_num);
        llOrderComplete = (LinearLayout) findViewById(R.id.ll_order_complete);
        tvOrderComplete = (TextView) findViewById(R.id.tv_order_complete);
        tvTitleRightAll = (CheckBox) findViewById(R.id.tv_title_right_all);
        recyclerViewOrder = (RecyclerView) findViewById(R.id.recyclerView_order);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);

        changeTitle(getResources().getString(R.string.order));
        llTitleBg.setBackgroundResource(R.color.white);

        setPullRefresher();
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        llOrderAll.setOnClickListener(this);
        llOrderPickUp.setOnClickListener(this);
        llOrderLeaveComment.setOnClickListener(this);
        llOrderComplete.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setEnableFooterTranslationContent(true);//是否启用下拉Footer的时候向上平移列表
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setReboundDuration(300);//设置回弹动画时长
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载完成时 Footer 跟随内容
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page, for example from 1 to 2 on the first pull-up. If that
                // request fails or its code is not "1", onFinally steps it back to 1.
                index++;
                isLoading = false;
                httpRequestData(id);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoading = false;
                index = 1;
                // The list is emptied right away, before the reply arrives, so rows disappear
                // until page 1 comes back.
                list.clear();
                refreshLayout.setNoMoreData(false);
                httpRequestData(id);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Closes the indicator that matches the current page: the header for page 1, the footer for
     * later pages.
     */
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
     * Handles an empty page. On page 1 the header closes as failed. On later pages the footer
     * switches to no-more-data, which setNoMoreData(false) elsewhere clears again.
     */
    private void refreshNoData() {
        if (index == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * The failure version of refreshSuccess: it closes the header or the footer marked as failed.
     */
    private void refreshError() {
        if (index == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        // The adapter is bound to the same list object that the requests fill.
        recyclerViewOrder.setLayoutManager(linearLayoutManager);
        adapter = new AllOrderAdapter(this, list);
        recyclerViewOrder.setAdapter(adapter);

        Log.e("我是initdata里面的list", new Gson().toJson(list));
        httpRequestData(id);
        // Resets all tabs, then highlights the tab for the starting status. setcolor also resets
        // index to 1 and requests that status.
        clearColor();
        setcolor(id);


    }

    private void httpRequestData(int id) {
        try {
            // A new request is built on each call and stored in the inherited mRequest field.
            mRequest = NoHttp.createStringRequest(HttpIP.Order_List, RequestMethod.POST);

            mRequest.add( "uid", PreferencesUtils.getString(this, SpParam.USER_ID));
            mRequest.add( "status", id);
            mRequest.add( "page", index);
            Log.e(TAG, "httpRequestData: " + id);

            // The listener parses the reply into OrderBean. doWork receives the parsed bean and
            // its code, and onFinally receives whether parsing succeeded.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<OrderBean>(mContext, true, OrderBean.class) {
                @Override
                public void doWork(OrderBean orderBean, String code) {
                    // Runs on any parsed response, so the refresh or load-more spinner stops even
                    // when code is not "1".
                    isLoading = true;
                    refreshSuccess();
                    // Only code "1" updates the badges and the list.
                    if (TextUtils.equals("1", code)) {

                        // Each badge is hidden when its count is 0 and otherwise shows the number;
                        // a getNum_1() of 3 shows "3". The counts come from status_num whichever
                        // status is selected, and the complete tab has no badge.
                        tvOrderAllNum.setVisibility(orderBean.getData().getStatus_num().getNum() == 0 ? View.GONE : View.VISIBLE);
                        tvOrderAllNum.setText("" + orderBean.getData().getStatus_num().getNum());

                        tvOrderPickUpNum.setVisibility(orderBean.getData().getStatus_num().getNum_1() == 0 ? View.GONE : View.VISIBLE);
                        tvOrderPickUpNum.setText("" + orderBean.getData().getStatus_num().getNum_1());

                        tvOrderLeaveCommentNum.setVisibility(orderBean.getData().getStatus_num().getNum_2() == 0 ? View.GONE : View.VISIBLE);
                        tvOrderLeaveCommentNum.setText("" + orderBean.getData().getStatus_num().getNum_2());

                        // A reply for page 1 replaces what the list held, whether the load came
                        // from a refresh, a resume or a tab change.
                        if (index == 1) {
                            list.clear();
                        }

                        List<OrderBean.DataBean.ListBean> dataList = orderBean.getData().getList();
                        // An empty page adds nothing and closes the indicator through
                        // refreshNoData; for example, with index 2 the footer then shows no more
                        // data.
                        if (dataList.size() > 0) {
                            list.addAll(dataList);
                        } else {
                            refreshNoData();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinally(JSONObject jo, String code, boolean isParseOk) {
                    super.onFinally(jo, code, isParseOk);
                    // A failed request closes its header or footer; a load-more that brought no
                    // page steps back, so the next pull asks for that page again.
                    if (!isParseOk) {
                        refreshError();
                    }
                    // A failed or non-"1" reply for a later page undoes the increment, so index 3
                    // with code "0" falls back to 2. Page 1 is left as it is.
                    if ((!isParseOk || !TextUtils.equals("1", code)) && index > 1) {
                        index--;
                    }
                }
            }, true, isLoading);
        } catch (Exception e) {

        }
    }

    /**
     * Puts all four tabs back to their unselected background and text colour, and the three badges
     * back to white text on their default background. The complete tab has no badge to reset.
     */
    private void clearColor() {
        llOrderAll.setBackgroundResource(R.drawable.anniu5);
        tvOrderAll.setTextColor(getResources().getColor(R.color.text_main8));
        tvOrderAllNum.setBackgroundResource(R.mipmap.order_count_bg);
        tvOrderAllNum.setTextColor(getResources().getColor(R.color.white));

        llOrderPickUp.setBackgroundResource(R.drawable.anniu22_new);
        tvOrderPickUp.setTextColor(getResources().getColor(R.color.text_main8));
        tvOrderPickUpNum.setBackgroundResource(R.mipmap.order_count_bg);
        tvOrderPickUpNum.setTextColor(getResources().getColor(R.color.white));

        llOrderLeaveComment.setBackgroundResource(R.drawable.anniu5);
        tvOrderLeaveComment.setTextColor(getResources().getColor(R.color.text_main8));
        tvOrderLeaveCommentNum.setBackgroundResource(R.mipmap.order_count_bg);
        tvOrderLeaveCommentNum.setTextColor(getResources().getColor(R.color.white));

        llOrderComplete.setBackgroundResource(R.drawable.anniu22_new);
        tvOrderComplete.setTextColor(getResources().getColor(R.color.text_main8));
    }

    // Accepts either a status index (0-3) or the id of the clicked tab
    private void setcolor(int  id) {
        // Accepts either a status index (0-3) or the view id of a clicked tab. Both map to the
        // same status, which is stored in this.id and then requested from page 1.
        index = 1;
        // Clears any no-more-data state left by the previous status so the new status can load
        // further pages.
        refreshLayout.setNoMoreData(false);
        // Each branch sets this.id before it requests, so later refreshes and pages keep the
        // chosen status. Any value that matches no case changes nothing and sends no request.
        switch (id) {
            case R.id.ll_order_all:
            case 0:
                this.id = 0;
                llOrderAll.setBackgroundResource(R.drawable.anniu3);
                tvOrderAll.setTextColor(getResources().getColor(R.color.white));
                tvOrderAllNum.setBackgroundResource(R.mipmap.order_count_bg_white);
                tvOrderAllNum.setTextColor(getResources().getColor(R.color.main));
                httpRequestData(this.id);
                break;
            case R.id.ll_order_pick_up:
            case 1:
                this.id = 1;
                llOrderPickUp.setBackgroundResource(R.drawable.anniu3);
                tvOrderPickUp.setTextColor(getResources().getColor(R.color.white));
                tvOrderPickUpNum.setBackgroundResource(R.mipmap.order_count_bg_white);
                tvOrderPickUpNum.setTextColor(getResources().getColor(R.color.main));
                httpRequestData(this.id);
                break;
            case R.id.ll_order_leave_comment:
            case 2:
                this.id = 2;
                llOrderLeaveComment.setBackgroundResource(R.drawable.anniu3);
                tvOrderLeaveComment.setTextColor(getResources().getColor(R.color.white));
                tvOrderLeaveCommentNum.setBackgroundResource(R.mipmap.order_count_bg_white);
                tvOrderLeaveCommentNum.setTextColor(getResources().getColor(R.color.main));
                httpRequestData(this.id);
                break;
            case R.id.ll_order_complete:
            case 3:
                this.id = 3;
                llOrderComplete.setBackgroundResource(R.drawable.anniu3);
                tvOrderComplete.setTextColor(getResources().getColor(R.color.white));
                httpRequestData(this.id);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_order_all:
                // In each tab case clearColor runs before setcolor, so only the tapped tab stays
                // highlighted.
                clearColor();
                setcolor(v.getId());
                break;
            case R.id.ll_order_pick_up:
                clearColor();
                setcolor(v.getId());
                break;
            case R.id.ll_order_leave_comment:
                clearColor();
                setcolor(v.getId());
                break;
            case R.id.ll_order_complete:
                clearColor();
                setcolor(v.getId());

                break;
        }

    }
}

/*
 * Shows the user's orders page by page, filtered by a status passed in through newInstance, inside
 * a pull-to-refresh layout. Every page load goes through httpRequestData, which posts the user id,
 * status and page number. On a response with code "1" it replaces the list for page 1 and appends
 * for later pages. Pull-to-refresh, onResume and a MyOrderEvent all reset the shared index field
 * to page 1. The refresh helpers use that same index to choose between closing the header and the
 * footer, so it must still hold the requested page when the response arrives.
 */
package com.selnolin.lensunc.ui.fragment;

import static android.content.ContentValues.TAG;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseFragment;
import com.selnolin.lensunc.bean.order.OrderBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.MyOrderEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.order.AllOrderAdapter;
import com.selnolin.lensunc.utils.EventBusUtils;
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
public class AllorderFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;

    /**
     * Bundle key for the order status; newInstance writes it and initView reads it into status.
     */
    private static final String ARG = "arg";


    private RecyclerView recyclerViewOrder;
    private AllOrderAdapter adapter;
    private List<OrderBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Sent as the status parameter of every order request; initView sets it once from the
     * arguments.
     */
    int status = 0;

    public static AllorderFragment newInstance(int arg) {
        AllorderFragment fragment = new AllorderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG, arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe
    public void getMsg(String msg) {
        // Only the REFRESH_COMMENT string has an effect: autoRefresh runs the onRefresh path
        // below, which reloads page 1.
        if(Consts.REFRESH_COMMENT.equals(msg)){
            refreshLayout.autoRefresh();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here enables both getMsg and the sticky onEvent.
        EventBusUtils.register(this);

    }

    /**
     * Sticky, so an event posted before registration is still delivered once registration happens.
     * It reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MyOrderEvent event) {
        index = 1;
        refreshLayout.setNoMoreData(false);
        httpRequestData();

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        recyclerViewOrder = (RecyclerView) view.findViewById(R.id.recyclerView_order);
        status = getArguments().getInt(ARG);
        Log.e(TAG, "initView: "+status );

        setPullRefresher();

    }
    private void setPullRefresher() {
        MaterialHeader header = new MaterialHeader(mContext);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Load-more fires only when the user pulls up the footer, never automatically at the end
        // of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setReboundDuration(300);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page before the request; onFinally steps it back if the
                // request fails.
                index ++;
                isLoading = false;
                httpRequestData();

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoading = false;
                index = 1;
                // Empties the list and redraws before the request, so the old orders disappear
                // while page 1 loads.
                list.clear();
                adapter.notifyDataSetChanged();

                refreshLayout.setNoMoreData(false);
                httpRequestData();
            }
        });

    }

    /**
     * An index of 1 means the request was a refresh, so the header closes; any higher page closes
     * the load-more footer instead.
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
     * Handles an empty page. On page 1 the refresh ends as failed; past page 1 the footer shows
     * that no more data exists. The setNoMoreData(false) calls on refresh, resume and event clear
     * that state again.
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
    /**
     * The page number of the latest request, starting at 1. The callbacks read it when each
     * response arrives, not when the request was sent.
     */
    private int index = 1;
    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerViewOrder.setLayoutManager(manager);
        // The same list object is passed to the adapter, and every later change mutates it in
        // place rather than replacing it.
        adapter = new AllOrderAdapter(getActivity(), list);
        recyclerViewOrder.setAdapter(adapter);
        Log.e("我是initdata里面的list", new Gson().toJson(list));
        httpRequestData();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume from page 1, which replaces the list.
        index = 1;
        refreshLayout.setNoMoreData(false);
        httpRequestData();
    }

    /**
     * Passed as the last argument of each CallServer.add call. It starts true; pull-to-refresh and
     * load-more set it false before their request, and a response handled in doWork sets it back
     * to true.
     */
    boolean isLoading = true;//第一次刷新加载中

    private void httpRequestData() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.Order_List, RequestMethod.POST);
            mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
            mRequest.add("status", status);
            mRequest.add("page",index);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<OrderBean>(mContext, true, OrderBean.class) {
                @Override
                public void doWork(OrderBean orderBean, String code) {
                    // Runs first on every handled response, closing the header or footer before
                    // the code is checked.
                    isLoading = true;
                    refreshSuccess();
                    // Only code "1" changes the list. Other codes leave the list as it is, and for
                    // a load-more onFinally steps the page back.
                    if(TextUtils.equals("1",code)){
                        if (index == 1)
                            list.clear();
                        List<OrderBean.DataBean.ListBean> newList =orderBean.getData().getList();
                        // An empty page redraws without change and marks the end. For example, a
                        // load-more for page 4 that returns no orders shows the no-more-data
                        // footer, and index stays at 4.
                        if (newList.size() > 0) {
                            list.addAll(newList);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            refreshNoData();
                        }
                    }
                }

                @Override
                public void onFinally(JSONObject object, String code, boolean isSucceed) {
                    super.onFinally(object, code, isSucceed);
                    // A failed request closes its header or footer; a load-more that brought no
                    // page steps back, so the next pull asks for that page again.
                    if (!isSucceed) {
                        refreshError();
                    }
                    // The index > 1 guard keeps page 1 as the floor. A failed refresh leaves index
                    // at 1, while a load-more of page 3 answered with code "0" brings it back to
                    // 2.
                    if ((!isSucceed || !TextUtils.equals("1", code)) && index > 1) {
                        index--;
                    }

                }
            }, true, isLoading);
        }catch (Exception e){
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public int getLayoutId() {
        // Layout for this fragment; initView looks up smart_refresh and recyclerView_order in it.
        return R.layout.activity_order_list;
    }


}

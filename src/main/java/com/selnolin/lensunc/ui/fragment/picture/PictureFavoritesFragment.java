/*
 * Shows the user's favorite pictures in a three-column staggered grid, fetched page by page from
 * the Picture_Favorites endpoint with the stored user id. initView binds the refresh layout and
 * grid and installs the pull-to-refresh and pull-up load-more handlers. initData builds the grid
 * and adapter and requests page 1. Every request reads the shared page counter index, and the
 * reply handlers use that same counter to choose between finishing a refresh or a load-more,
 * between replacing or extending list, and whether to step back after a failed load-more.
 */
package com.selnolin.lensunc.ui.fragment.picture;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseFragment;
import com.selnolin.lensunc.bean.picture.PictureFavoritesBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.picture.PictureFavoritesAdapter;
import com.selnolin.lensunc.ui.views.RecyclerViewSpacesItemDecoration;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PictureFavoritesFragment extends BaseFragment {

    private static final String ARG = "arg";
    private RecyclerView pictureFavorites;
    private SmartRefreshLayout refreshLayout;
    private PictureFavoritesAdapter adapter;
    /**
     * Items of all loaded pages, in page order; it is given to the adapter in initData, and every
     * change here is followed by notifyDataSetChanged.
     */
    private List<PictureFavoritesBean.DataBean.ListBean> list = new ArrayList<>();
    int status = 0;
    /**
     * Passed as the last argument of CallServer.add; both pull gestures set it to false before
     * their request, and any reply that reaches doWork sets it back to true.
     */
    boolean isLoading = true;

    /**
     * 1-based page number sent as "page". The finish helpers also read it: 1 means a refresh is
     * running and anything above 1 means a load-more. For example, two load-mores from a fresh
     * start send pages 2 and 3.
     */
    private int index = 1;

    public PictureFavoritesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_favorites;
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.smart_refresh);
        pictureFavorites = view.findViewById(R.id.picture_favorites);
        setPullRefresher();
    }

    @Override
    public void initListener() {

    }

    /**
     * Auto load-more is off, so the next page is fetched only when the user drags the footer up.
     * Both gestures end in httpRequestData(1), which reads index at the moment it is called.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setReboundDuration(300);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number advances before the request; a failed load-more steps it back
                // (onFinally), so the next attempt asks for the same page.
                index++;
                isLoading = false;
                httpRequestData(1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLoading = false;
                index = 1;
                // Clearing here empties the adapter's data (and tells the adapter) before the
                // response arrives, so the grid is blank while page 1 loads.
                list.clear();
                adapter.notifyDataSetChanged();
                // Clears any no-more-data state that refreshNoData set after an empty later page,
                // so load-more works again after a refresh.
                refreshlayout.setNoMoreData(false);
                httpRequestData(1);
            }
        });
    }

    /**
     * Runs at the start of every reply in doWork, before the response code is checked, so the
     * spinner stops even when the code is not "1".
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
     * On a later page, an empty result puts the footer into its no-more-data state, which lasts
     * until onRefresh lifts it; on page 1 the refresh is finished as failed.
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
    public void onClick(View view) {

    }

    /**
     * The adapter must exist before the first request, since the reply handler and onRefresh both
     * call adapter.notifyDataSetChanged. The item decoration gets a spacing value for each side by
     * key, and the grid has three vertical columns.
     */
    @Override
    public void initData() {
        HashMap<String, Integer> space = new HashMap<>();
        space.put("top_decoration", 6);
        space.put("bottom_decoration", 6);
        space.put("left_decoration", 8);
        space.put("right_decoration", 8);
        pictureFavorites.addItemDecoration(new RecyclerViewSpacesItemDecoration(space));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        pictureFavorites.setLayoutManager(staggeredGridLayoutManager);
        adapter = new PictureFavoritesAdapter(getActivity(), list);
        pictureFavorites.setAdapter(adapter);
        Log.e("PictureFavorites里面的list", new Gson().toJson(list));
        httpRequestData(1);
    }

    /**
     * Builds a POST with the user id from preferences, the current index as page, and type; each
     * caller in this class passes 1. mRequest is inherited and is replaced on every call.
     */
    private void httpRequestData( int type) {
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Favorites, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("page", index);
        mRequest.add("type",type);

        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<PictureFavoritesBean>(getActivity(), true, PictureFavoritesBean.class) {
            @Override
            public void doWork(PictureFavoritesBean response, String responseCode) {
                try {
                    isLoading = true;
                    refreshSuccess();
                    // A reply whose code is not "1" leaves the list as it was; only the spinner
                    // was stopped above.
                    if (TextUtils.equals("1", responseCode)) {
                        if (index == 1) list.clear();

                        List<PictureFavoritesBean.DataBean.ListBean> lst = response.getData().getList();
                        if (lst.size() > 0) {
                            list.addAll(lst);
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshNoData();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String responseCode, boolean isSucceed) {
                super.onFinally(jsonObject, responseCode, isSucceed);
                // 请求失败: 结束刷新或加载, 加载更多的页码退回, 下次重新请求这一页
                if (!isSucceed) {
                    // refreshError reads index, so it has to run before the step back. With index
                    // 2, decrementing first would make it finish a refresh instead of the failed
                    // load-more.
                    refreshError();
                    if (index > 1) index--;
                }
            }
        }, true, isLoading);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

/*
 * Shows a three-column staggered image grid under a horizontal strip of categories, and switches
 * the grid between the user's favorites and the images of one category. The id field picks the
 * source: -1 means favorites, any other value is the category being paged. Both sources share one
 * page counter, index, which pull-to-refresh, category clicks and the favorites button reset to 1
 * and each response advances. Tapping an image toggles its favorite state on the server, then
 * either reloads favorites or updates only that cell. Loading starts in initData with favorites
 * page 1 and the category list.
 */
package com.selnolin.lensunc.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseFragment;
import com.selnolin.lensunc.bean.gallery.GalleryClassBean;
import com.selnolin.lensunc.bean.gallery.GalleryFavorites;
import com.selnolin.lensunc.bean.gallery.GalleryImgBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.gallery.GalleryClassAdapter;
import com.selnolin.lensunc.ui.adapter.gallery.GalleryImgAdapter;
import com.selnolin.lensunc.ui.views.RecyclerViewSpacesItemDecoration;
import com.selnolin.lensunc.ui.views.TRecyclerView;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GalleryFragment extends BaseFragment {
    private static final String TAG = "GalleryFragment";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerViewGallery;
    /**
     * Shared by both sources and passed to the image adapter's constructor, so it is always
     * changed in place (cleared, appended, patched) and then notified, never replaced.
     */
    private List<GalleryImgBean.DataBean.ListBean> mImgData = new ArrayList<>();
    private GalleryImgAdapter mImgAdapter;
    private TRecyclerView galleryList;
    private GalleryClassAdapter mTextAdapter;
    private List<GalleryClassBean.DataBean.ListBean> mTextData = new ArrayList<>();
    /**
     * -1 selects favorites mode; a category click stores that category's id here, and later
     * load-more and favorite taps read it.
     */
    private int id = -1;
    private TextView tvMyFavorites;
    /**
     * Passed as the last argument of both page requests: false for requests started by a pull
     * gesture, set back to true once a response reaches doWork.
     */
    boolean isLoading = true;
    /**
     * Next page to request, starting at 1. For example, page 1 arrives and index becomes 2, so the
     * next load-more asks for page 2.
     */
    private int index = 1;

    @Override
    public int getLayoutId() {
        // Inflated by BaseFragment, which then calls initView, where the views are looked up by
        // these ids.
        return R.layout.fragment_gallery;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void initView(View view,Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.smart_refresh);
        recyclerViewGallery = view.findViewById(R.id.recyclerView_gallery);
        galleryList = view.findViewById(R.id.gallery_list);
        tvMyFavorites = view.findViewById(R.id.tv_my_favorites);
        // Configured here because the pull listener reads id and index, which initData and the
        // click handlers change later.
        setPullRefresher();
    }

    @Override
    public void initListener() {
        tvMyFavorites.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
//        关闭自动加载
        refreshLayout.setEnableAutoLoadMore(false);
//        关闭越界回弹效果
        refreshLayout.setEnableOverScrollBounce(false);
//        上拉加载时内容跟随 Footer 偏移
        refreshLayout.setEnableFooterTranslationContent(true);
        // After load-more finishes, the content scrolls to show the new items; rebound animations
        // take 300 ms, and once no more data is left the footer stays attached to the content.
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setReboundDuration(300);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);

//        设置下拉刷新与上拉加载
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // index is left alone because the last response already advanced it, so this
                // fetches the following page of whichever source id currently selects.
                isLoading = false;
                if (id == -1) {
                    getTvMyFavorites();
                } else {
                    getRecyclerViewGallery(id);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLoading = false;
                // Refresh restarts at page 1, which makes the fetch methods clear the list.
                // resetNoMoreData lets load-more work again after an earlier empty page ended it.
                index = 1;
                refreshlayout.resetNoMoreData();
                if (id == -1) {
                    getTvMyFavorites();
                } else {
                    getRecyclerViewGallery(id);
                }

            }

        });
    }

    @Override
    public void initData() {
        //初始化分割线
        HashMap<String, Integer> padding = new HashMap<>();
        // Spacing is given to the decoration as a map keyed by side, 6 above and below and 8 left
        // and right.
        padding.put("top_decoration", 6);
        padding.put("bottom_decoration", 6);
        padding.put("left_decoration", 8);
        padding.put("right_decoration", 8);
        recyclerViewGallery.addItemDecoration(new RecyclerViewSpacesItemDecoration(padding));
        //设置成瀑布流
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerViewGallery.setLayoutManager(layoutManager);
//        设置适配器
        mImgAdapter = new GalleryImgAdapter(getActivity(), mImgData);
        recyclerViewGallery.setAdapter(mImgAdapter);
//        点击条目收藏
        mImgAdapter.setOnItemClickListener(new GalleryImgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Favorites items are identified by their source_id string, category items by
                // their numeric id turned into a string; either one is sent as source_id.
                if (id==-1){
                    SelectorGiveLike(mImgData.get(position).getSource_id(),position);
                }else {
                    SelectorGiveLike(mImgData.get(position).getId()+"",position);
                }

            }
        });
//        出现item闪动问题解决
        try {
            ((SimpleItemAnimator) recyclerViewGallery.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            // Reached if the grid's animator is null or not a SimpleItemAnimator; the grid then
            // keeps its change animation and the error is only printed.
            e.printStackTrace();
        }

        //初始化分割线
        HashMap<String, Integer> padding2 = new HashMap<>();
        // Negative horizontal spacing for the category strip, unlike the positive padding of the
        // image grid.
        padding2.put("left_decoration", -40);
        padding2.put("right_decoration", -40);
        galleryList.addItemDecoration(new RecyclerViewSpacesItemDecoration(padding2));
//        设置成水平排列
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        galleryList.setLayoutManager(layoutManager2);
        //        设置适配器
        mTextAdapter = new GalleryClassAdapter(getActivity(), mTextData);
        galleryList.setAdapter(mTextAdapter);
//        点击条目
        mTextAdapter.setOnItemClickListener((View view, int position) -> {
            // Switching category restarts paging and restores the unselected style of the
            // favorites button, the reverse of what onClick does.
            index=1;
            refreshLayout.resetNoMoreData();
            tvMyFavorites.setBackgroundResource(R.drawable.anniu2);
            tvMyFavorites.setTextColor(getResources().getColor(R.color.main));

            // Unchecking every entry before checking the clicked one leaves exactly one category
            // checked.
            for (int i = 0; i < mTextData.size(); i++) {
                mTextData.get(i).setChecked(false);
            }
            mTextData.get(position).setChecked(true);
            // From here on, load-more and favorite taps act on this category until the favorites
            // button sets id back to -1.
            id = mTextData.get(position).getId();
            mImgAdapter.setCategory(String.valueOf(id));
//            重新请求数据
            getRecyclerViewGallery(id);
            mTextAdapter.notifyDataSetChanged();
            Log.e(TAG, "onItemClick: " + position + "---" + id);
        });

        // id is still -1 here, so the grid opens on favorites, and the category strip is fetched
        // separately.
        getTvMyFavorites();
        getGalleryClassList();
        Log.e(TAG, "initData: " + id);
    }

    //        收藏或者取消收藏
    public void SelectorGiveLike(String ids, int position) {
        // Posts uid, the item's source id and type 1. The response's status is written back as the
        // item's is_collect, so the server's reply decides whether the item ends up favorited.
        Request request = NoHttp.createStringRequest(HttpIP.Del_Favorites, Consts.POST);
        request.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        request.add("source_id", ids);
        request.add("type", 1);
        CallServer.getRequestInstance().add(mContext, 0, request, new CustomHttpLensunListener<GalleryFavorites>(mContext, true, GalleryFavorites.class) {

            @Override
            public void doWork(GalleryFavorites galleryFavorites, String ResultCode) {
                LogUtil.d("收藏或取消收藏,ids=" + ids+",position="+position+galleryFavorites);
                try {
                    if (TextUtils.equals("1", ResultCode)) {
//                        我的收藏重新请求数据，分类列表局部刷新
                        if (id == -1) {
                            // In favorites mode the list is reloaded from page 1 instead of being
                            // patched, and the no-more-data state is cleared so paging can go on.
                            index = 1;
                            refreshLayout.resetNoMoreData();
                            getTvMyFavorites();
                        } else {
                            LogUtil.d("分类列表数据源手动改变,ids=" + ids+",position="+position+galleryFavorites + "改变前的数据源" + mImgData.toString());
                            // In category mode only this item's flag changes; with change
                            // animations turned off in initData, notifyItemChanged redraws the one
                            // cell without flicker.
                            mImgData.get(position).setIs_collect(galleryFavorites.getData().getStatus());

                            LogUtil.d("分类列表数据源手动改变,ids=" + ids+",position="+position+galleryFavorites + "改变后的数据源" + mImgData.toString());

                            mImgAdapter.notifyItemChanged(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String ResultCode, boolean isSucceed) {
                super.onFinally(jsonObject, ResultCode, isSucceed);

            }
        }, true, true);
    }

    /**
     * 数据请求之根据id查询--图片
     */
    private void getRecyclerViewGallery(final int id) {
        // Posts uid, page and category id. The parameter hides the field, but every caller passes
        // the field's current value.
        mRequest = NoHttp.createStringRequest(HttpIP.Gallery_IMG, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));

        mRequest.add("page", index);
        mRequest.add("id", id);
        // Page 1 clears the old items (and tells the adapter) before the request is sent, so the
        // list is empty while it loads.
        if (index==1){
            mImgData.clear();
            mImgAdapter.notifyDataSetChanged();
        }
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<GalleryImgBean>(getActivity(), true, GalleryImgBean.class) {
            @Override
            public void doWork(GalleryImgBean galleryImgBean, String ResultCode) {
                LogUtil.d("根据类型获取图片page=" + index + ",id=" + id + "数据" + galleryImgBean.toString());
                // Advances on every call to doWork, whatever ResultCode is. For example, a refresh
                // sends page 1 and leaves index at 2.
                index++;
                // Marks the adapter as showing a category; the type only changes when a response
                // arrives, not when the request is sent.
                mImgAdapter.setType(0);
                try {
                    isLoading = true;
                    // Both are finished because the response does not record whether a refresh, a
                    // load-more or neither started it; the flag reports whether the code was "1".
                    refreshLayout.finishRefresh(TextUtils.equals("1", ResultCode));
                    refreshLayout.finishLoadMore(TextUtils.equals("1", ResultCode));
                    if (TextUtils.equals("1", ResultCode)) {
                        List<GalleryImgBean.DataBean.ListBean> listBeans = galleryImgBean.getData().getList();
                        // An empty page marks no more data, which blocks load-more until a
                        // refresh, a category click or the favorites button resets it.
                        if (listBeans.size() > 0) {
                            mImgData.addAll(listBeans);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        mImgAdapter.notifyDataSetChanged();
                    } else {
                        // For codes other than "1" the server's message is shown; the favorites
                        // loader shows nothing in that case.
                        showToast(galleryImgBean.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject o, String status, boolean isSucceed) {
                super.onFinally(o, status, isSucceed);
                // 请求失败: 结束下拉刷新或上拉加载
                if (!isSucceed) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
            }
        }, true, isLoading);
    }

    /**
     * Fetched only from initData. The category list is cleared before the request without a
     * notify, and when the bean's own msgcode is "1" the adapter's addData appends the new list.
     */
    private void getGalleryClassList() {
        mRequest = NoHttp.createStringRequest(HttpIP.Gallery_CLASS, Consts.POST);
        mRequest.add("lang_type", WUtils.getLanguageType());
        mTextData.clear();
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<GalleryClassBean>(getActivity(), true, GalleryClassBean.class) {
            @Override
            public void doWork(GalleryClassBean galleryClassBean, String ResultCode) {
                if ("1".equals(galleryClassBean.getMsgcode())) {
                    LogUtil.d("图库获取分类后添加数据,mTextData=" + String.valueOf(mTextData));
                    mTextAdapter.addData(galleryClassBean.getData().getList());
                }
            }

            @Override
            public void onFinally(JSONObject o, String status, boolean isSucceed) {
                super.onFinally(o, status, isSucceed);
                LogUtil.d("图库获取分类" + o);
            }
        }, true, true);
    }

    /**
     * 我的收藏
     */
    private void getTvMyFavorites() {
        // Same flow as the category loader, but posts uid, page and type 1 with no id, and marks
        // the adapter with type 1.
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Favorites, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("page", index);
        mRequest.add("type", 1);
        if (index == 1) {
            mImgData.clear();
            mImgAdapter.notifyDataSetChanged();
        }

        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<GalleryImgBean>(getActivity(), true, GalleryImgBean.class) {

            @Override
            public void doWork(GalleryImgBean galleryImgBean, String ResultCode) {
                LogUtil.d("获取数据--我的收藏" + "page=" + index + "数据" + galleryImgBean.toString());
                // Favorites mode is set on the adapter when the response arrives, matching the
                // source_id lookup used by the item click.
                mImgAdapter.setType(1);
                index++;
                try {
                    isLoading = true;
                    refreshLayout.finishRefresh(TextUtils.equals("1", ResultCode));
                    refreshLayout.finishLoadMore(TextUtils.equals("1", ResultCode));
                    // Codes other than "1" still finish both gestures with failure, but show no
                    // message and leave the list as it is.
                    if (TextUtils.equals("1", ResultCode)) {
                        List<GalleryImgBean.DataBean.ListBean> listBeans = galleryImgBean.getData().getList();
                        Log.e(TAG, "onsucceed: " + listBeans.size());
                        if (listBeans.size() > 0) {
                            mImgData.addAll(listBeans);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        mImgAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject o, String status, boolean isSucceed) {
                super.onFinally(o, status, isSucceed);
                LogUtil.d("图库获取数据--我的收藏" + o);
                // 请求失败: 结束下拉刷新或上拉加载
                if (!isSucceed) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
            }
        }, true, isLoading);
    }

    @Override
    public void onClick(View view) {
        // Only the favorites button is registered in initListener, so this is the only case
        // handled.
        switch (view.getId()) {
            case R.id.tv_my_favorites:
                // Returning to favorites unchecks every category and restyles the button as
                // selected; category clicks restore the unselected style. Paging starts over, with
                // the no-more-data state the category list may have left cleared.
                id=-1;
                index = 1;
                refreshLayout.resetNoMoreData();
                for (int i = 0; i < mTextData.size(); i++) {
                    mTextData.get(i).setChecked(false);
                }
                tvMyFavorites.setBackgroundResource(R.drawable.anniu15);
                tvMyFavorites.setTextColor(getResources().getColor(R.color.white));
                // The request comes before notifying the category strip, as in the category click,
                // so the grid clears at once and the unchecked categories redraw afterwards.
                getTvMyFavorites();
                mTextAdapter.notifyDataSetChanged();
                break;

        }
    }


}

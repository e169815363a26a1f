/*
 * Drives the home screen: one RecyclerView switches between a three-column image grid for the
 * recommend, new and hot tabs and a two-column customer-show feed that has search, sort and like
 * actions. pageType picks the tab and decides which loader the pull-to-refresh and load-more
 * callbacks call. pageNum is the shared page cursor: it is reset to 1 on every tab, sort or search
 * change and advanced after each response. getPicData fills list for HomeImgAdapter and
 * getCustomerShowData fills mCustomerData for CustomersShowAdapter, both through POST requests
 * whose listeners also end the refresh and load-more animations. Tab changes go through clearColor
 * and then setColor, because setColor only highlights the chosen tab and starts its first load.
 */
package com.selnolin.lensunc.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.base.BaseFragment;
import com.selnolin.lensunc.bean.home.CustomersShowBean;
import com.selnolin.lensunc.bean.home.GiveLikeBaen;
import com.selnolin.lensunc.bean.home.HomeImgBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.home.CustomersShowActivity;
import com.selnolin.lensunc.ui.adapter.home.CustomersShowAdapter;
import com.selnolin.lensunc.ui.adapter.home.HomeImgAdapter;
import com.selnolin.lensunc.ui.views.EditTextClearable;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.UIUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerViewHome;
    private HomeImgAdapter adapter;
    private LinearLayout llRecommend, llNew, llHot, llShow;
    private TextView tvRecommend, tvNew, tvHot, tvShow, tvOrderAll, tvOrderNew;
    private ImageView ivSearch;
    private EditTextClearable etSearchDevice;
    private LinearLayout containerCustomer;
    /**
     * Image items for tabs 1 to 3; HomeImgAdapter reads this same list, so every change here must
     * be followed by a notify call on that adapter.
     */
    private List<HomeImgBean.DataBean.ListBean> list = new ArrayList<>();

    private CustomersShowAdapter mCustomerAdapter;

    private int pageNum = 1;//首页上拉加载定位
    private int pageType = 1;//首页的各个导航标签==1-推荐 2-最新 3-热门 4-买家秀
    private boolean isNew = false;//买家秀排序 false-综合 true-最新
    /**
     * Customer-show items backing mCustomerAdapter; loads append to it and handleLike edits
     * entries in place by adapter position.
     */
    private List<CustomersShowBean.DataBean.ListBean> mCustomerData = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerViewHome = view.findViewById(R.id.recyclerView_home);

        llRecommend = view.findViewById(R.id.ll_recommend);
        tvRecommend = view.findViewById(R.id.tv_recommend);
        llNew = view.findViewById(R.id.ll_new);
        tvNew = view.findViewById(R.id.tv_new);
        llHot = view.findViewById(R.id.ll_hot);
        tvHot = view.findViewById(R.id.tv_hot);
        llShow = view.findViewById(R.id.ll_show);
        tvShow = view.findViewById(R.id.tv_show);
        tvOrderAll = view.findViewById(R.id.tv_order_all);
        tvOrderNew = view.findViewById(R.id.tv_order_new);
        ivSearch = view.findViewById(R.id.img_search);
        containerCustomer = view.findViewById(R.id.container_customer);
        etSearchDevice = view.findViewById(R.id.et_search_device);
        view.findViewById(R.id.tv_enter_customers_show).setOnClickListener(this);
        // The keyboard's Go or Search action runs the same search as the search icon. Returning
        // true consumes the action; any other action returns false and keeps its default handling.
        etSearchDevice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearch();
                    return true;
                }
                return false;
            }
        });

        mCustomerAdapter = new CustomersShowAdapter(mContext, mCustomerData);
        // The like callback looks up the item at the clicked position and sends its type and pid
        // as strings, so the server request and the later local toggle refer to the same row.
        mCustomerAdapter.setOnLikeListener(position -> handleLike(mCustomerData.get(position).getType() + "", mCustomerData.get(position).getPid() + "", position));
        recyclerViewHome.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerViewHome.setAdapter(mCustomerAdapter);
        // getItemAnimator can return null or an animator that is not a SimpleItemAnimator; the
        // catch keeps a failed cast from stopping setup. Turning off change animations stops
        // notifyItemChanged after a like from cross-fading the row.
        try {
            ((SimpleItemAnimator) recyclerViewHome.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tab widths are set once the first layout pass has run. The listener removes itself at
        // the end, so the sizing is applied only once.
        llShow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A bare Paint at text size 30 measures each label. Adding "999" widens the
                // measure by three digits, which leaves room for the counts that getPicData later
                // appends to the tab labels.
                Paint p = new Paint();
                p.setTextSize(30.0f);
                ViewGroup.LayoutParams params;
                params = llShow.getLayoutParams();
                // Width is the label plus three digits plus 100dp. The other tabs add 110dp, and
                // their right padding is also set below.
                params.width = (int) p.measureText(getString(R.string.enter_customers_show) + "999") + WUtils.dp2px(mContext, 100);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                llShow.setLayoutParams(params);
                llShow.setPadding(WUtils.dp2px(mContext, 25), 0, WUtils.dp2px(mContext, 35), 0);

                params = llRecommend.getLayoutParams();
                params.width = (int) p.measureText(getString(R.string.recommend) + "999") + WUtils.dp2px(mContext, 110);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                llRecommend.setLayoutParams(params);
                llRecommend.setPadding(0, 0, WUtils.dp2px(mContext, 30), 0);

                params = llNew.getLayoutParams();
                params.width = (int) p.measureText(getString(R.string.New) + "999") + WUtils.dp2px(mContext, 110);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                llNew.setLayoutParams(params);
                llNew.setPadding(0, 0, WUtils.dp2px(mContext, 30), 0);

                params = llHot.getLayoutParams();
                params.width = (int) p.measureText(getString(R.string.hot) + "999") + WUtils.dp2px(mContext, 110);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                llHot.setLayoutParams(params);
                llHot.setPadding(0, 0, WUtils.dp2px(mContext, 30), 0);

                // Without this removal the block would run again on every layout pass and reset
                // the widths each time.
                llShow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void initListener() {
        llRecommend.setOnClickListener(this);
        llNew.setOnClickListener(this);
        llHot.setOnClickListener(this);
        llShow.setOnClickListener(this);
        tvOrderAll.setOnClickListener(this);
        tvOrderNew.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // A pull-down restarts at page 1. The customer feed is cleared here because
        // getCustomerShowData only appends; getPicData clears its own list when pageNum is 1.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNum = 1;
            // Clears the no-more-data state set by an earlier empty page, so load-more works again
            // after the refresh.
            refreshLayout.resetNoMoreData();
            if (pageType == 4) {
                mCustomerData.clear();
                mCustomerAdapter.notifyDataSetChanged();
                getCustomerShowData();
            } else {
                getPicData();
            }
        });
        // Load-more reuses the current pageNum, which the previous response already advanced. For
        // example, after page 1 loads, pageNum is 2 and this call requests page 2.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (pageType == 4) {
                getCustomerShowData();
            } else {
                getPicData();
            }
        });
    }

    /**
     * Hides the keyboard, then restarts the customer feed at page 1 with an empty list.
     * getCustomerShowData reads the search box text as its keyword.
     */
    private void handleSearch() {
        hideSoftKeyBoard();
        pageNum = 1;
        mCustomerData.clear();
        mCustomerAdapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
        getCustomerShowData();
    }

    @Override
    public void initData() {
        // Starts with the three-column image grid and HomeImgAdapter. setColor below then picks
        // the layout and adapter for the default tab.
        StaggeredGridLayoutManager gridLayout = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewHome.setLayoutManager(gridLayout);
        adapter = new HomeImgAdapter(getActivity(), list);
        recyclerViewHome.setAdapter(adapter);
        try {
            ((SimpleItemAnimator) recyclerViewHome.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tab 4 is the default, with the "all" sort button highlighted and isNew false. clearColor
        // followed by setColor triggers the first customer-show load.
        pageType = 4;//默认显示客户秀
        tvOrderAll.setBackgroundColor(mContext.getColor(R.color.main));
        tvOrderAll.setTextColor(mContext.getColor(R.color.white));
        tvOrderNew.setBackgroundColor(mContext.getColor(R.color.background));
        tvOrderNew.setTextColor(mContext.getColor(R.color.main));
        isNew = false;
        clearColor();
        setColor();
    }

    /**
     * Sends the like request for one customer-show item. On code "1" it toggles is_click between 0
     * and 1 and moves click_num in step. For example, is_click 0 with click_num 5 becomes is_click
     * 1 with click_num 6, and pressing again returns it to 0 and 5.
     */
    private void handleLike(String type, String pid, int position) {
        //是否点赞
        mRequest = NoHttp.createStringRequest(HttpIP.CUSTOMERS_SHOW_CLICK, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        mRequest.add("type", type);
        mRequest.add("pid", pid);
        mRequest.add("lang_type", PreferencesUtils.getString(MyApp.getInstance().getApplicationContext(), SpParam.LANGUAGE, "2"));
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpLensunListener<GiveLikeBaen>(mContext, true, GiveLikeBaen.class) {
                    @Override
                    public void doWork(GiveLikeBaen resultData, String code) {
                        if (TextUtils.equals("1", code)) {
                            // The flag is toggled first, so the count update below reads the new
                            // state to decide whether to add or subtract.
                            mCustomerData.get(position).setIs_click(mCustomerData.get(position).getIs_click() == 0 ? 1 : 0);
                            try {
                                int likeCount = mCustomerData.get(position).getClick_num();
                                mCustomerData.get(position).setClick_num(mCustomerData.get(position).getIs_click() == 0 ? likeCount - 1 : likeCount + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The row is redrawn even if the count update throws, so the
                                // toggled flag still shows.
                                mCustomerAdapter.notifyItemChanged(position);
                            }
                        }
                    }

                    @Override
                    public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                        super.onFinally(jsonObject, code, isSuccess);
                        // A msgcode of "0" from the server shows its msg text as a centered toast.
                        if ("0".equals(jsonObject.optString("msgcode"))) {
                            UIUtils.showCenterToast(jsonObject.optString("msg"));
                        }
                    }
                }, true, true);
    }

    //获取首页的 推荐1 最新2 热门3数据
    private void getPicData() {
        LogUtil.d("获取首页数据,pageType=" + pageType);
        mRequest = NoHttp.createStringRequest(HttpIP.HOME_IMG, Consts.POST);
        // type carries pageType directly (1 recommend, 2 new, 3 hot), and page carries the current
        // pageNum.
        mRequest.add("type", pageType);
        mRequest.add("page", pageNum);
        // On page 1 the old images are cleared before the request is sent, so a refresh or tab
        // switch never appends to stale items.
        if (pageNum == 1){
            list.clear();
            adapter.notifyDataSetChanged();
        }
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<HomeImgBean>(getActivity(), true, HomeImgBean.class) {
            @Override
            public void doWork(HomeImgBean dataBean, String code) {
                try {
                    // pageNum advances on any response that reaches doWork, whatever the code.
                    pageNum++;
                    refreshLayout.finishRefresh(TextUtils.equals("1", code));
                    refreshLayout.finishLoadMore(TextUtils.equals("1", code));

                    if (TextUtils.equals("1", code)) {
                        // New items are appended to the list shared with the adapter. The notify
                        // call just below only runs when this page is non-empty.
                        list.addAll(dataBean.getData().getList());

                        try {
                            if(dataBean.getData().getList().size() != 0) {
                                adapter.notifyDataSetChanged();
                                LogUtil.d("获取首页数据,list=" + list);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }

                        // Each tab label becomes its string plus the server count with no
                        // separator. For example, a recommend count of 12 turns the label into
                        // that string followed by 12.
                        tvRecommend.setText(getString(R.string.recommend) + dataBean.getData().getRecommend_count());
                        tvNew.setText(getString(R.string.New) + dataBean.getData().getNew_count());
                        tvHot.setText(getString(R.string.hot) + dataBean.getData().getHot_count());
                        // An empty page marks the end, so the footer stops offering load-more
                        // until resetNoMoreData is called.
                        if (dataBean.getData().getList().size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                super.onFinally(jsonObject, code, isSuccess);
                // Both animations are finished here too, which covers responses that fail before
                // doWork. They count as successful only when the code is "1".
                refreshLayout.finishRefresh("1".equals(code));
                refreshLayout.finishLoadMore("1".equals(code));
            }
        }, true, true);
    }

    //获取买家秀数据
    private void getCustomerShowData() {
        mRequest = NoHttp.createStringRequest(HttpIP.CUSTOMERS_SHOW, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        // The keyword is the raw text of the search box, so an empty box sends an empty keyword.
        mRequest.add("keyword", etSearchDevice.getText().toString());
        mRequest.add("page", pageNum + "");
        // Sort type: "2" when isNew (newest), "1" otherwise (overall).
        mRequest.add("type", isNew ? "2" : "1");
        LogUtil.d("请求买家秀数据,page=" + pageNum + ",type=" + (isNew ? "2" : "1"));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<CustomersShowBean>(mContext, true, CustomersShowBean.class) {
            @Override
            public void doWork(CustomersShowBean dataBean, String code) {
                try {
                    pageNum++;
                    if (TextUtils.equals("1", code)) {
                        List<CustomersShowBean.DataBean.ListBean> data = dataBean.getData().getList();
                        // Non-empty pages are appended. An empty page marks the feed as having no
                        // more data.
                        if (data.size() > 0) {
                            mCustomerData.addAll(data);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        LogUtil.d("获取买家秀数据,mCustomerData=" + mCustomerData);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                super.onFinally(jsonObject, code, isSuccess);
                refreshLayout.finishRefresh("1".equals(code));
                refreshLayout.finishLoadMore("1".equals(code));
                // The adapter is refreshed here rather than in doWork, so the view is redrawn
                // after every response, including one whose handling threw.
                mCustomerAdapter.notifyDataSetChanged();
            }
        }, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                handleSearch();
                break;
            // Each tab click only sets pageType. clearColor then setColor reset the highlight,
            // swap the layout and adapter, and start the first load for that tab.
            case R.id.ll_recommend:
                pageType = 1;
                clearColor();
                setColor();
                break;
            case R.id.ll_new:
                pageType = 2;
                clearColor();
                setColor();
                break;
            case R.id.ll_hot:
                pageType = 3;
                clearColor();
                setColor();
                break;
            case R.id.ll_show:
                pageType = 4;
                clearColor();
                setColor();
                break;
            case R.id.tv_enter_customers_show:
                startActivity(CustomersShowActivity.class);
                break;
            // Selecting "all" highlights this button and dims "new", sets isNew false, and reloads
            // the customer feed from page 1 with an empty list.
            case R.id.tv_order_all:
                tvOrderAll.setBackgroundColor(mContext.getColor(R.color.main));
                tvOrderAll.setTextColor(mContext.getColor(R.color.white));
                tvOrderNew.setBackgroundColor(mContext.getColor(R.color.background));
                tvOrderNew.setTextColor(mContext.getColor(R.color.main));
                isNew = false;

                pageNum = 1;
                mCustomerData.clear();
                mCustomerAdapter.notifyDataSetChanged();
                refreshLayout.resetNoMoreData();
                getCustomerShowData();
                break;
            // Mirror of the "all" case: it highlights "new", sets isNew true, and reloads the
            // customer feed from page 1.
            case R.id.tv_order_new:
                tvOrderNew.setBackgroundColor(mContext.getColor(R.color.main));
                tvOrderNew.setTextColor(mContext.getColor(R.color.white));
                tvOrderAll.setBackgroundColor(mContext.getColor(R.color.background));
                tvOrderAll.setTextColor(mContext.getColor(R.color.main));
                isNew = true;

                pageNum = 1;
                mCustomerData.clear();
                mCustomerAdapter.notifyDataSetChanged();
                refreshLayout.resetNoMoreData();
                getCustomerShowData();
                break;
        }
    }

    /**
     * Puts all four tabs back to their unselected backgrounds and text colors. setColor then
     * highlights exactly the tab that pageType selects.
     */
    private void clearColor() {
        llRecommend.setBackgroundResource(R.drawable.anniu23);
        tvRecommend.setTextColor(getResources().getColor(R.color.text_main8));
        llNew.setBackgroundResource(R.mipmap.anniu22);
        tvNew.setTextColor(getResources().getColor(R.color.text_b4));
        llHot.setBackgroundResource(R.drawable.anniu23);
        tvHot.setTextColor(getResources().getColor(R.color.text_main8));
        llShow.setBackgroundResource(R.drawable.anniu22);
        tvShow.setTextColor(getResources().getColor(R.color.text_b4));
    }

    /**
     * Resets paging and both data lists for the tab in pageType, then configures and loads that
     * tab. Tabs 1 to 3 hide the customer container and use the three-column grid with
     * HomeImgAdapter; tab 4 shows the container and uses a two-column grid with mCustomerAdapter.
     */
    private void setColor() {
        pageNum = 1;
        list.clear();
        mCustomerData.clear();
        // Clears any earlier no-more-data state, so the new tab can load past its first page.
        refreshLayout.resetNoMoreData();
        switch (pageType) {
            case 1:
            case R.id.ll_recommend:
                containerCustomer.setVisibility(View.GONE);
                StaggeredGridLayoutManager gridLayout = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                recyclerViewHome.setLayoutManager(gridLayout);
                // The adapter is set again after the layout manager swap, so the grid takes its
                // layout from this new manager.
                recyclerViewHome.setAdapter(adapter);
                llRecommend.setBackgroundResource(R.drawable.anniu1);
                tvRecommend.setTextColor(getResources().getColor(R.color.white));
                getPicData();
                break;
            case 2:
            case R.id.ll_new:
                containerCustomer.setVisibility(View.GONE);
                gridLayout = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                recyclerViewHome.setLayoutManager(gridLayout);
                recyclerViewHome.setAdapter(adapter);
                llNew.setBackgroundResource(R.drawable.anniu1);
                tvNew.setTextColor(getResources().getColor(R.color.white));
                getPicData();
                break;
            case 3:
            case R.id.ll_hot:
                containerCustomer.setVisibility(View.GONE);
                gridLayout = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                recyclerViewHome.setLayoutManager(gridLayout);
                recyclerViewHome.setAdapter(adapter);
                llHot.setBackgroundResource(R.drawable.anniu16);
                tvHot.setTextColor(getResources().getColor(R.color.white));
                getPicData();
                break;
            case 4:
            case R.id.ll_show:
                containerCustomer.setVisibility(View.VISIBLE);
                StaggeredGridLayoutManager gridLayout1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerViewHome.setLayoutManager(gridLayout1);
                recyclerViewHome.setAdapter(mCustomerAdapter);
                llShow.setBackgroundResource(R.drawable.anniu15);
                tvShow.setTextColor(getResources().getColor(R.color.white));
                //获取客户秀数据
                getCustomerShowData();
                break;
        }
    }

    /**
     * Overrides the BaseFragment back hook with an empty body, so this fragment takes no action of
     * its own on back.
     */
    @Override
    public void onBackPressed() {

    }
}

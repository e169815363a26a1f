/*
 * Shows a paged two-column list of buyer-show posts from the server, with keyword search, an
 * all/new sort toggle, pull-to-refresh, load-more and a like action. Every load goes through
 * getCustomerShowData. It reads the page number, the search box text and the sort flag at the
 * moment it sends, and appends each returned page to the list the adapter also holds. Each reload
 * path follows one order: set the page to 1, clear the list and notify the adapter, then refetch,
 * so a new first page is not appended after old rows. initView must run before initData, and
 * initData before any reload, because the reload paths use the adapter that initData creates.
 */
package com.selnolin.lensunc.ui.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.home.CustomersShowBean;
import com.selnolin.lensunc.bean.home.GiveLikeBaen;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.event.CustomersShowEvent;
import com.selnolin.lensunc.event.MessageEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.home.CustomersShowAdapter;
import com.selnolin.lensunc.ui.views.EditTextClearable;
import com.selnolin.lensunc.ui.views.RecyclerViewSpacesItemDecoration;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.UIUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//买家秀
public class CustomersShowActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft, tvTitle;
    private TextView tvTitleRight;
    private CheckBox tvTitleRightAll;
    private ImageView imgSearch;
    private TextView tvOrderAll, tvOrderNew;
    private EditTextClearable etSearchDevice;
    private RecyclerView recyclerViewCustomersShow;

    private CustomersShowAdapter adapter;
    /**
     * The same instance is handed to the adapter in initData, so rows are changed here and then
     * announced with notifyDataSetChanged.
     */
    private List<CustomersShowBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Passed as the last argument when a list request is queued. The first load, search, the sort
     * tabs and likes leave it true, pull gestures set it false, and each list reply sets it back
     * to true.
     */
    boolean isLoading = true;
    /**
     * One-based page number sent as "page". A value of 1 also tells the finish helpers that the
     * running gesture is a refresh rather than a load-more.
     */
    private int index = 1;

    private String text = "";

    /**
     * Chooses the "type" sent with list requests: true sends "2" for the new tab and false sends
     * "1" for the all tab.
     */
    private boolean isNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers_show);
        hideControlLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Code 1 closes this screen; other codes are ignored.
        switch (event.code) {
            case 1:
                finish();
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomersShowEvent event) {
      // Reloads from page 1 with the current keyword and sort but leaves isLoading as the last
      // request set it. It needs the adapter built in initData.
      index = 1;
      list.clear();
      adapter.notifyDataSetChanged();
      refreshLayout.resetNoMoreData();
      getCustomerShowData();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        llTitleBg = findViewById(R.id.ll_title_bg);
        ivBack = findViewById(R.id.iv_back);
        tvTitleLeft = findViewById(R.id.tv_title_left);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleRight = findViewById(R.id.tv_title_right);
        tvTitleRightAll = findViewById(R.id.tv_title_right_all);
        imgSearch = findViewById(R.id.img_search);
        tvOrderAll = findViewById(R.id.tv_order_all);
        tvOrderNew = findViewById(R.id.tv_order_new);
        etSearchDevice = findViewById(R.id.et_search_device);
        etSearchDevice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Go and Search keys start a fresh search from page 1 with the box's
                // current text. Returning true consumes the key; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();

                    isLoading = true;
                    index = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.resetNoMoreData();
                    getCustomerShowData();

                    return true;
                }
                return false;
            }
        });
        recyclerViewCustomersShow = findViewById(R.id.recyclerView_customers_show);


        llTitleBg.setBackgroundResource(R.color.white);
        changeTitle(getResources().getString(R.string.customers_show));

        // Must come after refreshLayout is found above, since it configures that view.
        setPullRefresher();
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        tvOrderAll.setOnClickListener(this);
        tvOrderNew.setOnClickListener(this);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // 是否开启自动加载功能（非必须）
        refreshLayout.setEnableAutoLoadMore(false);
        // 是否启用越界回弹
        refreshLayout.setEnableOverScrollBounce(false);
        // 上拉加载时内容是否跟随Footer移动
        refreshLayout.setEnableFooterTranslationContent(true);
        // 加载完成时是否滚动列表显示新内容
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        // 回弹动画时长（毫秒）
        refreshLayout.setReboundDuration(300);
        // 是否在全部加载结束之后Footer跟随内容
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number is raised before the request is sent. An empty page keeps the
                // higher number; a failed one is stepped back in onFinally, so the next pull asks
                // for it again.
                index++;
                isLoading = false;
                getCustomerShowData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull sets isLoading false. It clears the no-more-data state on the layout
                // passed in, so a list whose pages ran out can load more again.
                isLoading = false;
                index = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                refreshlayout.setNoMoreData(false);
                getCustomerShowData();
            }
        });
    }

    /**
     * 刷新成功
     */
    private void refreshSuccess() {
        // Page 1 means a refresh is running and any higher page means a load-more. This runs
        // before the result code is checked, so a reply whose code is not "1" still ends the
        // gesture as successful.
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

    private void refreshNoData() {
        // An empty page 1 ends the refresh as failed. An empty later page ends the load-more and
        // marks that no more data exists, which blocks further load-more until a reload clears
        // that state.
        if (index == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void refreshError() {
        // Runs only when no reply arrived. index still holds the requested page here because
        // onFinally steps it back only after this call.
        if (index == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void initData() {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("top_decoration", 6);
        hashMap.put("bottom_decoration", 6);
        hashMap.put("left_decoration", 8);
        hashMap.put("right_decoration", 8);
        recyclerViewCustomersShow.addItemDecoration(new RecyclerViewSpacesItemDecoration(hashMap));

        // Two columns in a vertical staggered grid, so tiles of different heights stack without
        // lining up in rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewCustomersShow.setLayoutManager(layoutManager);
        // Turns off the change cross-fade. The cast fails if the animator is null or is not a
        // SimpleItemAnimator; that is caught so setup continues.
        try {
            ((SimpleItemAnimator) recyclerViewCustomersShow.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new CustomersShowAdapter(this, list);
        adapter.setOnLikeListener(new CustomersShowAdapter.OnLikeListener() {
            @Override
            public void like(int position) {
                // position indexes the shared list, so it is valid only while the adapter and the
                // list agree. type and pid are sent as text.
                setImgGiveLike(list.get(position).getType() + "", list.get(position).getPid() + "");

            }
        });
        recyclerViewCustomersShow.setAdapter(adapter);

        // The first load asks for page 1 with isLoading still at its initial true.
        getCustomerShowData();
    }

    private void setImgGiveLike(String type, String pid) {
        // mRequest is overwritten, so each like builds a fresh request.
        mRequest = NoHttp.createStringRequest(HttpIP.CUSTOMERS_SHOW_CLICK, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        mRequest.add("type", type);
        mRequest.add("pid", pid);
        // The language falls back to "2" when none is stored.
        mRequest.add("lang_type", PreferencesUtils.getString(MyApp.getInstance().getApplicationContext(),
                SpParam.LANGUAGE, "2"));

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<GiveLikeBaen>(mContext,
                true, GiveLikeBaen.class) {
            @Override
            public void doWork(GiveLikeBaen bean, String code) {

                // A successful like refetches the whole list from page 1 and keeps the current
                // keyword and sort, instead of updating the single row.
                if (TextUtils.equals("1", code)) {
                    isLoading = true;
                    index = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.resetNoMoreData();
                    getCustomerShowData();

                }
            }

            @Override
            public void onFinally(JSONObject object, String code, boolean isSuccess) {
                super.onFinally(object, code, isSuccess);
                // A msgcode of "0" in the raw reply shows the server's msg text as a centered
                // toast; other codes show nothing here.
                if ("0".equals(object.optString("msgcode"))) {
                    UIUtils.showCenterToast(object.optString("msg"));
                }
            }
        }, true, true);
    }

    private void getCustomerShowData() {
        mRequest = NoHttp.createStringRequest(HttpIP.CUSTOMERS_SHOW, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        // The keyword is read from the box at send time. If the box is edited without searching,
        // the next load-more sends the new text against the old list.
        mRequest.add("keyword", etSearchDevice.getText().toString());
        mRequest.add("page", index + "");
        mRequest.add("type", isNew ? "2" : "1");
        LogUtil.d("请求买家秀列表数据" + "uid=" + PreferencesUtils.getString(this, SpParam.USER_ID) + "," +
                "keyword=" + etSearchDevice.getText().toString() +
                "," + "page=" + index + "," + "type=" + (isNew ? "2" : "1"));


        // isLoading goes in as the last argument, so pull gestures and button-driven reloads queue
        // the same request differently.
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<CustomersShowBean>
                (this, true, CustomersShowBean.class) {
            @Override
            public void doWork(CustomersShowBean bean, String code) {
                try {
                    // isLoading is restored first, so the next request defaults to true even if
                    // the parsing below throws.
                    isLoading = true;
                    refreshSuccess();
                    // Only code "1" touches the list; other codes leave the rows as they were. For
                    // example, page 3 returning five items appends them after the rows of pages 1
                    // and 2, while an empty page calls refreshNoData after refreshSuccess has
                    // already run.
                    if (TextUtils.equals("1", code)) {
                        List<CustomersShowBean.DataBean.ListBean> pageItems = bean.getData().getList();
                        if (pageItems.size() > 0) {
                            list.addAll(pageItems);
                        } else {
                            refreshNoData();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A missing data or list object throws here and is caught, which leaves the
                    // list unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String code, boolean isSuccess) {
                super.onFinally(object, code, isSuccess);
                // Without a reply doWork never ran, so the gesture is ended here.
                if (!isSuccess) {
                    refreshError();
                }
                // A failed reply, or one whose code is not "1", undoes the load-more page raise.
                // Asking for page 4 and getting code "0" puts index back to 3, and page 1 is never
                // stepped below 1.
                if ((!isSuccess || !TextUtils.equals("1", code)) && index > 1) {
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
            case R.id.img_search:

                // The search icon does the same as the keyboard's Go or Search key: it reloads
                // page 1 with the box text.
                isLoading = true;
                index = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.resetNoMoreData();
                getCustomerShowData();

                break;
            case R.id.tv_order_all:
                // Tapping a tab restyles both tabs, sets isNew and reloads page 1 with the current
                // keyword. Tapping the tab that is already active still reloads.
                tvOrderAll.setBackgroundColor(getColor(R.color.main));
                tvOrderAll.setTextColor(getColor(R.color.white));
                tvOrderNew.setBackgroundColor(getColor(R.color.background));
                tvOrderNew.setTextColor(getColor(R.color.main));
                isNew = false;

                isLoading = true;
                index = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getCustomerShowData();

                break;
            case R.id.tv_order_new:
                // Mirror of the all tab: the new tab takes the highlight colors and type "2" is
                // sent from now on.
                tvOrderNew.setBackgroundColor(getColor(R.color.main));
                tvOrderNew.setTextColor(getColor(R.color.white));
                tvOrderAll.setBackgroundColor(getColor(R.color.background));
                tvOrderAll.setTextColor(getColor(R.color.main));
                isNew = true;

                isLoading = true;
                index = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getCustomerShowData();

                break;
        }
    }
}

/*
 * Lets the user pick a device model, by browsing categories or by keyword search, and opens
 * ChoosePatternActivity with the chosen model's id, name and a type name. For browsing, onResume
 * fetches the categories until one fetch succeeds, the first category is selected when their
 * entrance animation ends, and each selection clears and refills the model list from a second
 * request keyed by the category id. A search (from the search icon or a history entry) requests
 * page 1 of matches into dataAllList; pull-to-refresh restarts at page 1 and load-more advances
 * index, and the refresh helpers close the header or the footer depending on whether index is 1.
 * Search terms are kept most-recent-first as a JSON list in preferences and shown in an overlay
 * while the search field has focus. The adapters built in initData are used by every reply handler
 * and by initSearchHistory, so they must exist before those run.
 */
package com.selnolin.lensunc.ui.activity.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.custom.AnimationItem;
import com.selnolin.lensunc.bean.custom.ModelInfoListBean;
import com.selnolin.lensunc.bean.custom.ModelTypeListBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.custom.ModelInfoAdapter;
import com.selnolin.lensunc.ui.adapter.custom.ModelInfoSearchAdapter;
import com.selnolin.lensunc.ui.adapter.custom.ModelLocalListAdapter;
import com.selnolin.lensunc.ui.adapter.custom.ModelTypeAdapter;
import com.selnolin.lensunc.ui.views.EditTextClearable;
import com.selnolin.lensunc.ui.views.MyContentLinearLayoutManager;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yolanda.nohttp.NoHttp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择型号
 */

public class ChooseModelActivity extends BaseActivity {
    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private EditTextClearable etSearchMessage;
    private ImageView imgSearch;
    private RecyclerView rvType;
    private RecyclerView rvInfo;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvInfoSearch;
    private LinearLayout llNo;
    private FrameLayout flSearchHistory;
    private View viewSearchHistoryBg;
    private RecyclerView rclSearchHistory;


    /**
     * Categories shown in rvType; filled once by httpModel and given to modelTypeAdapter, whose
     * items carry the check flag for the selection.
     */
    private List<ModelTypeListBean.DataBean.ListBean> mTypeList = new ArrayList<>();
    /**
     * Models of the selected category shown in rvInfo; getInfo clears it before each request so
     * models of the previous category are not left on screen.
     */
    private List<ModelInfoListBean.DataBean.ListBean> mInfoList = new ArrayList<>();
    private ModelTypeAdapter modelTypeAdapter;
    private ModelInfoAdapter modelInfoAdapter;
    /**
     * Id (as a string) and name of the selected category, set in setmSelected; the id is posted by
     * getInfo and the name is handed on when a browsed model is opened.
     */
    private String type_id, type_name;

    /**
     * Accumulated search results across pages, backing modelInfoSearchAdapter; emptied whenever
     * page 1 is requested or arrives.
     */
    private List<ModelInfoListBean.DataBean.ListBean> dataAllList = new ArrayList<>();
    /**
     * True for searches started from the search icon or a history entry, false for pull-to-refresh
     * and load-more; forwarded as the final argument of the search request and set back to true
     * when a reply is handled.
     */
    boolean isLoading = true;
    /**
     * Term sent with every search page, so load-more and refresh repeat the last search rather
     * than what is currently typed.
     */
    private String keyword = "";
    private ModelInfoSearchAdapter modelInfoSearchAdapter;
    /**
     * One-based page number of the search request; page 1 means a fresh search, above 1 means
     * load-more.
     */
    private int index = 1;
    /**
     * Search history, most recent first, mirrored to preferences under SpParam.HISTORY_SEARCH as a
     * JSON string list.
     */
    private List<String> mLocalList = new ArrayList<>();
    private ModelLocalListAdapter modelLocalListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_model);
        hideControlLayout();
        initView();
    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        etSearchMessage = (EditTextClearable) findViewById(R.id.et_search_message);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        rvType = (RecyclerView) findViewById(R.id.rv_type);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvInfoSearch = (RecyclerView) findViewById(R.id.rv_info_search);
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        flSearchHistory = (FrameLayout) findViewById(R.id.fl_search_history);
        viewSearchHistoryBg = (View) findViewById(R.id.view_search_history_bg);
        rclSearchHistory = findViewById(R.id.rcl_search_history);

        changeTitle(getResources().getString(R.string.change_model));
        ImmersionBar.with(this)
                .statusBarColor(R.color.background)     //状态栏颜色
                .init();

        etSearchMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etSearchMessage.setHint(null);
                } else {
                    etSearchMessage.setHint(getResources().getString(R.string.input_hide));
                }
            }
        });

        etSearchMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, by typing or by the clear button, hides the search results
                // panel and the keyboard.
                if (TextUtils.isEmpty(s.toString())) {
                    refreshLayout.setVisibility(View.GONE);
                    hideInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etSearchMessage.setClearClickListener(new EditTextClearable.EditClearClick() {
            @Override
            public void editClearClickListener() {
                // Hiding is posted to the main thread 50 ms later instead of running inside the
                // clear callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInput();
                    }
                }, 50);
            }
        });
        // While the field has focus the history overlay is shown, but only when there is at least
        // one saved term; losing focus hides the overlay and the keyboard.
        etSearchMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mLocalList.size() > 0) {
                        flSearchHistory.setVisibility(View.VISIBLE);
                    }
                } else {
                    flSearchHistory.setVisibility(View.GONE);
                    hideInput();
                }
            }
        });
        etSearchMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideInput turns focusability off, so a tap has to turn it back on before the
                // field can take focus again.
                etSearchMessage.setFocusable(true);
                etSearchMessage.setFocusableInTouchMode(true);
                etSearchMessage.requestFocus();
            }
        });

        // Tapping outside the list in the history overlay clears focus, which in turn closes the
        // overlay through the focus listener above.
        viewSearchHistoryBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchMessage.clearFocus();
            }
        });
    }

    @Override
    public void initListener() {
        // mSelectedItem is read by runLayoutAnimation when the category reply arrives, so it has
        // to be set before that reply is handled.
        mAnimationItems = getAnimationItems();
        mSelectedItem = this.mAnimationItems[0];
        ivBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        etSearchMessage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Order matters: initSearchHistory notifies modelLocalListAdapter, so the history adapter
        // must be built first, and setPullRefresher creates the search adapter that searchData and
        // onRefresh notify.
        initLoacalAdapter();
        initSearchHistory();
        setModelTypeAdapter();
        setModelInfoAdapter();
        setPullRefresher();
    }

    /**
     * Configures the search results panel: load-more only on an explicit pull-up, no overscroll
     * bounce, and the footer stays in view once no more data is reported.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setReboundDuration(300);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page of the current keyword, e.g. index 2 becomes 3; if that
                // page fails, onFinally in httpRequestData sets it back to 2 so the next pull asks
                // for page 3 again.
                index++;
                isLoading = false;
                httpRequestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starts the current search over from page 1: clears the results on screen, hides
                // the empty view and re-enables load-more, since refreshNoData may have marked the
                // list as finished.
                isLoading = false;
                index = 1;
                dataAllList.clear();
                modelInfoSearchAdapter.notifyDataSetChanged();
                llNo.setVisibility(View.GONE);
                refreshLayout.setNoMoreData(false);
                httpRequestData();
            }
        });

        // Builds modelInfoSearchAdapter here, so it exists before any refresh, load-more or search
        // notifies it.
        setRclAdapter();
    }

    // 刷新成功
    private void refreshSuccess() {
        // index tells which gesture is pending: page 1 closes the pull-down header and hides the
        // empty view, any later page closes the load-more footer.
        if (index == 1) {
            refreshLayout.finishRefresh(true);
            llNo.setVisibility(View.GONE);
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    private void refreshHide() {
        if (index == 1) {
            refreshLayout.finishRefresh(true);
            llNo.setVisibility(View.GONE);
        }
    }

    /**
     * An empty page 1 closes the header as failed and shows the empty view; an empty later page
     * closes the footer and reports that there is no more data, which stops further load-more
     * until setNoMoreData(false) is called.
     */
    private void refreshNoData() {
        if (index == 1) {
            refreshLayout.finishRefresh(false);
            llNo.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Closes the pending header or footer as failed; the empty view stays hidden on a failed first
     * page, so a network error is not shown as "no results".
     */
    private void refreshError() {
        if (index == 1) {
            refreshLayout.finishRefresh(false);
            llNo.setVisibility(View.GONE);
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    //  进行搜索
    private void searchData() {
        // Resets paging before a new keyword: page 1, empty results, the isLoading value used for
        // searches, hidden empty view, and load-more enabled again; onClick sets keyword before
        // calling this.
        index = 1;
        dataAllList.clear();
        modelInfoSearchAdapter.notifyDataSetChanged();
        isLoading = true;
        llNo.setVisibility(View.GONE);
        refreshLayout.setNoMoreData(false);

        httpRequestData();
    }

    // 搜索记录
    private void initSearchHistory() {
        // Restores the history saved by onClick; an absent or empty preference leaves mLocalList
        // empty, and a stored list replaces the current contents.
        String history_search = PreferencesUtils.getString(mContext, SpParam.HISTORY_SEARCH, "");
        if (!TextUtils.isEmpty(history_search)) {
            mLocalList.clear();
            List<String> localResult = new Gson().fromJson(history_search, new TypeToken<List<String>>() {
            }.getType());
            mLocalList.addAll(localResult);
            modelLocalListAdapter.notifyDataSetChanged();
        }

    }

    // 搜索历史
    private void initLoacalAdapter() {
        LinearLayoutManager llmLocalList = new LinearLayoutManager(mContext);
        llmLocalList.setOrientation(LinearLayoutManager.VERTICAL);
        rclSearchHistory.setLayoutManager(llmLocalList);
        modelLocalListAdapter = new ModelLocalListAdapter(mContext, R.layout.item_model_search_list, mLocalList);
        rclSearchHistory.setAdapter(modelLocalListAdapter);
        modelLocalListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reruns a saved term: the field shows it, clearing focus closes the overlay, and
                // page 1 is requested. The history order is not changed or saved here, and the old
                // results are cleared when page 1 arrives in httpRequestData.
                keyword = mLocalList.get(position);
                etSearchMessage.setText(keyword);
                etSearchMessage.clearFocus();
                refreshLayout.setVisibility(View.VISIBLE);
                index = 1;
                isLoading = true;
                refreshLayout.setNoMoreData(false);
                httpRequestData();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    // 搜索到的机型
    private void setRclAdapter() {
        // Results come from the keyword search, so the type name handed on is each model's brand
        // rather than a selected category.
        modelInfoSearchAdapter = new ModelInfoSearchAdapter(mContext, R.layout.item_model_search, dataAllList);
        rvInfoSearch.setLayoutManager(new LinearLayoutManager(ChooseModelActivity.this));
        rvInfoSearch.setAdapter(modelInfoSearchAdapter);
        modelInfoSearchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // The numeric id is turned into a string by concatenation, because the next screen
                // reads all three values as strings.
                bundle.putString("id", dataAllList.get(position).getId() + "");
                bundle.putString("name", dataAllList.get(position).getName());
                bundle.putString("type_name", dataAllList.get(position).getBrand());
                startBundleActivity(ChoosePatternActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void setModelTypeAdapter() {
        MyContentLinearLayoutManager layoutManager = new MyContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        modelTypeAdapter = new ModelTypeAdapter(mContext, R.layout.item_model_type, mTypeList);
        rvType.setLayoutManager(layoutManager);
        rvType.setAdapter(modelTypeAdapter);
        modelTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clears every check flag before setmSelected checks the clicked row, so exactly
                // one category is marked after a click.
                for (int j = 0; j < mTypeList.size(); j++)
                    mTypeList.get(j).setCheck(false);
                setmSelected(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void setModelInfoAdapter() {
        modelInfoAdapter = new ModelInfoAdapter(mContext, R.layout.item_model_info, mInfoList);
        rvInfo.setLayoutManager(new MyContentLinearLayoutManager(ChooseModelActivity.this));
        rvInfo.setAdapter(modelInfoAdapter);
        modelInfoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id", mInfoList.get(position).getId() + "");
                bundle.putString("name", mInfoList.get(position).getName());
                // Models browsed here pass the selected category's name as type_name, unlike
                // search results, which pass the model's brand.
                bundle.putString("type_name", type_name);
                startBundleActivity(ChoosePatternActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void setmSelected(int selected) {//选中时
        // Marks the row, refreshes the category list and records its id and name before getInfo,
        // because getInfo posts type_id.
        this.mTypeList.get(selected).setCheck(true);
        this.modelTypeAdapter.setData(mTypeList);
        modelTypeAdapter.notifyDataSetChanged();

        this.type_id = mTypeList.get(selected).getId() + "";
        this.type_name = mTypeList.get(selected).getName();
        getInfo();
    }

    /**
     * Set only after a category reply with code "1"; onResume keeps calling httpModel until then.
     */
    private boolean isCatgorySuccess = false;

    // 获取型号分类
    private void httpModel() {
        try {
            // Fetches the category list; the reply's items are appended to mTypeList, and on
            // success the entrance animation runs, whose end selects the first category and loads
            // its models.
            mRequest = NoHttp.createStringRequest(HttpIP.Custom_Model, Consts.POST);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<ModelTypeListBean>(mContext, true, ModelTypeListBean.class) {
                @Override
                public void doWork(ModelTypeListBean response, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            isCatgorySuccess = true;
                            // Appends rather than replaces; since isCatgorySuccess is set on the
                            // same path, onResume sends no further request after a success.
                            mTypeList.addAll(response.getData().getList());
                            modelTypeAdapter.setData(mTypeList);
                            modelTypeAdapter.notifyDataSetChanged();
                            runLayoutAnimation(rvType, mSelectedItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSucceed) {
                    super.onFinally(json, code, isSucceed);

                }
            }, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取型号信息
    private void getInfo() {
        // Empties the model list before sending, so while the request is in flight nothing from
        // the previously selected category is shown; on code "1" the reply's models fill it.
        mInfoList.clear();
        modelInfoAdapter.notifyDataSetChanged();
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.Custom_Model_Child, Consts.POST);
            mRequest.add("id", type_id);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<ModelInfoListBean>(mContext, true, ModelInfoListBean.class) {
                @Override
                public void doWork(ModelInfoListBean response, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            mInfoList.addAll(response.getData().getList());
                            modelInfoAdapter.setData(mInfoList);
                            modelInfoAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSucceed) {
                    super.onFinally(json, code, isSucceed);

                }
            }, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animation used for the category list entrance; taken from getAnimationItems in initListener.
     */
    private AnimationItem mSelectedItem;
    private AnimationItem[] mAnimationItems;

    private void runLayoutAnimation(final RecyclerView recyclerView, final AnimationItem item) {

        final Context context = recyclerView.getContext();

        // Loads the layout animation from the item's resource and attaches it; after notifying the
        // adapter, scheduleLayoutAnimation makes it play on the list's next layout pass, so the
        // listener set afterwards is in place when it runs.
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, item.getResourceId());

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
        recyclerView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Selecting the first category only after the entrance animation ends means the
                // model list for category 0 loads once the categories have appeared.
                setmSelected(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    protected AnimationItem[] getAnimationItems() {
        // A one-entry array; initListener picks entry 0 as the animation for the category list.
        return new AnimationItem[]{
                new AnimationItem("Slide from left", R.anim.layout_animation_from_left),
        };
    }

    private void httpRequestData() {
        try {
            // Requests one page of models matching keyword, using index as the page; doWork
            // appends the page and onFinally handles failure, sharing index with the refresh
            // helpers.
            mRequest = NoHttp.createStringRequest(HttpIP.SEARCH_PHONE_NUMBER, Consts.POST);
            mRequest.add("page", index);
            mRequest.add("keyword", keyword);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<ModelInfoListBean>(mContext, true, ModelInfoListBean.class) {
                @Override
                public void doWork(ModelInfoListBean response, String code) {
                    LogUtil.d("搜索手机型号结果" + response);
                    // Restores the value used for searches started from the icon or history, so a
                    // following search gets it even if this reply came from a refresh or
                    // load-more.
                    isLoading = true;
                    refreshSuccess();
                    if (TextUtils.equals("1", code)) {
                        // A first page replaces earlier results, so a slow reply to an old request
                        // cannot stack onto a new search; the list on screen is emptied with it.
                        if (index == 1) {
                            dataAllList.clear();
                            modelInfoSearchAdapter.notifyDataSetChanged();
                        }
                        // An empty page ends paging through refreshNoData; on page 1 that also
                        // shows the empty view.
                        List<ModelInfoListBean.DataBean.ListBean> dataList = response.getData().getList();
                        if (dataList.size() > 0) {
                            dataAllList.addAll(dataList);
                            modelInfoSearchAdapter.notifyDataSetChanged();
                        } else {
                            refreshNoData();
                        }
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSucceed) {
                    super.onFinally(json, code, isSucceed);
                    // A failed or refused page (code holds the msgcode, isSucceed whether the reply
                    // was read) ends the refresh or load-more and takes the page number back, so
                    // the next load-more asks for the same page again.
                    if (!isSucceed || !TextUtils.equals("1", code)) {
                        refreshError();
                        if (index > 1) {
                            index--;
                        }
                    }
                }
            }, true, isLoading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the back arrow, the search field and the search icon registered in
        // initListener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_search_message:
                showInput();
                break;
            case R.id.img_search:
                keyword = etSearchMessage.getText().toString();
                // A blank term is rejected with a toast of the hint text, and nothing is sent or
                // saved.
                if (TextUtils.isEmpty(keyword)) {
                    showToast(getResources().getString(R.string.input_hide));
                    return;
                } else {
                    // Moves a repeated term to the front instead of keeping two copies, e.g.
                    // history [a, b] and a search for b gives [b, a].
                    if (mLocalList.size() > 0 && mLocalList.contains(keyword)) {
                        mLocalList.remove(keyword);
                    }

                    mLocalList.add(0, keyword);
                    modelLocalListAdapter.notifyDataSetChanged();
                    // The whole list is serialized with Gson and saved after every search, in the
                    // same format initSearchHistory parses at startup.
                    String myJson = new Gson().toJson(mLocalList);
                    PreferencesUtils.putString(mContext, SpParam.HISTORY_SEARCH, myJson);

                    // Clearing focus closes the history overlay through the focus listener before
                    // the results panel is shown and page 1 is requested.
                    etSearchMessage.clearFocus();
                    hideInput();

                    refreshLayout.setVisibility(View.VISIBLE);

                    searchData();
                }
                break;
            default:
                break;
        }
    }

    //EditText获取焦点并显示软键盘
    private void showInput() {
        // Restores the cursor and focusability that hideInput removes, then asks the input method
        // to show the keyboard for the field.
        etSearchMessage.setCursorVisible(true);
        etSearchMessage.setFocusable(true);
        etSearchMessage.setFocusableInTouchMode(true);
        etSearchMessage.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etSearchMessage.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etSearchMessage, 0);
    }

    //EditText失去焦点并隐藏软键盘
    private void hideInput() {
        // Turning focusability off keeps the field from taking focus back until a click re-enables
        // it through showInput or the field's click listener.
        etSearchMessage.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSearchMessage, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(etSearchMessage.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the category fetch on every resume until one succeeds, so a failed first load is
        // repeated when the user returns to the screen.
        if (!isCatgorySuccess)
            httpModel();
    }

}

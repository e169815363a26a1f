/*
 * Shows the signed-in user's uploaded pictures in a paged three-column staggered grid and returns
 * one picked picture to the caller, or deletes several selected ones. Pull-to-refresh and a
 * successful delete clear the adapter and set pageNum to 0 before calling getList. Load-more calls
 * getList directly. getList pre-increments pageNum, so each request asks for the page after the
 * last one loaded. mAdapter and pageNum are shared by the refresh, load-more, delete and click
 * paths, and every request goes through the inherited mRequest.
 */
package com.selnolin.lensunc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.CommonBean;
import com.selnolin.lensunc.bean.DownloadHtmlBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.ChoosePictureAdapter;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yolanda.nohttp.NoHttp;

import java.util.List;

import org.json.JSONObject;

public class ChoosePictureActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleLeft;
    private CheckBox tvTitleRightAll;
    private TextView tvTitleRight;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChoosePictureAdapter mAdapter;
    /**
     * Holds the last page number requested. With 0, the next getList asks for page 1, and a failed
     * request rolls it back by one.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_picture);

        hideControlLayout();
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitleLeft = findViewById(R.id.tv_title_left);
        tvTitleRightAll = findViewById(R.id.tv_title_right_all);
        tvTitleRight = findViewById(R.id.tv_title_right);

        tvTitleRightAll.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);

        tvTitleRightAll.setText(getResources().getString(R.string.select_all));
        tvTitleRight.setText(getResources().getString(R.string.delete));

        refreshLayout = findViewById(R.id.refreshLayout);
        // resetNoMoreData re-enables load-more after an empty later page has disabled it. Clearing
        // the adapter and zeroing pageNum makes the reload start again from page 1.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.resetNoMoreData();
            mAdapter.clearData();

            pageNum = 0;
            getList();
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));

        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Load-more needs no reset because getList itself moves to the next page, for example from
        // 2 to 3.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getList());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns that scroll vertically. Change animations are switched off on the next
        // line, so rebinding an item, for example when its check state toggles, does not
        // cross-fade.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new ChoosePictureAdapter(this);
        getList();
        // Picking a single item returns its "bit" value to the caller with RESULT_OK, bypassing
        // the multi-select delete flow.
        mAdapter.setOnItemClickCallback((position, bit) -> {
            Intent intent = new Intent();
            //把返回数据存入Intent
            intent.putExtra("bit", bit);
            //设置返回数据
            this.setResult(RESULT_OK, intent);
            //关闭Activity
            this.finish();
        });
        recyclerView.setAdapter(mAdapter);
        // Tints the status bar with the screen's background colour.
        ImmersionBar.with(this)
                .statusBarColor(R.color.background)
                .init();
    }

    /**
     * 设置为全选
     */
    public void setAllCheck() {
        // setChecked does not fire the checkbox's click listener, so this updates only the title
        // checkbox and leaves the adapter's item selections as they are.
        tvTitleRightAll.setChecked(true);
    }

    /**
     * 设置为非全选
     */
    public void cancelAllCheck() {
        // Likewise only unchecks the box; item selections are cleared only through onClick.
        tvTitleRightAll.setChecked(false);
    }

    /**
     * Loads the next page and appends it; each call advances pageNum by one, and a failed request
     * steps it back, so the next call asks for the same page.
     */
    private void getList() {
        LogUtil.d("获取H5上传图片");

        //  网络来源
        mRequest = NoHttp.createStringRequest(HttpIP.Download_From_Html, Consts.POST);
        // The user id comes from preferences, and the page sent next is pageNum after it has been
        // incremented.
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        //  页数
        mRequest.add("page", (++pageNum) + "");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<DownloadHtmlBean>(mContext, true, DownloadHtmlBean.class) {
            @Override
            public void doWork(DownloadHtmlBean bean, String response) {
                try {
                    // Only msgcode "1" is handled here. A non-empty img field means the page's
                    // list is appended; otherwise the page is treated as empty.
                    if ("1".equals(bean.getMsgcode())) {
                        if (!TextUtils.isEmpty(bean.getData().getImg()))
                            mAdapter.addData(bean.getData().getList());
                        else {
                            // An empty first page means the user has nothing yet, so a hint to
                            // scan and upload is shown. An empty later page, for example page 3,
                            // ends load-more until the next refresh.
                            if (pageNum == 1)
                                showToast(getString(R.string.scan_to_upload));
                            else
                                refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    }
                } catch (Exception e) {
                    // Any exception, such as a null data object, is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String response, boolean isSucceed) {
                super.onFinally(object, response, isSucceed);
                // Refresh and load-more are finished on every response, marked successful only
                // when msgcode is "1"; an empty later page has already ended load-more for good.
                refreshLayout.finishRefresh(object.optString("msgcode").equals("1"));
                refreshLayout.finishLoadMore(object.optString("msgcode").equals("1"));
                if (!isSucceed) {
                    pageNum--;
                    showToast(object.optString("msg"));
                }
            }
        }, true, true);
    }

    /**
     * Sends type "4" with the comma-joined ids. On msgcode "1" it reloads the list from page 1;
     * otherwise the response is only logged.
     */
    private void delete(String ids) {
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Del, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
        mRequest.add("type", "4");
        mRequest.add("ids", ids);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<CommonBean>(mContext, true, CommonBean.class) {
            @Override
            public void doWork(CommonBean bean, String response) {
                try {
                    if ("1".equals(bean.getMsgcode())) {
                        mAdapter.clearData();
                        // Zeroing pageNum makes the getList call after a delete request page 1
                        // rather than continuing from the current page.
                        pageNum = 0;
                        getList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinally(JSONObject object, String response, boolean isSucceed) {
                super.onFinally(object, response, isSucceed);
                LogUtil.d("删除H5图片" + object);
            }
        }, true, true);
    }

    /**
     * Nothing to do here: the first page is requested from initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // All three views share one onClick, which switches on the view id.
        ivBack.setOnClickListener(this::onClick);
        tvTitleRight.setOnClickListener(this::onClick);
        tvTitleRightAll.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_title_right:
                // With no items loaded there is nothing to select, so the click does nothing.
                List<DownloadHtmlBean.DataBean.ListBean> data = mAdapter.getData();
                if (data.size() == 0)
                    return;

                // Selected ids are joined with commas. For example, ids 5 and 9 give "5,9,", and
                // the trailing comma is removed below to give "5,9".
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isSelect()) {
                        ids.append(data.get(i).getId());
                        ids.append(",");
                    }
                }

                // The builder is empty when nothing is selected, so no delete request is sent in
                // that case.
                if (ids.length() > 1) {
                    ids.deleteCharAt(ids.length() - 1);
                    delete(ids.toString());
                }
                break;

            case R.id.tv_title_right_all:
                // The click has already toggled the checkbox, so isChecked gives the new state:
                // checked selects every item, unchecked clears them all.
                if (tvTitleRightAll.isChecked())
                    mAdapter.checkAll();
                else
                    mAdapter.clearCheck();
                break;
        }
    }

}

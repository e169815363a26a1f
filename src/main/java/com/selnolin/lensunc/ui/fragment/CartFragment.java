/*
 * Shows the user's shopping cart as a paged server list and lets the user select rows, delete the
 * selected ones, or pass them to order creation. The refresh layout drives paging: pull-down
 * resets index to 1 and clears list, pull-up advances index, and both call httpRequestData, which
 * posts uid and page. The refresh helpers then close the header or the footer depending on whether
 * index is 1. Selection lives in each row's check flag, which the select-all checkbox sets and
 * which both the delete and the order button read.
 */
package com.selnolin.lensunc.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseFragment;
import com.selnolin.lensunc.bean.cart.CartBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.order.OrderCreateActivity;
import com.selnolin.lensunc.ui.adapter.cart.CartAdapter;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yolanda.nohttp.NoHttp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车 页面
 */
public class CartFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft, tvTitle, tvTitleRight;
    private RecyclerView recyclerViewCart;
    private TextView tvCreateOrder;

    private CartAdapter adapter;
    /**
     * Rows on screen, handed to CartAdapter in initData; emptied by pull-down and whenever page 1
     * arrives, extended by later pages, and followed by notifyDataSetChanged after each change.
     */
    private List<CartBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Passed as the last argument of every cart-list request; pull gestures set it false before
     * requesting, and it returns to true once a response reaches doWork.
     */
    boolean isLoading = true;
    private boolean isCheckAll; // tvTitleRightAll全选 监听必备
    private CheckBox tvTitleRightAll;
    /**
     * Comma-joined ids of the checked rows built by itemIDList, e.g. rows with ids 3 and 7 checked
     * give "3,7"; sent as "ids" by delRequestData.
     */
    private String idsList;
    /**
     * Count of checked rows found by the last itemIDList run; zero means nothing to delete.
     */
    private int itemcount;
    /**
     * One-based page number sent as "page"; refreshSuccess, refreshNoData and refreshError compare
     * it with 1 to pick header or footer.
     */
    private int index = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void initView(View mView, Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.smart_refresh);
        llTitleBg = (LinearLayout) mView.findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) mView.findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) mView.findViewById(R.id.tv_title_left);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        tvTitleRight = (TextView) mView.findViewById(R.id.tv_title_right);
        recyclerViewCart = (RecyclerView) mView.findViewById(R.id.recyclerView_cart);
        tvCreateOrder = (TextView) mView.findViewById(R.id.tv_create_order);
        tvTitleRightAll = (CheckBox)mView.findViewById(R.id.tv_title_right_all);


        // Reuses the shared title bar: back is hidden, the select-all checkbox is shown, and the
        // right text becomes the delete button.
        llTitleBg.setBackgroundResource(R.color.white);
        ivBack.setVisibility(View.GONE);
        tvTitleRightAll.setVisibility(View.VISIBLE);
        tvTitleRightAll.setText(getResources().getString(R.string.select_all));
        tvTitleRight.setText(getResources().getString(R.string.delete));
        tvTitleRight.setBackgroundResource(R.mipmap.stroke20);

        setPullRefresher();
    }

    @Override
    public void initListener() {
        tvTitleRight.setOnClickListener(this);
        tvCreateOrder.setOnClickListener(this);
        // Whatever state the checkbox takes is copied to every row through editItem, so a single
        // tap selects or clears the whole cart.
        tvTitleRightAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckAll = isChecked;
                editItem(isCheckAll);
                Log.e("RxPermissions", "onCheckedChanged: " + isCheckAll);
            }
        });
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        // With auto load-more off, a new page is fetched only when the user pulls the footer up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setReboundDuration(300);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request, so the refresh helpers, which
                // compare index with 1, close the footer rather than the header for this load;
                // onFinally steps it back if no page comes.
                index++;
                isLoading = false;
                httpRequestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and redrawn before the request, so old rows vanish while
                // page 1 loads; setNoMoreData(false) re-opens the footer after an earlier
                // no-more-data end.
                isLoading = false;
                index = 1;
                list.clear();
                adapter.notifyDataSetChanged();

                refreshLayout.setNoMoreData(false);
                httpRequestData();
            }
        });
    }

    /**
     * Reports success on the header for page 1 and on the footer for any later page.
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
     * On page 1 the header finishes as failed; on a later page the footer shows no more data and
     * stays closed to load-more until setNoMoreData(false) is called.
     */
    private void refreshNoData() {
        if (index == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Closes whichever of header or footer matches the current page, reporting failure.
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerViewCart.setLayoutManager(layoutManager);

        // Turning off change animations keeps rows from flashing on each notifyDataSetChanged
        // after a check toggle; a null animator is caught instead of crashing.
        try {
            ((DefaultItemAnimator) recyclerViewCart.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        adapter = new CartAdapter(getActivity(),list);
        recyclerViewCart.setAdapter(adapter);
    }
    /**
     * 选中或取消购物车中所有的商品 @param isEdit
     */
    public void editItem(boolean isEdit) {
        // Sets the same check flag on every row and redraws once; an empty list just notifies.
        if (isEdit) {
            for (int j = 0; j < list.size(); j++) {
                list.get(j).setCheck(true);
            }
        } else {
            for (int j = 0; j < list.size(); j++) {
                list.get(j).setCheck(false);
            };
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Counts the checked rows and joins their ids into idsList: the first id goes in bare, each
     * later one after a comma. With any row checked it asks for confirmation, and the delete
     * request is sent only from that dialog; with none it shows a toast.
     */
    private void itemIDList(){
        itemcount = 0;
        idsList = "";
        for (int j = 0; j < list.size(); j++) {
            if(list.get(j).isCheck()){
                itemcount++;
                if (TextUtils.isEmpty(idsList)){
                    idsList = idsList + list.get(j).getId();
                }else {
                    idsList = idsList +","+ list.get(j).getId();
                }
            }
        }
        if (itemcount>0){
            shopingShowDialog(getActivity().getResources().getString(R.string.sure_del));
        }else {
            showToast(getActivity().getResources().getString(R.string.choose_goods));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads from page 1, which replaces the list.
        index = 1;
        refreshLayout.setNoMoreData(false);
        httpRequestData();
    }

    /**
     * Posts the stored user id and the current page; doWork handles a parsed reply, onFinally runs
     * afterwards with the success flag.
     */
    private void httpRequestData() {
        mRequest = NoHttp.createStringRequest(HttpIP.Cart_List, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("page", index);

        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<CartBean>(getActivity(), true, CartBean.class) {
            @Override
            public void doWork(CartBean bean, String result) {
                try {
                    // The header or footer is closed before the result code is checked, so it
                    // closes even when result is not "1"; any exception inside doWork is
                    // swallowed.
                    isLoading = true;
                    refreshSuccess();
                    if (TextUtils.equals("1", result)) {

                        // Page 1 replaces the list, which covers onResume and post-delete reloads
                        // that do not clear it first.
                        if (index == 1) {
                            list.clear();
                        }

                        List<CartBean.DataBean.ListBean> newList = bean.getData().getList();
                        // An empty page on page 1 leaves the list empty and marks the header
                        // failed; an empty later page ends load-more through refreshNoData.
                        if (newList.size() > 0) {
                            list.addAll(newList);
                        } else {
                            refreshNoData();
                        }

                        adapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinally(JSONObject obj, String result, boolean isSucceed) {
                super.onFinally(obj, result, isSucceed);
                LogUtil.d("购物车返回数据" + obj);
                // A failed request closes its header or footer; a load-more that brought no page
                // steps back, so the next pull asks for that page again.
                if (!isSucceed) {
                    refreshError();
                }
                // A failed or non-"1" reply for page 3 leaves index at 2; page 1 is never stepped
                // below 1.
                if ((!isSucceed || !TextUtils.equals("1", result)) && index > 1) {
                    index--;
                }
            }
        }, true, isLoading);
    }

    /**
     * Sends the idsList built by the last itemIDList call, so it must come after that call; it is
     * reached only from the dialog's confirm button.
     */
    private void delRequestData() {
        mRequest = NoHttp.createStringRequest(HttpIP.Cart_List_Del, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("ids", idsList);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<CartBean>(getActivity(), true, CartBean.class) {
            @Override
            public void doWork(CartBean bean, String result) {
                try {
                    if (TextUtils.equals("1", result)) {
                        // After a successful delete, the cart is fetched again from page 1, so
                        // the removed rows disappear from the list.
                        index = 1;
                        refreshLayout.setNoMoreData(false);
                        httpRequestData();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinally(JSONObject obj, String result, boolean isSucceed) {
                super.onFinally(obj, result, isSucceed);
            }
        }, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_order:
                // Checked rows are gathered in list order; ArrayList is Serializable, so the cast
                // lets the selection travel as the "orderList" extra.
                List<CartBean.DataBean.ListBean> SubDataList = new ArrayList<>();
                for (CartBean.DataBean.ListBean listBean : list) {
                    if (listBean.isCheck()){
                        SubDataList.add(listBean);
                    }
                }
                // With no row checked, no activity starts and a toast asks the user to choose
                // goods.
                if (SubDataList.size()>0){
                    Intent intent = new Intent(getActivity(), OrderCreateActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("orderList", (Serializable) SubDataList);
                    intent.putExtra("sureType", "0");
                    startActivity(intent);
                }else {
                    showToast(getActivity().getResources().getString(R.string.choose_goods));
                }
                break;
            case R.id.tv_title_right:
                // On an empty cart the delete button does nothing, not even a toast.
                if (list != null && list.size() > 0) {
                    itemIDList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty, so this fragment adds no handling of its own for back presses.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Builds the delete confirmation from delete_model_dialog and shows content as its message;
     * the dialog is not cancelable, so only its two buttons close it.
     */
    public void shopingShowDialog(String content) {
        getLayoutInflater();
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View view = inflate.inflate(R.layout.delete_model_dialog, null);
        TextView tv_content = (TextView) view.findViewById(R.id.et_big_particulars_data);
        TextView tv_cancel = (TextView) view.findViewById(R.id.bt_uploadimage_commit);
        TextView tv_sure = (TextView) view.findViewById(R.id.bt_uploadimage_quite);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);

        tv_content.setText(content);

        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent before dismissing, and the dialog closes at once
                // without waiting for the reply; a successful reply reloads the cart from page 1.
                delRequestData();
                dialog.dismiss();
            }
        });
    }

}

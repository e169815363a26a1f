/*
 * Lists the user's uploaded picture files in a three-column staggered grid and lets the user
 * delete every loaded picture at once. Pages come from the Picture_Files endpoint with the stored
 * user id. The first load runs in onResume, not in initData, so page 1 is fetched again each time
 * the fragment resumes. Pull-to-refresh and pull-up load-more share the page counter index with
 * the reply handlers, which use it to finish a refresh or a load-more and to replace or extend
 * list. Tapping tv_title_right collects the ids of all loaded items into idsList and asks for
 * confirmation; a successful delete reloads page 1.
 */
package com.selnolin.lensunc.ui.fragment.picture;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseFragment;
import com.selnolin.lensunc.bean.cart.CartBean;
import com.selnolin.lensunc.bean.picture.PictureFilesBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.picture.PictureFilesAdapter;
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

public class PictureFilesFragment extends BaseFragment {

    private static final String ARG = "arg";
    private RecyclerView pictureFiles;
    private SmartRefreshLayout refreshLayout;
    private PictureFilesAdapter adapter;
    /**
     * Loaded items in page order; it is given to the adapter in initData, and both the deletion
     * ids and the confirmation count are read from it.
     */
    private List<PictureFilesBean.DataBean.ListBean> list = new ArrayList<>();
    int status = 0;
    /**
     * Last argument of CallServer.add for page requests. The pull gestures set it to false, and a
     * reply reaching doWork resets it to true; onResume sends whatever value it holds.
     */
    boolean isLoading = true;

    /**
     * 1-based page number. It also tells the finish helpers whether a refresh (1) or a load-more
     * (above 1) is in progress.
     */
    private int index = 1;
    private boolean isCheckAll;
    /**
     * Comma-joined ids built by itemIDList and sent unchanged by delRequestData, so it holds the
     * items that were loaded when the dialog opened.
     */
    private String idsList;
    /**
     * Number of ids in idsList, shown in the confirmation text.
     */
    private int itemcount;

    public PictureFilesFragment() {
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
        return R.layout.activity_picture_files;
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.smart_refresh);
        pictureFiles = view.findViewById(R.id.picture_files);
        setPullRefresher();
    }

    @Override
    public void initListener() {
        // The fragment itself handles clicks on the tv_title_right view; onClick dispatches on the
        // view id.
        getView().findViewById(R.id.tv_title_right).setOnClickListener(this);
    }

    /**
     * Load-more runs only when the footer is dragged up, because auto load-more is off. Each
     * gesture changes index first and then requests, so the request carries the new page.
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
                httpRequestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLoading = false;
                index = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                // Lifts the no-more-data state left by an empty later page, so load-more is
                // offered again.
                refreshlayout.setNoMoreData(false);
                httpRequestData();
            }
        });
    }

    /**
     * Called first in doWork, before the response code is checked, so a reply with any code ends
     * the spinner.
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
     * Page 1 ends as a failed refresh; later pages switch the footer to no-more-data until a
     * refresh or onResume clears it.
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
        switch (view.getId()) {

            case R.id.tv_title_right:
                // With nothing loaded, the tap does nothing and no dialog opens.
                if (list != null && list.size() > 0) itemIDList();

                break;

        }
    }

    /**
     * Only prepares the grid and adapter and sends no request; onResume sends the first one. The
     * adapter has to exist by then, because the reply handler calls notifyDataSetChanged on it.
     */
    @Override
    public void initData() {
        HashMap<String, Integer> space = new HashMap<>();
        space.put("top_decoration", 6);
        space.put("bottom_decoration", 6);
        space.put("left_decoration", 8);
        space.put("right_decoration", 8);
        pictureFiles.addItemDecoration(new RecyclerViewSpacesItemDecoration(space));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        pictureFiles.setLayoutManager(staggeredGridLayoutManager);
        adapter = new PictureFilesAdapter(getActivity(), list);
        pictureFiles.setAdapter(adapter);
        Log.e("我是PictureFiles里面的list", new Gson().toJson(list));

    }

    /**
     * POSTs the user id and the current index as page. Unlike the delete request, it passes
     * isLoading as the last argument.
     */
    private void httpRequestData() {
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Files, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("page", index);
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<PictureFilesBean>(getActivity(), true, PictureFilesBean.class) {
            @Override
            public void doWork(PictureFilesBean response, String responseCode) {
                try {
                    isLoading = true;
                    refreshSuccess();
                    // A code other than "1" leaves the list unchanged.
                    if (TextUtils.equals("1", responseCode)) {
                        // Page 1 clears the list that was handed to the adapter; its items are
                        // added through adapter.addData, which writes into that same list behind
                        // the two placeholder tiles. Later pages are appended without tiles.
                        if (index == 1) list.clear();

                        List<PictureFilesBean.DataBean.ListBean> lst = response.getData().getList();
                        // An empty page adds nothing and ends paging through refreshNoData; the
                        // adapter is still told, as an empty page 1 has just cleared the list.
                        if (lst.size() > 0) {
                            if (index == 1) adapter.addData(lst); else list.addAll(lst);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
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
                    // refreshError must see the failed page's index before it is decremented. For
                    // example, with index 2 it finishes the load-more; after the step back it
                    // would finish a refresh instead.
                    refreshError();
                    if (index > 1) index--;
                }
            }
        }, true, isLoading);
    }

    @Override
    public void onBackPressed() {
    }

    /*
     * 收集列表中所有条目的id，并弹出删除确认框
     */
    private void itemIDList() {
        // Walks every loaded item, appending its id with a comma before all but the first. For
        // example, ids 5, 9 and 12 give "5,9,12" and itemcount 3, so itemcount always ends equal
        // to list.size().
        itemcount = 0;
        idsList = "";
        for (int i = 0; i < list.size(); i++) {
            itemcount++;
            if (TextUtils.isEmpty(idsList)) {
                idsList += list.get(i).getId();
            } else {
                idsList += "," + list.get(i).getId();
            }

        }

        // The message carries the count, for example "确定删除这3张图片吗？" for three items.
        shopingShowDialog("确定删除这" + itemcount + "张图片吗？");


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and reloads from page 1 (the reply replaces the list), with
        // load-more offered again.
        index = 1;
        refreshLayout.setNoMoreData(false);
        httpRequestData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds a centred dialog from delete_model_dialog and puts content into its text view.
     */
    public void shopingShowDialog(final String content) {
        // 删除确认的dialog
        getLayoutInflater();
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_model_dialog, null);

        TextView et_big_particulars_data = view.findViewById(R.id.et_big_particulars_data);
        TextView bt_uploadimage_commit = view.findViewById(R.id.bt_uploadimage_commit);
        TextView bt_uploadimage_quite = view.findViewById(R.id.bt_uploadimage_quite);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        dialog.show();
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        dialog.setCancelable(false);
        final Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        win.setContentView(view);

        et_big_particulars_data.setText(content);

        // This button only closes the dialog; nothing is sent.
        bt_uploadimage_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // This button sends the delete with the current idsList and then closes the dialog,
        // without waiting for the reply.
        bt_uploadimage_quite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delRequestData();
                dialog.dismiss();
            }
        });

    }

    /*
     * 删除图片
     */
    private void delRequestData() {
        // POSTs the user id, the comma-joined idsList as ids, and type 3. The reply is parsed as
        // CartBean, but only its response code is used.
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Del, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(getActivity(), SpParam.USER_ID));
        mRequest.add("ids", idsList);
        mRequest.add("type",3);

        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new CustomHttpLensunListener<CartBean>(getActivity(), true, CartBean.class) {
            @Override
            public void doWork(CartBean response, String responseCode) {
                try {
                    // On any other code, or when the request fails, the list and idsList stay as
                    // they were and nothing is reloaded.
                    if (TextUtils.equals("1", responseCode)) {
                       // On success the list is emptied: every loaded item was deleted. Page 1
                       // is loaded again, as pictures on later pages may remain.
                       list.clear();
                       adapter.notifyDataSetChanged();
                       index = 1;
                       httpRequestData();


                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String responseCode, boolean isSucceed) {
                super.onFinally(jsonObject, responseCode, isSucceed);

            }
        }, true, true);
    }


}

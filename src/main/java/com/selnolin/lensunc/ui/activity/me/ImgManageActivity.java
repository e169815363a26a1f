/*
 * Shows the signed-in user's pictures in a three-column staggered grid under three tabs (works,
 * favorites, files), with pull-to-refresh, load-more paging and multi-select deletion. A tab
 * click, onResume or a finished delete calls clearColor and then setcolor, which resets that tab's
 * page to 1 and sends one POST request. The reply callback fills the one list that all tabs share,
 * but only while type still names the tab that made the request. Pull gestures go through the
 * SmartRefreshLayout listener, which moves the current tab's page before requesting again, and the
 * refresh helpers end the gesture based on that page. Select-all flags every item, and the delete
 * button joins the checked ids into a comma string, asks for confirmation in a dialog, then posts
 * the delete and reloads the tab.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.app.Dialog;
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.cart.CartBean;
import com.selnolin.lensunc.bean.picture.CollectPictureImgBean;
import com.selnolin.lensunc.bean.picture.PictureImgBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.adapter.picture.PictureImgAdapter;
import com.selnolin.lensunc.ui.views.RecyclerViewSpacesItemDecoration;
import com.selnolin.lensunc.utils.LogUtil;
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

/**
 * 图片管理
 */
public class ImgManageActivity extends BaseActivity {

    private ImageView ivBack;
    private LinearLayout llTitleBg, llPictureWorks, llPictureFavorites, llPictureFiles;
    private TextView tvTitleRight, tvPictureWorks, tvPictureFavorites, tvPictureFiles;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView pictureImg;
    /**
     * A CheckBox shown in the title bar that acts as the select-all toggle; its listener rewrites
     * every item's checked flag.
     */
    private CheckBox tvTitleRightAll;
    /**
     * Built in initData around the same list instance, so every change to list below is followed
     * by a notify call to redraw the grid.
     */
    private PictureImgAdapter adapter;

    /**
     * Mirrors the select-all checkbox; set and read only inside its change listener.
     */
    private boolean isCheckAll;
    /**
     * The adapter holds this exact instance, so the list is only changed in place (clear, addAll,
     * subList clear) and never reassigned.
     */
    private List<PictureImgBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Each tab keeps its own page index and loading flag: worksPage and isLoadingWorks for works
     * (type 1), favoritesPage and isLoadingFavorites for favorites (type 2), filesPage and
     * isLoadingFiles for files (type 3).
     * All three tabs share the one list and adapter.
     */
    boolean isLoadingFavorites = true, isLoadingFiles = true, isLoadingWorks = true;
    /**
     * Page indexes start at 1; a value of 1 tells the refresh helpers to finish a refresh rather
     * than a load-more.
     */
    private int favoritesPage = 1, filesPage = 1, worksPage = 1, itemcount;
    /**
     * Values 1, 2 and 3 pick the works, favorites and files tab, and the same number is sent as
     * the type field of the delete request.
     */
    public int type = 1;//图库类型
    /**
     * Comma-joined ids of the checked items, written by itemIDList just before the confirmation
     * dialog opens and read by delRequestData.
     */
    private String idsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img);

        hideControlLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen clears the shared list and reloads whichever tab was last
        // selected, from page 1 (setcolor sends its one request).
        list.clear();
        // adapter is created in initData, so initData has to have run before onResume reaches this
        // line.
        adapter.notifyDataSetChanged();
        // clearColor comes first so that only the tab that setcolor highlights ends up selected.
        clearColor();
        setcolor(type);
    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRightAll = (CheckBox) findViewById(R.id.tv_title_right_all);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llPictureWorks = (LinearLayout) findViewById(R.id.ll_picture_works);
        tvPictureWorks = (TextView) findViewById(R.id.tv_picture_works);
        llPictureFavorites = (LinearLayout) findViewById(R.id.ll_picture_favorites);
        tvPictureFavorites = (TextView) findViewById(R.id.tv_picture_favorites);
        llPictureFiles = (LinearLayout) findViewById(R.id.ll_picture_files);
        tvPictureFiles = (TextView) findViewById(R.id.tv_picture_files);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        pictureImg = (RecyclerView) findViewById(R.id.picture_img);

        // Turns the title bar into a select-all checkbox on the left of a delete button on the
        // right.
        llTitleBg.setBackgroundResource(R.color.white);
        tvTitleRightAll.setVisibility(View.VISIBLE);
        tvTitleRightAll.setText(getResources().getString(R.string.select_all));
        tvTitleRight.setText(getResources().getString(R.string.delete));
        tvTitleRight.setBackgroundResource(R.mipmap.button_stroke);

        // setPullRefresher dereferences refreshLayout, so it has to run after the findViewById
        // calls above.
        setPullRefresher();
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        llPictureWorks.setOnClickListener(this);
        llPictureFavorites.setOnClickListener(this);
        llPictureFiles.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        // Checking or unchecking select-all overwrites every item's flag, including items the user
        // toggled one by one.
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

        // With auto load-more off, the next page is requested only when the user pulls up past the
        // end of the grid.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setReboundDuration(300);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The current tab's page is raised before its request goes out, and its onFinally
                // lowers it again on failure. For example, worksPage goes from 2 to 3, and a
                // failed request brings it back to 2 so the next pull asks for page 3 again.
                if (type == 1) {
                    // The loading flag is set false here and passed as the last argument to
                    // CallServer add; doWork sets it back to true when a reply arrives.
                    isLoadingWorks = false;
                    worksPage += 1;
                    setPictureWorks();
                }else if (type == 2){
                    isLoadingFavorites = false;
                    favoritesPage += 1;
                    setPictureFavorites();
                }else if (type == 3){
                    isLoadingFiles = false;
                    filesPage += 1;
                    setPictureFiles();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                list.clear();// 清空正在用的数据源
                adapter.notifyDataSetChanged();
                refreshlayout.setNoMoreData(false);// 恢复上拉状态
                // Putting the page back to 1 makes the reply clear the list and makes
                // refreshSuccess end this gesture as a refresh.
                if (type == 1) {
                    isLoadingWorks = false;
                    worksPage = 1;
                    setPictureWorks();
                }else if (type == 2){
                    isLoadingFavorites = false;
                    favoritesPage = 1;
                    setPictureFavorites();
                }else if (type == 3){
                    isLoadingFiles = false;
                    filesPage = 1;
                    setPictureFiles();
                }
            }
        });
    }

    private void refreshSuccess() {
        // This finishes as a refresh while the current tab's page index is 1 and as a load-more
        // once it has paged past 1; the other tabs' indexes play no part.
        if ((type == 1 ? worksPage : type == 2 ? favoritesPage : filesPage) == 1) {
            // Called at the start of every doWork before the code is checked, so any parsed reply,
            // even one with a code other than "1", ends the gesture as successful. For example, on
            // the files tab after two load-mores filesPage is 3, so finishLoadMore(true) runs.
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    private void refreshHide() {
        if (favoritesPage == 1)
            refreshLayout.finishRefresh(true);
    }

    private void refreshNoData() {
        // This uses the same current-tab test as refreshSuccess. An empty page 1 fails the
        // refresh, and an empty later page marks the footer as having no more data.
        if ((type == 1 ? worksPage : type == 2 ? favoritesPage : filesPage) == 1) {
            // Reached after refreshSuccess has already run in the same reply, when the server
            // returned an empty list.
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void refreshError() {
        // Called from each onFinally when isSucceed is false, before the page is lowered, so the
        // page still names the request that failed. For example, favoritesPage 4 takes the
        // load-more branch and fails the footer.
        if ((type == 1 ? worksPage : type == 2 ? favoritesPage : filesPage) == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Sets the same checked value on every loaded item, then redraws the whole grid with one
     * notify.
     */
    public void editItem(boolean isAll) {
        if (!isAll) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setChecked(false);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setChecked(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans list in display order and joins the ids of checked items. The empty test decides
     * whether a comma goes first; for example, checked ids 5 and 9 give "5,9". With nothing
     * checked, idsList stays empty and the dialog still opens.
     */
    private void itemIDList() {
        itemcount = 0;
        idsList = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                itemcount++;
                if (TextUtils.isEmpty(idsList))
                    idsList += list.get(i).getId();
                else
                    idsList += "," + list.get(i).getId();
            }
        }
        Log.e("RxPermissions", "itemIDList: " + idsList);
        if (type == 3) {
            // The confirmation dialog opens with the same sure_del text on every tab.
            shopingShowDialog(getResources().getString(R.string.sure_del));
        } else {
            shopingShowDialog(getResources().getString(R.string.sure_del));
        }
    }

    @Override
    public void initData() {
        // Spacing values are passed to RecyclerViewSpacesItemDecoration by key: 6 above and below
        // each item, 8 on each side.
        final HashMap<String, Integer> map = new HashMap<>();
        map.put("top_decoration", 6);
        map.put("bottom_decoration", 6);
        map.put("left_decoration", 8);
        map.put("right_decoration", 8);
        pictureImg.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        // Three columns of varying height, scrolling vertically.
        final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        pictureImg.setLayoutManager(gridLayoutManager);
        adapter = new PictureImgAdapter(this, list);
        pictureImg.setAdapter(adapter);
        // Change animations are turned off so that notifyDataSetChanged after check toggles does
        // not cross-fade every item. The cast sits in a try because getItemAnimator can return
        // null or a different animator type.
        try {
            ((SimpleItemAnimator) pictureImg.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("PictureFavorites里面的list", new Gson().toJson(list));

        clearColor();
        // The first screen opens on the works tab.
        setcolor(1);
    }

    private void clearColor() {
        // Sets all three tabs to the unselected background and text colour. setcolor then
        // highlights only one, so calling setcolor without this step would leave the previously
        // chosen tab highlighted as well.
        llPictureWorks.setBackgroundResource(R.drawable.anniu23);
        tvPictureWorks.setTextColor(getResources().getColor(R.color.text_main8));
        llPictureFavorites.setBackgroundResource(R.drawable.anniu22);
        tvPictureFavorites.setTextColor(getResources().getColor(R.color.text_main8));
        llPictureFiles.setBackgroundResource(R.drawable.anniu23);
        tvPictureFiles.setTextColor(getResources().getColor(R.color.text_main8));
    }

    /**
     * This accepts either a tab view id or the type numbers 1 to 3. It highlights the tab, sends
     * that tab's request for page 1 (the shared list holds one tab at a time, so its paging starts
     * over), resets the footer's no-more-data state, then stores type. Callbacks read type only
     * when the reply arrives, so they see the new value.
     */
    private void setcolor(int what) {
        // A value that matches none of these labels does nothing, which leaves every tab
        // unhighlighted after clearColor and sends no request.
        switch (what) {
            case R.id.ll_picture_works:
            case 1:
                llPictureWorks.setBackgroundResource(R.drawable.anniu1);
                tvPictureWorks.setTextColor(getResources().getColor(R.color.white));
                worksPage = 1;
                setPictureWorks();
                // Clears the footer's no-more-data state left over from a tab that had reached its
                // last page, so load-more works again on the new tab.
                refreshLayout.resetNoMoreData();
                type = 1;
                break;
            case R.id.ll_picture_favorites:
            case 2:
                llPictureFavorites.setBackgroundResource(R.drawable.anniu1);
                tvPictureFavorites.setTextColor(getResources().getColor(R.color.white));
                favoritesPage = 1;
                setPictureFavorites();
                refreshLayout.resetNoMoreData();
                type = 2;
                break;
            case R.id.ll_picture_files:
            case 3:
                llPictureFiles.setBackgroundResource(R.drawable.anniu1);
                tvPictureFiles.setTextColor(getResources().getColor(R.color.white));
                filesPage = 1;
                setPictureFiles();
                refreshLayout.resetNoMoreData();
                type = 3;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tab clicks pass the numbers 1 to 3 to setcolor, not their view ids.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                // The delete flow starts only when something is loaded; with an empty grid the
                // button does nothing.
                if (list!=null&&list.size()>0) {
                    itemIDList();
                }
                break;
            case R.id.ll_picture_works:
                clearColor();
                setcolor(1);
                break;
            case R.id.ll_picture_favorites:
                clearColor();
                setcolor(2);
                break;
            case R.id.ll_picture_files:
                clearColor();
                setcolor(3);
                break;
            default:
                break;
        }
    }

    /*
     * 图片作品  ----------------------------------------------------------------
     */
    private void setPictureWorks() {
        // This requests one page of the user's works, using worksPage as the page number.
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Works, Consts.POST);
        // The user id stored in preferences identifies whose works are returned.
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("page", worksPage);

        // doWork receives the parsed PictureImgBean and the server's code string, and only the
        // code "1" changes the list. onFinally also receives isSucceed, which drives the rollback
        // below.
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<PictureImgBean>(mContext, true, PictureImgBean.class) {
            @Override
            public void doWork(PictureImgBean bean, String code) {
                LogUtil.d("获取图片管理我的作品" + bean);
                try {
                    // Set back to true once a reply arrives, so the next request sent from a tab
                    // switch passes true again.
                    isLoadingWorks = true;
                    refreshSuccess();
                    if (TextUtils.equals("1", code)) {
                        // The list is shared by all tabs. A reply that arrives after the user
                        // switched tabs is dropped; page 1 of this tab clears the list. Pages 2
                        // and up are appended to what is already there.
                        if (type != 1) {
                            return;
                        } else if (worksPage == 1) {
                            list.clear();
                        }
                        List<PictureImgBean.DataBean.ListBean> listBeen = bean.getData().getList();
                        if (listBeen.size() > 0) {
                            list.addAll(listBeen);
                        } else {
                            // An empty page ends the gesture as having no data. For example, an
                            // empty page 4 on load-more switches the footer to its no-more-data
                            // state.
                            refreshNoData();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /*
             * 完成
             */
            @Override
            public void onFinally(JSONObject response, String code, boolean isSucceed) {
                super.onFinally(response, code, isSucceed);
                LogUtil.d("我的作品" + response);
                // 请求失败: 结束刷新或加载, 加载更多的页码退回, 下次重新请求这一页
                if (!isSucceed) {
                    refreshError();
                    if (worksPage > 1) worksPage--;
                }
            }
        }, true, isLoadingWorks);
    }

    /*
     * 我的收藏  ----------------------------------------------------------------
     */
    private void setPictureFavorites() {
        // This requests one page of favorites, using favoritesPage as the page number and a fixed type of
        // "1".
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Favorites, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("page", favoritesPage);
        // Favorites are always requested with type "1", whichever tab state is current.
        mRequest.add("type", "1");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<CollectPictureImgBean>(mContext, true, CollectPictureImgBean.class) {
            @Override
            public void doWork(CollectPictureImgBean bean, String code) {
                try {
                    isLoadingFavorites = true;
                    refreshSuccess();
                    if (TextUtils.equals("1", code)) {
                        // As in the works reply: a reply after a tab switch is dropped, and page 1
                        // of this tab clears the list.
                        if (type != 2) {
                            return;
                        } else if (favoritesPage == 1) {
                            list.clear();
                        }
                        // Each favorite is copied into the works item class so the shared list and
                        // adapter handle one item type. category goes into category_id and name
                        // goes into product_name, and each copy starts unchecked.
                        List<PictureImgBean.DataBean.ListBean> listBeen = new ArrayList<>();
                        List<CollectPictureImgBean.DataBean.ListBean> listBeen1 = bean.getData().getList();
                        for (int i = 0; i < listBeen1.size(); i++) {
                            PictureImgBean.DataBean.ListBean data = new PictureImgBean.DataBean.ListBean();
                            data.setCategory_id(listBeen1.get(i).getCategory());
                            data.setHeight(listBeen1.get(i).getHeight());
                            data.setWidth(listBeen1.get(i).getWidth());
                            data.setType(listBeen1.get(i).getType());
                            data.setProduct_name(listBeen1.get(i).getName());
                            data.setSource_id(listBeen1.get(i).getSource_id());
                            data.setImg(listBeen1.get(i).getImg());
                            data.setId(listBeen1.get(i).getId());
                            data.setChecked(false);
                            listBeen.add(data);
                        }
                        if (listBeen.size() > 0) {
                            list.addAll(listBeen);
                        } else {
                            refreshNoData();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

            /*
             * 完成
             */
            @Override
            public void onFinally(JSONObject response, String code, boolean isSucceed) {
                super.onFinally(response, code, isSucceed);
                LogUtil.d("我的收藏" + response);
                // 请求失败: 结束刷新或加载, 加载更多的页码退回, 下次重新请求这一页
                if (!isSucceed) {
                    refreshError();
                    if (favoritesPage > 1) favoritesPage--;
                }
            }
        }, true, isLoadingFavorites);
    }

    /*
     * 我的素材  ----------------------------------------------------------------
     */
    private void setPictureFiles() {
        // This requests one page of files, using filesPage as the page number.
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Files, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("page", filesPage);

        if (filesPage == 1) {//防止刷新产生 图片重复
            list.clear();
            // On page 1 the list is rebuilt at once with two local tiles, whose image strings come
            // from app resources and which have fixed id values and a 1114 by 500 size. The grid
            // is redrawn before the request is sent, so the tiles show while the server is
            // queried.
            PictureImgBean.DataBean.ListBean data = new PictureImgBean.DataBean.ListBean();
            data.setImg(mContext.getResources().getString(R.mipmap.add));
            data.setHeight(500);
            data.setWidth(1114);
            data.setId(11111);
            data.setChecked(false);
            list.add(data);
            PictureImgBean.DataBean.ListBean data1 = new PictureImgBean.DataBean.ListBean();
            data1.setImg(mContext.getResources().getString(R.mipmap.picture));
            data1.setHeight(500);
            data1.setWidth(1114);
            data1.setId(22222);
            data.setChecked(false);
            list.add(data1);
            adapter.notifyDataSetChanged();
        }

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<PictureImgBean>(mContext, true, PictureImgBean.class) {
            @Override
            public void doWork(PictureImgBean bean, String code) {
                try {
                    isLoadingFiles = true;
                    refreshSuccess();
                    if (TextUtils.equals("1", code)) {
                        // A page-1 reply for this tab keeps only the two local tiles, so they stay
                        // in front of the server items and a repeated request does not list them
                        // twice. A reply that lands after the user switched tabs is dropped.
                        if (type != 3) {
                            return;
                        } else if (filesPage == 1) {
                            // subList(2, size).clear() removes everything after the first two
                            // entries. For example, 2 tiles plus 20 server items leave 2. This
                            // needs at least two entries, which setPictureFiles added when it
                            // requested page 1; any exception here is caught by the catch below.
                            list.subList(2, list.size()).clear();
                        }
                        List<PictureImgBean.DataBean.ListBean> listBeen = bean.getData().getList();
                        if (listBeen.size() > 0) {
                            list.addAll(listBeen);
                        } else {
                            // Only the server's items are counted here, so the two local tiles do
                            // not stop an empty first page from being reported as no data.
                            refreshNoData();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

            /*
             * 完成
             */
            @Override
            public void onFinally(JSONObject response, String code, boolean isSucceed) {
                super.onFinally(response, code, isSucceed);
                LogUtil.d("我的素材" + response);
                // 请求失败: 结束刷新或加载, 加载更多的页码退回, 下次重新请求这一页
                if (!isSucceed) {
                    refreshError();
                    if (filesPage > 1) filesPage--;
                }
            }
        }, true, isLoadingFiles);
    }

   /*
   * 删除确认弹窗  ---------------------------------------------------------------
   */

    public void shopingShowDialog(String txt) {
        LayoutInflater factory = getLayoutInflater();
        final View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.delete_model_dialog, null);
        TextView et_big_particulars_data = textEntryView.findViewById(R.id.et_big_particulars_data);
        TextView bt_commit = textEntryView.findViewById(R.id.bt_uploadimage_commit);
        TextView bt_quit = textEntryView.findViewById(R.id.bt_uploadimage_quite);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//清除FLAG 加载输入框

        final Dialog dialog = new Dialog(mContext, R.style.Dialog);//创建Dialog并设置样式主题
        dialog.show();
        dialog.setCancelable(false);
        Window win = dialog.getWindow();
        // The window is centred and given the inflated view only after show has created it.
        win.setGravity(Gravity.CENTER);
        win.setContentView(textEntryView);

        et_big_particulars_data.setText(txt);
        // The button found as bt_uploadimage_commit only closes the dialog and sends nothing.
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The button found as bt_uploadimage_quite sends the delete request, then closes the
        // dialog.
        bt_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delRequestData();
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the user id, the idsList built just before the dialog opened, and the current type. It
     * reads them when the button is pressed, so a tab switch while the dialog is open would change
     * the type that is sent.
     */
    private void delRequestData() {
        mRequest = NoHttp.createStringRequest(HttpIP.Picture_Del, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this, SpParam.USER_ID));
        mRequest.add("ids", idsList);
        mRequest.add("type", type);

        // CartBean is used here only to parse the reply; doWork acts on nothing but the code.
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<CartBean>(mContext, true, CartBean.class) {
            @Override
            public void doWork(CartBean bean, String code) {

                try {
                    if (TextUtils.equals("1", code)) {
                        // After a successful delete, the current tab is highlighted and fetched
                        // again from page 1 (once, by setcolor) so the removed items disappear.
                        clearColor();
                        setcolor(type);
                    }
                } catch (Exception e) {
                }
            }

            /*
             * 完成
             */
            @Override
            public void onFinally(JSONObject response, String code, boolean isSucceed) {
                super.onFinally(response, code, isSucceed);
            }
        }, true, isLoadingFavorites);
    }

}

/*
 * Hosts five tab fragments in one container. Each is created the first time its tab is chosen;
 * after that they are only hidden and shown. Tab changes arrive through setTabSelection from
 * initData, onNewIntent, MainEvent, setTabDiy and toThridFragment. Each change also updates
 * Consts.Main_index and the tab colours. On start, two requests run without a loading dialog: a
 * version check that may show an update dialog, and a lookup of the current activity that may show
 * a floating label.
 */
package com.selnolin.lensunc.ui.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lzf.easyfloat.EasyFloat;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.Event;
import com.selnolin.lensunc.bean.ExerciseBean;
import com.selnolin.lensunc.bean.UpdateBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.dialog.UpdateDialog;
import com.selnolin.lensunc.event.MainEvent;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.ExerciseDetailActivity;
import com.selnolin.lensunc.ui.fragment.CartFragment;
import com.selnolin.lensunc.ui.fragment.CustomFragment_ImageViewTouch;
import com.selnolin.lensunc.ui.fragment.GalleryFragment;
import com.selnolin.lensunc.ui.fragment.HomeFragment;
import com.selnolin.lensunc.ui.fragment.MeFragment;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.EventBusUtils;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主页: 底部五个标签(首页, 图库, DIY, 购物车, 我的)
 */
public class MainActivity extends BaseActivity {

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; it is null
     * whenever no instance exists.
     */
    public static MainActivity mainActivity;

    private HomeFragment homeFragment;
    private GalleryFragment galleryFragment;
    private CustomFragment_ImageViewTouch customFragment;
    private CartFragment cartFragment;
    private MeFragment meFragment;

    //当前标签
    private int index;
    //跳转到DIY时的图纸分类
    private String category = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        initSwipeBackLayout(false);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Consts.Main_index is set by the launching code beforehand, for example to 1 by
        // LoginActivity, so the first tab shown follows the caller.
        setTabSelection(Consts.Main_index, false, false);
        checkVersion();
        getExercise();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 其他页面的底部标签先设置 Consts.Main_index 再启动本页
        setTabSelection(Consts.Main_index, false, false);
    }

    public String getCategory() {
        return category;
    }

    public void setTabDiy() {
        setTabSelection(3, false, false);
    }

    /**
     * 打开DIY标签并把图片交给编辑页; fromFavorites: 图片来自收藏, 编辑页底部列表回到我的收藏
     */
    public void toThridFragment(String img, String id, String name, String category, boolean fromFavorites) {
        // Stored before the switch so the DIY fragment can read it through getCategory while it is
        // shown.
        this.category = category;
        setTabSelection(3, false, false);
        // setTabSelection commits synchronously, so customFragment already exists here even on the
        // first visit to tab 3.
        customFragment.jump(img, id, name, category, false, fromFavorites);
        // 从其他页面跳来时把主页带到前台
        if (!isForeground(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * 切换标签, index 1..5
     */
    public void setTabSelection(int index, boolean isRefresh, boolean isAnim) {
        // Out-of-range values fall back to Home: 0 or 6 becomes 1.
        if (index < 1 || index > 5) {
            index = 1;
        }
        this.index = index;
        // Mirrored into Consts.Main_index so onNewIntent and later launches reselect the same tab.
        Consts.Main_index = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All existing fragments are hidden first. The chosen one is then added on first use and
        // shown, so exactly one is visible after the commit.
        hideFragments(transaction);
        switch (index) {
            case 1:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_content, homeFragment);
                }
                transaction.show(homeFragment);
                break;
            case 2:
                if (galleryFragment == null) {
                    galleryFragment = new GalleryFragment();
                    transaction.add(R.id.fl_content, galleryFragment);
                }
                transaction.show(galleryFragment);
                break;
            case 3:
                if (customFragment == null) {
                    customFragment = new CustomFragment_ImageViewTouch();
                    transaction.add(R.id.fl_content, customFragment);
                }
                transaction.show(customFragment);
                break;
            case 4:
                if (cartFragment == null) {
                    cartFragment = new CartFragment();
                    transaction.add(R.id.fl_content, cartFragment);
                }
                transaction.show(cartFragment);
                break;
            case 5:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    transaction.add(R.id.fl_content, meFragment);
                }
                transaction.show(meFragment);
                break;
        }
        // Committing now, rather than later, lets callers use the fragment at once. Allowing state
        // loss keeps the switch from throwing if it happens after state was saved.
        transaction.commitNowAllowingStateLoss();
        tintTab(index);
    }

    private void hideFragments(FragmentTransaction transaction) {
        for (Fragment fragment : new Fragment[]{homeFragment, galleryFragment, customFragment, cartFragment, meFragment}) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * 先清除所有标签的颜色, 再由 BaseActivity 的 Event 给选中的标签着色;
     * DIY 引导图只在第一次进入时展示
     */
    private void tintTab(int index) {
        int[] icons = {R.id.iv_first, R.id.iv_two, R.id.iv_three, R.id.iv_four, R.id.iv_me};
        int[] texts = {R.id.tv_first, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_me};
        // Every tab's icon tint and text colour are reset first, so the previous selection never
        // stays highlighted.
        for (int i = 0; i < icons.length; i++) {
            ((ImageView) findViewById(icons[i])).clearColorFilter();
            ((TextView) findViewById(texts[i])).setTextColor(getResources().getColor(R.color.text_9e));
        }
        // When SHOW_GUIDE_IMAGE is "1", the DIY tab is coloured here directly and no Event is
        // posted; in every other case an Event carries the tab index.
        if (index == 3 && TextUtils.equals("1", PreferencesUtils.getString(mContext, Consts.SHOW_GUIDE_IMAGE))) {
            ((ImageView) findViewById(R.id.iv_three)).setColorFilter(getResources().getColor(R.color.main));
            ((TextView) findViewById(R.id.tv_three)).setTextColor(getResources().getColor(R.color.main));
        } else {
            EventBusUtils.post(new Event(index));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MainEvent event) {
        // Runs on the main thread, as the fragment transaction requires; out-of-range indexes are
        // clamped by setTabSelection.
        setTabSelection(event.getIndex(), false, false);
    }

    /**
     * 版本检测
     */
    private void checkVersion() {
        mRequest = NoHttp.createStringRequest(HttpIP.UPDATE, Consts.POST);
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<UpdateBean>(this, true, UpdateBean.class) {
            @Override
            public void doWork(UpdateBean bean, String code) {
                // Returns quietly on any non-success code or missing data, so a failed check shows
                // nothing to the user.
                if (!TextUtils.equals("1", code) || bean.getData() == null) {
                    return;
                }
                UpdateBean.DataBean data = bean.getData();
                // The dialog appears only when the server version is strictly newer than the
                // installed one; equal or older versions do nothing.
                if (compareVersion(data.getVersion_number_andriod(), CommonUtil.getVersion(mContext)) > 0) {
                    Consts.DownLoadUrl = data.getVersion_url();
                    boolean force = TextUtils.equals("1", data.getForce_andriod());
                    // The third argument is the opposite of force, so it is false when
                    // Force_andriod is "1".
                    new UpdateDialog(mContext, data.getVersion_number_andriod(), !force, () -> {
                        // Reads the stored URL at click time and opens it with ACTION_VIEW,
                        // letting the system pick the handler.
                        if (!TextUtils.isEmpty(Consts.DownLoadUrl)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Consts.DownLoadUrl)));
                        }
                    }).show();
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean ok) {
                super.onFinally(jsonObject, code, ok);
                LogUtil.d("版本检测" + jsonObject);
            }
        }, true, false);
    }

    /**
     * 比较 "1.2.0" 形式的版本号, 大于 0 表示 v1 更新
     */
    private int compareVersion(String v1, String v2) {
        // An empty version on either side compares as equal, so no update is offered.
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return 0;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing or non-numeric parts count as 0. Example: "1.2" vs "1.2.0" gives 0, and
            // "1.10" vs "1.9" gives 10 - 9 = 1, so numeric order decides, not text order.
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                // The first differing part decides; callers use only the sign of the result.
                return x - y;
            }
        }
        return 0;
    }

    /**
     * 当前活动: 以悬浮窗展示, 点击打开活动详情
     */
    private void getExercise() {
        mRequest = NoHttp.createStringRequest(HttpIP.EXERCISE_INFO, Consts.POST);
        mRequest.add("lang_type", PreferencesUtils.getString(mContext, SpParam.LANGUAGE, "2"));
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<ExerciseBean>(this, true, ExerciseBean.class) {
            @Override
            public void doWork(ExerciseBean bean, String code) {
                // No floating label is shown unless the code is "1" and the activity has a
                // non-empty title.
                if (!TextUtils.equals("1", code) || bean.getData() == null || TextUtils.isEmpty(bean.getData().getTitle())) {
                    return;
                }
                TextView floatView = new TextView(mContext);
                floatView.setText(bean.getData().getTitle());
                floatView.setTextColor(getResources().getColor(R.color.white));
                floatView.setBackgroundResource(R.color.main);
                floatView.setGravity(Gravity.CENTER);
                // These padding values are raw pixels.
                floatView.setPadding(24, 16, 24, 16);
                floatView.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, ExerciseDetailActivity.class);
                    intent.putExtra("bean", bean.getData());
                    startActivity(intent);
                });
                // The tag "float" names this floating view inside EasyFloat.
                EasyFloat.with(mContext).setTag("float").setLayout(floatView).show();
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean ok) {
                super.onFinally(jsonObject, code, ok);
                LogUtil.d("当前活动" + jsonObject);
            }
        }, true, false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points here, so destroying an older instance
        // does not wipe out a newer one.
        if (mainActivity == this) {
            mainActivity = null;
        }
    }
}

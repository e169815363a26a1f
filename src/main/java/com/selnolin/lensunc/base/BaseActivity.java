/*
 * Provides the common shell for the app's screens. onCreate installs a base layout with a root
 * container, a five-tab bottom bar and a guide overlay, and a subclass layout is then added into
 * that container by setContentView, which runs initView, initListener and initData in that order.
 * Each instance joins ActivityStack and EventBus in onCreate and leaves both in onDestroy;
 * EventBus events tint the active tab, open the guide or log the user out. attachBaseContext
 * applies the stored or system language. A loading dialog is tied to mRequest, and picture results
 * flow from handlerResult through optional compression into onResult, which sets the result and
 * finishes.
 */
package com.selnolin.lensunc.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.RxBus;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.bean.Event;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.EventCode;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CustomProgress;
import com.selnolin.lensunc.nohttp.Log;
import com.selnolin.lensunc.ui.activity.login.LoginActivity;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.utils.FileUtil;
import com.selnolin.lensunc.utils.LanguagesUtils;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.MyContextWrapper;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.UIUtils;
import com.yolanda.nohttp.rest.Request;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the three init hooks and call setContentView after super.onCreate, because
 * rootLayout is only set once onCreate has run initBaseView.
 */
public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Picture selection settings, assigned by subclasses before the picture methods are used.
     * handlerResult and compressImage read it without a null check, while onResult and
     * closeActivity treat null as no camera flow.
     */
    protected PictureSelectionConfig config;
    protected String cameraPath;
    protected String originalPath;
    protected String outputCameraPath;
    /**
     * Media selected earlier; onResult merges it into new results when config.camera is set and
     * selectionMode equals 2.
     */
    protected List<LocalMedia> selectionMedias;
    /**
     * Current network request; it is cancelled when the loading dialog is cancelled and again in
     * onDestroy.
     */
    public Request<String> mRequest;
    /**
     * Loading dialog, built on the first showCustomProgress call and reused after that.
     */
    public CustomProgress dialog;
    /**
     * Set to this in onCreate; showCustomProgress returns early while it is still null.
     */
    public Activity mContext;
    public InputMethodManager imm = null;
    private LinearLayout rootLayout;
    public RelativeLayout llBottom;
    private RelativeLayout llFirst;
    private ImageView ivFirst;
    private TextView tvFirst;
    private RelativeLayout llThree;
    private ImageView ivThree;
    private TextView tvThree;
    private RelativeLayout llTwo;
    private ImageView ivTwo;
    private TextView tvTwo;
    private RelativeLayout llFour;
    private ImageView ivFour;
    private TextView tvFour;
    private RelativeLayout llMe;
    private ImageView ivMe;
    private TextView tvMe;

    private RelativeLayout rlGuide;
    private ImageView ivGuide;
    private ImageView ivClose;

    /**
     * Index into showImages of the guide page on screen; every path that closes the guide resets
     * it to 0, so the next showGuide starts at the first page.
     */
    private int currenShowPos = 0;
    /**
     * Guide page images for the current language, chosen in showGuide.
     */
    private int[] showImages;

    /**
     * Subclasses return false to skip the ImmersionBar setup in onCreate.
     */
    public boolean setStatusBar() {
        return true;
    }

    /**
     * 初始化视图
     */
    public abstract void initView();

    /**
     * 初始化监听
     */
    public abstract void initListener();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(getClass().getSimpleName() + "--" + "生命周期onCreate");
        // Registers the screen so popAllActivitys on token expiry can close it; removeActivity in
        // onDestroy undoes this.
        ActivityStack.getScreenManager().pushActivity(this);

        // Calls the superclass overload directly, since this class's setContentView(int) routes
        // into rootLayout, which is still null at this point.
        super.setContentView(R.layout.activity_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mContext = this;

        // Must follow the base layout so the view lookups succeed, and must come before any
        // subclass setContentView so rootLayout is set.
        initBaseView();
        if(setStatusBar()) {
            // titleBar(rootLayout) lets ImmersionBar offset the root container for the status bar
            // height.
            ImmersionBar.with(mContext).statusBarDarkFont(true).statusBarColor(R.color.white).titleBar(rootLayout).init();
        }

        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Swipe-back starts enabled; a subclass can call initSwipeBackLayout(false) later to turn
        // the gesture off.
        initSwipeBackLayout(true);
    }

    /**
     * 获取日期差
     *
     * @param startTime
     * @param endTime
     */
    public void getDatePoor(String startTime, String endTime) {
        // Both times are parsed with this day:hour:minute:second pattern, so only those fields
        // count; the difference is start minus end and is positive when the start is later.
        String str = "dd:HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str);
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = simpleDateFormat.parse(startTime);
            endDate = simpleDateFormat.parse(endTime);
            long diff = startDate.getTime() - endDate.getTime();
            // Splits the millisecond gap into whole days, then hours, minutes and seconds of what
            // remains; for example a gap of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
            // second.
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = (diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
            long minute = (diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000));
            long scend = (diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000)) % (60 * 1000) / 1000;

            String time = "";
            // A day count of 0 adds nothing to the text.
            if (day != 0) {
                time += day + "天";
            }
        } catch (ParseException e) {
            // A time that does not match the pattern is only printed to the log.
            e.printStackTrace();
        }
    }

    /**
     * 侧滑layout
     *
     * @param canSwipe
     */
    public void initSwipeBackLayout(boolean canSwipe) {
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // All edge flags are combined, EDGE_ALL included, so tracking is not limited to one side.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT | SwipeBackLayout.EDGE_RIGHT | SwipeBackLayout.EDGE_BOTTOM | SwipeBackLayout.EDGE_ALL);
        swipeBackLayout.setEnableGesture(canSwipe);
        swipeBackLayout.setEdgeSize(1);
    }

    private void setTranslucentStatus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initBaseView() {
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);

        llFirst = (RelativeLayout) findViewById(R.id.ll_first);
        ivFirst = (ImageView) findViewById(R.id.iv_first);
        tvFirst = (TextView) findViewById(R.id.tv_first);

        llThree = (RelativeLayout) findViewById(R.id.ll_three);
        ivThree = (ImageView) findViewById(R.id.iv_three);
        tvThree = (TextView) findViewById(R.id.tv_three);

        llTwo = (RelativeLayout) findViewById(R.id.ll_two);
        ivTwo = (ImageView) findViewById(R.id.iv_two);
        tvTwo = (TextView) findViewById(R.id.tv_two);

        llFour = (RelativeLayout) findViewById(R.id.ll_four);
        ivFour = (ImageView) findViewById(R.id.iv_four);
        tvFour = (TextView) findViewById(R.id.tv_four);

        llMe = (RelativeLayout) findViewById(R.id.ll_me);
        ivMe = (ImageView) findViewById(R.id.iv_me);
        tvMe = (TextView) findViewById(R.id.tv_me);


        rlGuide = (RelativeLayout) findViewById(R.id.rl_guide);
        ivGuide = (ImageView) findViewById(R.id.iv_guide);
        ivClose = (ImageView) findViewById(R.id.iv_close);

        // The overlay starts hidden and becomes visible only through showGuide.
        rlGuide.setVisibility(View.GONE);
        // Each tap shows the next page. With three images, taps move the index from 0 to 1 to 2;
        // the third tap makes it 3, past the last, so it resets to 0, hides the overlay and
        // restores the white status bar.
        ivGuide.setOnClickListener(view -> {
            currenShowPos += 1;
            if (currenShowPos <= showImages.length -1)
                ivGuide.setImageResource(showImages[currenShowPos]);
            else {
                currenShowPos = 0;
                rlGuide.setVisibility(View.GONE);
                ImmersionBar.with(this).statusBarColor(R.color.white).init();
            }
        });
        // Closing skips any remaining pages but resets the index and status bar the same way as
        // reaching the end.
        ivClose.setOnClickListener(view -> {
            currenShowPos = 0;
            rlGuide.setVisibility(View.GONE);
            ImmersionBar.with(this).statusBarColor(R.color.white).init();
        });

        // Each tab stores its number, 1 to 5, in the shared Consts.Main_index and then opens
        // MainActivity; the store comes first so the value is in place when that screen starts.
        llFirst.setOnClickListener(view -> {
            Consts.Main_index = 1;
            startActivity(MainActivity.class);
        });
        llTwo.setOnClickListener(view -> {
            Consts.Main_index = 2;
            startActivity(MainActivity.class);
        });
        llThree.setOnClickListener(view -> {
            Consts.Main_index = 3;
            startActivity(MainActivity.class);
        });
        llFour.setOnClickListener(view -> {
            Consts.Main_index = 4;
            startActivity(MainActivity.class);
        });
        llMe.setOnClickListener(view -> {
            Consts.Main_index = 5;
            startActivity(MainActivity.class);
        });
    }

    /**
     * Hides the whole bottom tab bar for screens that do not use it.
     */
    public void hideControlLayout() {
        llBottom.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent and hands off to the View overload, so subclass layouts end up
        // inside rootLayout rather than replacing the base layout.
        setContentView(View.inflate(this, layoutResID, null));
    }

    /**
     * @param view The desired content to display.
     */
    @Override
    public void setContentView(View view) {
        // Before initBaseView has run there is no container, so the view is dropped and the three
        // init hooks are not called.
        if (rootLayout == null) {
            return;
        }
        rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The hooks run only after the content is attached, so subclasses can look up their own
        // views in initView.
        initView();
        initListener();
        initData();
    }

    public void showGuide() {
        rlGuide.setVisibility(View.VISIBLE);

        int langNum = -1;

        showImages = Consts.guideEn;
        // Language ids 3 to 6 become langNum 0 to 3, which picks guideEs, guideTr, guideRu or
        // guideFr; ids 1, 2, 7 and any other value fall to guideEn. For example id 5 gives langNum
        // 2 and Consts.guideRu.
        String langId = PreferencesUtils.getString(MyApp.getInstance().getApplicationContext(), SpParam.LANGUAGE);
        switch (langId) {
            case "1":
                break;
            case "2":

                break;
            case "3":// 3[西];4[土];5[俄];6[法]
                langNum = 0;
                break;
            case "4":
                langNum = 1;
                break;
            case "5":
                langNum = 2;
                break;
            case "6":
                langNum = 3;
                break;
            case "7":
                break;
        }
        switch (langNum) {
            case 0:
                showImages = Consts.guideEs;
                break;
            case 1:
                showImages = Consts.guideTr;
                break;
            case 2:
                showImages = Consts.guideRu;
                break;
            case 3:
                showImages = Consts.guideFr;
                break;
            default:
                showImages = Consts.guideEn;
                break;
        }
        // Starts at currenShowPos, which every close path has reset to 0.
        ivGuide.setImageResource(showImages[currenShowPos]);

        // Records under Consts.SHOW_GUIDE_IMAGE that the guide has been shown.
        PreferencesUtils.putString(mContext, Consts.SHOW_GUIDE_IMAGE, "1");
    }

    /**
     * 消息提醒
     *
     * @param message
     */
    public void showToast(String message) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        UIUtils.showCenterToast(message);
    }

    /**
     * Codes 1 to 5 tint the matching bottom tab with the main colour. Code 3 also opens the guide.
     * Code 6, once while logged in, clears the token, login flag and user id, closes every
     * activity held in ActivityStack, and then opens the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event event) {
        switch (event.getCode()) {
            case EventCode.EVENT_TO_HOME:
                ivFirst.setColorFilter(getResources().getColor(R.color.main));
                tvFirst.setTextColor(getResources().getColor(R.color.main));
                break;
            case EventCode.EVENT_TO_GALLERY:
                ivTwo.setColorFilter(getResources().getColor(R.color.main));
                tvTwo.setTextColor(getResources().getColor(R.color.main));
                break;
            case EventCode.EVENT_TO_CUSTOM:
                showGuide();
                ivThree.setColorFilter(getResources().getColor(R.color.main));
                tvThree.setTextColor(getResources().getColor(R.color.main));
                break;
            case EventCode.EVENT_TO_CART:
                ivFour.setColorFilter(getResources().getColor(R.color.main));
                tvFour.setTextColor(getResources().getColor(R.color.main));
                break;
            case EventCode.EVENT_TO_ME:
                ivMe.setColorFilter(getResources().getColor(R.color.main));
                tvMe.setTextColor(getResources().getColor(R.color.main));
                break;
            case EventCode.EVENT_TOKEN_INVALID:
                // Every open screen gets the event: only the first, while still logged in, acts.
                if (PreferencesUtils.getInt(mContext, SpParam.IS_LOGIN, 0) != 1) {
                    break;
                }
                // Stored credentials are cleared before the stack is closed, so the login screen
                // starts with no token or user id.
                PreferencesUtils.putString(mContext, SpParam.TOKEN, "");
                PreferencesUtils.putInt(mContext, SpParam.IS_LOGIN, 0);
                PreferencesUtils.putString(mContext, SpParam.USER_ID, "");
                ActivityStack.getScreenManager().popAllActivitys();
                startActivity(LoginActivity.class);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // locale
        String langId = PreferencesUtils.getString(base, SpParam.LANGUAGE, "");
        LogUtil.d("获取系统语言languageId=" + langId);
        LogUtil.d("获取系统语言LanguagesUtils.getLocale(Resources.getSystem().getConfiguration()).getLanguage()=" + LanguagesUtils.getLocale(Resources.getSystem().getConfiguration()).getLanguage());

        // [1中],[2英],[3西],[4土],[5俄],[6法],[7葡]
        Locale locale;
        // With no stored id, the system language picks both locale and id, and any unlisted
        // language falls back to en with id 2; for example a system language of de stores 2 and
        // uses Locale("en").
        if (TextUtils.isEmpty(langId)) {
            switch (LanguagesUtils.getLocale(Resources.getSystem().getConfiguration()).getLanguage()) {
                case "zh":
                    locale = new Locale("zh");
                    langId = "1";
                    break;
                case "en":
                    locale = new Locale("en");
                    langId = "2";
                    break;
                case "es":
                    locale = new Locale("es");
                    langId = "3";
                    break;
                case "tr":
                    locale = new Locale("tr");
                    langId = "4";
                    break;
                case "ru":
                    locale = new Locale("ru");
                    langId = "5";
                    break;
                case "fr":
                    locale = new Locale("fr");
                    langId = "6";
                    break;
                case "pt":
                    locale = new Locale("pt");
                    langId = "7";
                    break;
                default:
                    locale = new Locale("en");
                    langId = "2";
                    break;
            }
        } else {
            // A stored id maps straight to its locale; an unknown id uses en and is stored back
            // unchanged.
            switch (langId) {
                case "1":
                    locale = new Locale("zh");
                    break;
                case "2":
                    locale = new Locale("en");
                    break;
                case "3":
                    locale = new Locale("es");
                    break;
                case "4":
                    locale = new Locale("tr");
                    break;
                case "5":
                    locale = new Locale("ru");
                    break;
                case "6":
                    locale = new Locale("fr");
                    break;
                case "7":
                    locale = new Locale("pt");
                    break;
                default:
                    locale = new Locale("en");
                    break;
            }
        }
        // The resolved id is saved, so later launches skip the system lookup and showGuide can
        // read it.
        PreferencesUtils.putString(base, SpParam.LANGUAGE, langId);
        super.attachBaseContext(MyContextWrapper.wrap(base, locale));
    }

    //获取传递过来的数据
    public Bundle getBundle() {
        // Returns the launching intent's extras, or null when it carried none.
        if (this.getIntent().getExtras() != null) {
            return this.getIntent().getExtras();
        }
        return null;
    }

    /**
     * 应用是否处于前台
     *
     * @param ac
     * @return
     */
    public static boolean isForeground(Activity ac) {
        // Checks whether the activity's own class is the top activity.
        return isForeground(ac, ac.getClass().getName());
    }

    /**
     * 传入的 ac 和 cn 任意一个为null，都将返回 false
     *
     * @param ac
     * @param cn
     * @return
     */
    public static boolean isForeground(Activity ac, String cn) {
        if (ac == null || TextUtils.isEmpty(cn)) {
            return false;
        }
        boolean isForeground = false;
        ActivityManager am = (ActivityManager) ac.getSystemService(Context.ACTIVITY_SERVICE);
        //noinspection deprecation
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos != null && taskInfos.size() > 0) {
            if (cn.equals(taskInfos.get(0).topActivity.getClassName())) {
                isForeground = true;
            }
        }
        return isForeground;
    }

    /**
     * Expects the current layout to contain a TextView with id tv_title_left.
     */
    public void changeTitle(String title) {
        ((TextView) findViewById(R.id.tv_title_left)).setText(title);
    }

    //启动activity
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    //启动activity传递bundle数据
    public void startBundleActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A target extending this class can read these extras back with getBundle.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(getClass().getSimpleName() + "--" + "生命周期onResume");

        // Each resume deletes everything under the lensunc folder in external storage, but only
        // once write permission has been granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FileUtil.delAllFile(Environment.getExternalStorageDirectory() + File.separator + "lensunc");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(getClass().getSimpleName() + "--" + "生命周期onDestroy");

        // Drops this screen from ActivityStack so popAllActivitys no longer reaches it.
        ActivityStack.getScreenManager().removeActivity(this);

        // Cancels a request that is still pending when the screen goes away.
        if (mRequest != null) {
            mRequest.cancel();
        }

        hideSoftKeyBoard();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cleared when the user cancels the dialog and never set back, so from then on
     * showCustomProgress, setCustomProgressMsg and hideCustomProgress do nothing for this
     * activity.
     */
    private boolean isLoading = true;

    /**
     * 显示 自定义 ProgressDialog
     */
    public void showCustomProgress() {
        if (mContext == null) {
            return;
        }

        if (isLoading) {
            // setCancelable(true) without outside-touch cancel means only the back key cancels the
            // dialog.
            if (dialog == null) {
                dialog = new CustomProgress(mContext, R.style.Custom_Progress);
                dialog.setTitle(getResources().getString(R.string.loading));
                dialog.setContentView(R.layout.progress_custom);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.show();

            // The listener is set again on each show; a cancel also cancels mRequest.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    isLoading = false;
                    if (mRequest != null) {
                        mRequest.cancel();
                    }
                    dialog.cancel();
                }
            });
        }
    }

    public void setCustomProgressMsg(String msg) {
        if (isLoading) {
            // Skipped when the dialog is not showing or the activity is finishing, so a window
            // that is going away is not touched.
            if (dialog != null && dialog.isShowing() && !mContext.isFinishing()) {
                dialog.setTitle(msg);
            }
        }
    }

    /**
     * 隐藏 自定义 ProgressDialog
     */
    public void hideCustomProgress() {
        if (isLoading) {
            // Same guards as setCustomProgressMsg.
            if (dialog != null && dialog.isShowing() && !mContext.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    public void hideSoftKeyBoard() {
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing happens.
        View focusedView = getCurrentFocus();
        if (this.imm == null) {
            this.imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The manager is cleared after use and fetched again on the next call.
        if ((focusedView != null) && (this.imm != null)) {
            this.imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            this.imm = null;
        }
    }


    // =======================================        Picture部分        ==================================================

    /**
     * compress
     */

    protected void compressImage(final List<LocalMedia> result) {
        if (config.synOrAsy) {// Synchronous compression
            // observeOn before map moves the Luban work onto an IO thread, and the second
            // observeOn brings the file list back to the main thread for handleCompressCallBack.
            Flowable.just(result)
                    .observeOn(Schedulers.io())
                    .map(new Function<List<LocalMedia>, List<File>>() {
                        @Override
                        public List<File> apply(@NonNull List<LocalMedia> list) throws Exception {
                            List<File> files = Luban.with(mContext)
                                    .setTargetDir(config.compressSavePath)
                                    .ignoreBy(config.minimumCompressSize)
                                    .loadLocalMedia(list).get();
                            // A null file list becomes empty, which handleCompressCallBack, unless
                            // images is empty too, sees as a count mismatch and leaves the images
                            // as they were.
                            return files == null ? new ArrayList<File>() : files;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(@NonNull List<File> files) throws Exception {
                            handleCompressCallBack(result, files);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // As in the asynchronous branch, a failed compression returns the
                            // original selection as it was.
                            RxBus.getDefault().post(new EventEntity(2770));
                            onResult(result);
                        }
                    });
        } else {// asynchronous compression
            // On success the LocalMedia list passed back by Luban, not the original one, goes to
            // onResult.
            Luban.with(this)
                    .loadLocalMedia(result)
                    .ignoreBy(config.minimumCompressSize)
                    .setTargetDir(config.compressSavePath)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(List<LocalMedia> list) {
                            // Every compression branch posts EventEntity 2770 on RxBus just before
                            // onResult.
                            RxBus.getDefault().post(new EventEntity(2770));
                            onResult(list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            RxBus.getDefault().post(new EventEntity(2770));
                            onResult(result);
                        }
                    }).launch();
        }
    }

    /**
     * handle compress callback data
     *
     * @param images LocalMedia data
     * @param files  compress file
     */
    private void handleCompressCallBack(List<LocalMedia> images, List<File> files) {
        // Files pair with images by index only when the counts match; otherwise no image changes.
        // An http path marks the image uncompressed with an empty compress path; any other path is
        // stored as the compress path, so /x/a.jpg sets compressed true and compressPath /x/a.jpg.
        if (files.size() == images.size()) {
            for (int i = 0, j = images.size(); i < j; i++) {
                // the compress path
                String path = files.get(i).getPath();

                LocalMedia image = images.get(i);
                boolean http = PictureMimeType.isHttp(path);
                boolean eqImg = !TextUtils.isEmpty(path) && http;
                image.setCompressed(!eqImg);
                image.setCompressPath(eqImg ? "" : path);
            }
        }
        RxBus.getDefault().post(new EventEntity(2770));
        onResult(images);
    }

    /**
     * 获取图片
     *
     * @param result
     */
    protected void handlerResult(List<LocalMedia> result) {
        // With isCompress the list goes through compressImage, which also ends in onResult;
        // otherwise it goes there directly.
        if (config.isCompress) {
            compressImage(result);
        } else {
            onResult(result);
        }
    }

    protected void onResult(List<LocalMedia> images) {
        if (config != null
                && config.camera
                && config.selectionMode == 2
                && selectionMedias != null) {
            // Inserts the earlier selection just before the last new item, or at the start of an
            // empty list; for example images [A, B] and selectionMedias [S] give [A, S, B].
            int size = images.size() > 0 ? images.size() - 1 : 0;

            images.addAll(size, selectionMedias);
        }

        // Packs the final list into the result intent and then finishes the screen.
        setResult(RESULT_OK, PictureSelector.putIntentResult(images));
        closeActivity();
    }

    protected void closeActivity() {
        // The exit animation is set right after finish so it applies to this closing screen;
        // camera flows fade out and others use a3.
        finish();
        if (config != null && config.camera) {
            overridePendingTransition(0, R.anim.fade_out);
        } else {
            overridePendingTransition(0, R.anim.a3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to every fragment held by the support fragment manager, since the
        // activity handles no request code itself.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
                Log.e("onActivityResult", "onActivityResult: ");
            }
        }
    }

}

/*
 * Shows a splash for about three seconds while two background requests cache the sticker setting
 * and guide data in preferences, then routes to the guide, main or login screen. A Handler counts
 * down once per second, and gotoHome reads the cached guide data at that moment, so a guide
 * response that arrives after the countdown only affects later launches. Back skips the wait, and
 * onDestroy drops pending ticks so no late tick can start navigation again.
 */
package com.selnolin.lensunc.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.GuideBean;
import com.selnolin.lensunc.bean.SystemSettingBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Message code for each one-second tick; time is the number of ticks left.
     */
    private final int TIME_DEC = 0;
    private int time = 3;
    /**
     * Created with the activity, so it runs on the main thread's looper. Each TIME_DEC tick
     * decrements time and reschedules until zero: starting at 3, ticks at one, two and three
     * seconds leave 2, 1 and 0, and the third tick calls gotoHome.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_DEC) {
                time--;
                if (time <= 0) {
                    gotoHome();
                } else {
                    hander.sendEmptyMessageDelayed(TIME_DEC, 1000);
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so they are in place when the layout is
        // attached; ImmersionBar then sets the status bar to the main colour.
        setTranslucentStatus();
        setContentView(R.layout.activity_splash);
        ImmersionBar.with(this).statusBarColor(R.color.main).init();
        hideControlLayout();
        initSwipeBackLayout(false);
        // Both requests are fired at once and never awaited; only the values they store in
        // preferences reach gotoHome.
        getSystemSetting();
        getGuide();
    }

    public void getSystemSetting(){
        mRequest = NoHttp.createStringRequest(HttpIP.SHOW_STICKER, Consts.POST);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<SystemSettingBean>(this
                , true, SystemSettingBean.class) {
            @Override
            public void doWork(SystemSettingBean bean, String result) {
                // The paster value is stored only when the result is "1"; any other result leaves
                // the previously saved value.
                if (TextUtils.equals("1", result)){
                    PreferencesUtils.putString(mContext, SpParam.IS_SHOW_STICKER,bean.getData().getPaster());
                }
            }
            @Override
            public void onFinally(JSONObject object, String result, boolean isSucceed) {
                super.onFinally(object, result, isSucceed);
                LogUtil.d("获取是否展示贴纸" + object);
            }
        }, true, false);
    }

    public void getGuide(){
        mRequest = NoHttp.createStringRequest(HttpIP.GUIDE_PAGE, Consts.POST);
        mRequest.add("type","2");
        // lang_type is the saved LANGUAGE preference, falling back to "2" when none is stored; the
        // log line below repeats the same lookup.
        mRequest.add("lang_type",PreferencesUtils.getString(MyApp.getInstance().getApplicationContext(), SpParam.LANGUAGE,"2"));
        LogUtil.d("获取活动传参数lang_type=" + PreferencesUtils.getString(MyApp.getInstance().getApplicationContext(), SpParam.LANGUAGE,"2"));

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpLensunListener<GuideBean>(this
                , true, GuideBean.class) {
            @Override
            public void doWork(GuideBean bean, String result) {
                if (TextUtils.equals("1", result)){
                    // The whole GuideBean is saved as an object, and gotoHome reads it back under
                    // GUIDE_DATA.
                    PreferencesUtils.putObject(mContext,SpParam.GUIDE_DATA,bean);
                }
            }
            @Override
            public void onFinally(JSONObject object, String result, boolean isSucceed) {
                super.onFinally(object, result, isSucceed);
                LogUtil.d("获取引导页" + object);
            }
        }, true, false);
    }

    /**
     * On Android 6.0 and later the translucent flag is cleared and the layout is drawn under a
     * transparent status bar; on 4.4 to 5.1 only the translucent flag is set; older versions are
     * left unchanged.
     */
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 设置状态栏透明
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView() {
        // Starts the countdown; the first tick arrives one second later.
        hander.sendEmptyMessageDelayed(TIME_DEC, 1000);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    /**
     * Picks exactly one destination. The guide opens when IS_SHOW_GUIDE has never been stored and
     * the cached guide has non-empty data; otherwise IS_FIRST of 1 with IS_LOGIN of 1 goes to
     * MainActivity, and every other case goes to login. Example: no IS_SHOW_GUIDE key, no cached
     * guide, IS_FIRST 1 and IS_LOGIN 0 lead to LoginActivity.
     */
    private void gotoHome() {
        int isFirst = PreferencesUtils.getInt(this, SpParam.IS_FIRST,0);
        GuideBean guideInfo = (GuideBean) PreferencesUtils.getObject(mContext, SpParam.GUIDE_DATA);
        if (!PreferencesUtils.existKey(SpParam.IS_SHOW_GUIDE) && guideInfo != null && !guideInfo.getData().isEmpty()){
            startActivity(new Intent(mContext,GuideActivity.class));
        }else if (1 == isFirst){
            int IS_LOGIN = PreferencesUtils.getInt(this, SpParam.IS_LOGIN,0);
            if (IS_LOGIN == 1){
                startActivity(MainActivity.class);
            }else {
                startActivity(LoginActivity.class);
            }
        }else {
            startActivity(LoginActivity.class);
        }
        // Zero transition animations make the switch immediate, and finish takes the splash off
        // the back stack so back cannot return to it.
        mContext.overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        gotoHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing queued ticks keeps a pending TIME_DEC from calling gotoHome after the activity
        // is gone, for example after back has already navigated.
        hander.removeMessages(TIME_DEC);
        hander.removeCallbacksAndMessages(null);
    }

}

/*
 * Shows the settings screen: it fills in the app version and the current cache size, then sends
 * each tapped row to its action. Most rows open another screen. Clear cache deletes the cache and
 * then measures it again. The guide row makes the status bar transparent before showing the guide.
 * Exit asks for confirmation; once confirmed, it pops the activity stack, resets the stored login
 * flag and the user, location and header values, opens the login screen, and hides the floating
 * window named "float" if it is visible.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzf.easyfloat.EasyFloat;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.ActivityStack;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.ui.activity.html.HtmlActivity;
import com.selnolin.lensunc.ui.activity.login.LoginActivity;
import com.selnolin.lensunc.ui.activity.set.ChangePasswordActivity;
import com.selnolin.lensunc.ui.activity.set.SetLanguageActivity;
import com.selnolin.lensunc.utils.CommonUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;

/**
 * 设置
 */

public class SetActivity extends BaseActivity {

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private TextView tvAboutUs;
    private TextView tvLanguageSet;
    private TextView tvPasswordSet;
    private TextView tvClearCache;
    private RelativeLayout rlVersionInformation;
    private TextView tvVersionInformation;
    private TextView tvVersion;
    private TextView tvExit;
    private CheckBox tvTitleRightAll;
    private RelativeLayout rlClearCache;
    /**
     * Shows the figure from CommonUtil.getTotalCacheSize. It is set when the screen opens and
     * again after the cache is cleared.
     */
    private TextView tvCache;
    private TextView tvGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set);
        hideControlLayout();
    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvAboutUs = (TextView) findViewById(R.id.tv_about_us);
        tvLanguageSet = (TextView) findViewById(R.id.tv_language_set);
        tvPasswordSet = (TextView) findViewById(R.id.tv_password_set);
        tvClearCache = (TextView) findViewById(R.id.tv_clear_cache);
        rlVersionInformation = (RelativeLayout) findViewById(R.id.rl_version_information);
        tvVersionInformation = (TextView) findViewById(R.id.tv_version_information);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvExit = (TextView) findViewById(R.id.tv_exit);
        tvTitleRightAll = (CheckBox) findViewById(R.id.tv_title_right_all);
        rlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        tvCache = (TextView) findViewById(R.id.tv_cache);
        tvGuide = (TextView) findViewById(R.id.tv_guide);

        changeTitle(getResources().getString(R.string.set));
        llTitleBg.setBackgroundResource(R.color.white);

        // Puts the version code and the version string into one label, with the version string in
        // parentheses.
        tvVersion.setText(CommonUtil.getVersionCode(SetActivity.this) + "("+CommonUtil.getVersion(this)+")");
        // Measuring the cache can throw. The exception is only printed, so the screen still opens
        // and the cache label keeps its layout text.
        try {
            String cacheSize = CommonUtil.getTotalCacheSize(SetActivity.this);
            tvCache.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        tvLanguageSet.setOnClickListener(this);
        tvPasswordSet.setOnClickListener(this);
        tvClearCache.setOnClickListener(this);
        rlVersionInformation.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvGuide.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_about_us://关于我们
                Intent intent = new Intent(mContext, HtmlActivity.class);
                intent.putExtra("title", getString(R.string.about_us));
                intent.putExtra("type", "2");
                mContext.startActivity(intent);
                break;
            case R.id.tv_language_set://语言设置
                startActivity(SetLanguageActivity.class);
                break;
            case R.id.tv_password_set://修改密码
                startActivity(ChangePasswordActivity.class);
                break;
            case R.id.tv_clear_cache://清空本地缓存
                // The size is read again after clearing, so the label shows what is left rather
                // than the figure from when the screen opened. If that read fails, the old figure
                // stays.
                CommonUtil.clearAllCache(SetActivity.this);
                try {
                    String cacheSize = CommonUtil.getTotalCacheSize(SetActivity.this);
                    tvCache.setText(cacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_exit://退出
                exit();
                break;
            case R.id.tv_guide:
                // The status bar is made transparent before the guide is shown, and nothing in
                // this class changes it back.
                ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
                showGuide();
                break;
            default:
                break;
        }
    }

    private void exit() {
        // Builds a dialog from string resources with a cancel button and a single confirm button.
        // Nothing is cleared unless the confirm button is chosen.
        AlertView alertView = new AlertView(getResources().getString(R.string.exit), null,
                getResources().getString(R.string.cancel),
                new String[]{getResources().getString(R.string.sure)}, null, mContext,
                null, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the only entry in the button array, which is the confirm button.
                // Any other position leaves the session as it is.
                if (position == 0) {
                    // Other screens are popped first, then the stored session is reset: IS_LOGIN
                    // becomes 0 and each listed string value becomes empty.
                    ActivityStack.getScreenManager().popAllActivitys();
                    PreferencesUtils.putInt(mContext, SpParam.IS_LOGIN, 0);
                    PreferencesUtils.putString(mContext, SpParam.USER_ID, "");
                    PreferencesUtils.putString(mContext, SpParam.USER_NAME, "");

                    PreferencesUtils.putString(mContext, SpParam.COUNTRY, "");
                    PreferencesUtils.putString(mContext, SpParam.CITY, "");
                    PreferencesUtils.putString(mContext, SpParam.ADDRESS, "");
                    PreferencesUtils.putString(mContext, SpParam.HEADER, "");
                    PreferencesUtils.putString(mContext, SpParam.LOCATIONLAT, "");
                    PreferencesUtils.putString(mContext, SpParam.LOCATIONLONG, "");
                    // The login screen starts only after the stored values are cleared, so it
                    // opens with no saved user.
                    startActivity(LoginActivity.class);
                    // The floating window is hidden only when EasyFloat reports that it is
                    // showing.
                    if (EasyFloat.isShow()) {
                        EasyFloat.hide("float");
                    }
                }
            }
        });
        alertView.show();
    }


}

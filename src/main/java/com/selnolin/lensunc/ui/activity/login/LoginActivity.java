/*
 * Collects an account and password and checks that neither is empty after trimming. It posts them
 * with the stored language to the login endpoint under a cancelable loading dialog. All result
 * handling is in onFinally, which reads the raw JSON. On code "1" with a data object it stores the
 * user's id, token, name, resource, account details and login flags in preferences. It then saves
 * the account row on a worker thread and opens the main screen on its Home tab. Otherwise it shows
 * the server or failure message.
 */
package com.selnolin.lensunc.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.EmptyBean;
import com.selnolin.lensunc.bean.UserBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.manager.UserDbManager;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvLogin;
    private TextView tvRegister;
    private TextView tvForget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hideControlLayout();
        initSwipeBackLayout(false);
    }

    @Override
    public void initView() {
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvForget = (TextView) findViewById(R.id.tv_forget);
    }

    @Override
    public void initListener() {
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 上次登录的账号
        etAccount.setText(PreferencesUtils.getString(mContext, SpParam.USER_ACCOUNT, ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // Both fields are trimmed, so input of only spaces counts as empty. The account is
                // checked first, so with both fields empty only the account prompt appears.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast(getString(R.string.enter_email));
                } else if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.enter_password));
                } else {
                    login(account, password);
                }
                break;
            case R.id.tv_register:
                startActivity(RegisterActivity.class);
                break;
            case R.id.tv_forget:
                startActivity(ResetPasswordActivity.class);
                break;
        }
    }

    private void login(final String account, final String password) {
        mRequest = NoHttp.createStringRequest(HttpIP.Login, Consts.POST);
        mRequest.add("user_name", account);
        mRequest.add("password", password);
        mRequest.add("lang_type", PreferencesUtils.getString(mContext, SpParam.LANGUAGE, "2"));

        // doWork is left empty because every needed field is read from the JSON in onFinally;
        // EmptyBean only gives Gson a target type.
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<EmptyBean>(this, true, EmptyBean.class) {
            @Override
            public void doWork(EmptyBean bean, String code) {
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean ok) {
                super.onFinally(jsonObject, code, ok);
                LogUtil.d("登录" + jsonObject);
                JSONObject data = jsonObject.optJSONObject("data");
                // Network and parse failures arrive with an empty code and the generic failure
                // text as msg, so they take this branch and show that text.
                if (!TextUtils.equals("1", code) || data == null) {
                    showToast(jsonObject.optString("msg"));
                    return;
                }
                PreferencesUtils.putString(mContext, SpParam.USER_ID, data.optString("uid"));
                // CallServer attaches this token to every later request that does not already
                // carry one.
                PreferencesUtils.putString(mContext, SpParam.TOKEN, data.optString("token"));
                PreferencesUtils.putString(mContext, SpParam.USER_NAME, data.optString("user_name"));
                PreferencesUtils.putString(mContext, SpParam.USER_RESOURCE, data.optString("resource"));
                PreferencesUtils.putString(mContext, SpParam.USER_ACCOUNT, account);
                PreferencesUtils.putString(mContext, SpParam.USER_PASSWORD, password);
                PreferencesUtils.putString(mContext, SpParam.LAST_LOGIN_ACCOUNT, account);
                // With both flags at 1, GuideActivity routes straight to MainActivity next time.
                PreferencesUtils.putInt(mContext, SpParam.IS_LOGIN, 1);
                PreferencesUtils.putInt(mContext, SpParam.IS_FIRST, 1);
                // Runs on a new thread so UserDbManager's disk access does not block the main
                // thread while the screen moves on.
                new Thread(() -> {
                    UserBean userBean = new UserBean();
                    userBean.setId(account);
                    userBean.setName(password);
                    UserDbManager.getInstance().saveUserUpdate(userBean);
                }).start();
                // MainActivity.initData selects the tab stored in Consts.Main_index, so setting 1
                // first makes it open on Home.
                Consts.Main_index = 1;
                startActivity(MainActivity.class);
                // Closing the login screen keeps Back on the main screen from returning here.
                finish();
            }
        }, true, true);
    }
}

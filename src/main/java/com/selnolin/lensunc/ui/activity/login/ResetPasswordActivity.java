/*
 * Lets a user reset a forgotten password in two round trips: the send-code button posts the typed
 * email to the code endpoint, the digits typed into the PayPwdEditText are kept in yzm, and submit
 * posts the email, both password fields and that code to the reset endpoint. Input checks in
 * onClick run before either request, and problems are shown inline in tvCodeAgain and
 * tvPasswordNoToast or as toasts. On a "1" result the new password is written to the local user
 * database on a worker thread and to preferences, then the login screen is started.
 */
package com.selnolin.lensunc.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.CodeBean;
import com.selnolin.lensunc.bean.UserBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.manager.UserDbManager;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.views.PayPwdEditText;
import com.selnolin.lensunc.utils.NumberUtils;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

    private static final String TAG = "ResetPasswordActivity";
    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private CheckBox tvTitleRightAll;
    private TextView tvTitleRight;
    private EditText etEmail;
    private TextView tvSendCode;
    private TextView tvNumCode;
    private PayPwdEditText ppeForgetpswpwd;
    private TextView tvCodeAgain;
    private TextView tvResetPassword;
    private EditText etEnterNewPassword;
    private EditText etConfirmNewPassword;
    private TextView tvPasswordNoToast;
    private TextView tvPasswordRequirements;
    private TextView tvChar6;
    private TextView tvIncludeNumChar;
    private TextView tvSubmit;

    /**
     * Verification code from the PayPwdEditText; it stays null until the finish callback fires,
     * and while empty it blocks submit with the num_code message.
     */
    private String yzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        hideControlLayout();
    }

    @Override
    public void initView() {
        llTitleBg = findViewById(R.id.ll_title_bg);
        ivBack = findViewById(R.id.iv_back);
        tvTitleLeft = findViewById(R.id.tv_title_left);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleRightAll = findViewById(R.id.tv_title_right_all);
        tvTitleRight = findViewById(R.id.tv_title_right);
        etEmail = findViewById(R.id.et_email);
        tvSendCode = findViewById(R.id.tv_send_code);
        tvNumCode = findViewById(R.id.tv_num_code);
        tvCodeAgain = findViewById(R.id.tv_code_again);
        tvResetPassword = findViewById(R.id.tv_reset_password);
        etEnterNewPassword = findViewById(R.id.et_enter_new_password);
        etConfirmNewPassword = findViewById(R.id.et_confirm_new_password);
        tvPasswordNoToast = findViewById(R.id.tv_passwordNo_toast);
        tvPasswordRequirements = findViewById(R.id.tv_password_requirements);
        tvChar6 = findViewById(R.id.tv_char_6);
        tvIncludeNumChar = findViewById(R.id.tv_include_num_char);
        tvSubmit = findViewById(R.id.tv_submit);

        changeTitle(getString(R.string.reset_password));

        ppeForgetpswpwd = findViewById(R.id.ppeForgetpswpwd);

        ppeForgetpswpwd.initStyle(R.drawable.background_edittext, 6, 15, R.color.background, R.color.text_main8, 18);

        // Fires once the code box is filled: it keeps the entered code and makes the new-password
        // field focusable, so the password step follows the code step.
        ppeForgetpswpwd.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                yzm = str;
                // The code only reaches the mailbox; the server checks it on submit.
                tvCodeAgain.setText(null);
                etEnterNewPassword.setFocusable(true);
            }
        });
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // The send button's pressed state follows the email field's focus: while the email is
        // being typed the hint is hidden and the button is shown unpressed, and when focus leaves
        // the hint returns and the button is shown pressed.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    etEmail.setHint(null);
                    tvSendCode.setPressed(false);
                }else {
                    etEmail.setHint(R.string.email);
                    tvSendCode.setPressed(true);
                }
            }
        });
        // Gaining focus here also clears tvCodeAgain, so a stale missing-code prompt disappears
        // once the user moves on to the password.
        etEnterNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    etEnterNewPassword.setHint(null);
                    tvCodeAgain.setText(null);
                }else {
                    etEnterNewPassword.setHint(R.string.enter_new_password);
                }
            }
        });
        etConfirmNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    etConfirmNewPassword.setHint(null);
                }else {
                    etConfirmNewPassword.setHint(R.string.confirm_new_password);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; send-code and submit validate their input first and return
        // early, sending nothing, when a check fails.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_code:
                String email = etEmail.getText().toString();

                // An empty email stops here with a toast, and no code request is sent.
                if (TextUtils.isEmpty(email)) {
                    showToast(getString(R.string.email));
                    return ;
                }
                setTvSendCode(email);

                break;
            case R.id.tv_submit:

                String user_name = etEmail.getText().toString();
                String new_password = etEnterNewPassword.getText().toString();
                String new_confirm_password = etConfirmNewPassword.getText().toString();

                // Checks run in a fixed order: email, code, NumberUtils.isPassword, non-empty
                // password, then match with the confirmation. The first failure returns, so only
                // one message appears at a time. Example: email and code filled, the password
                // passes isPassword but the confirmation differs, so password_no is shown and
                // nothing is posted.
                if (TextUtils.isEmpty(user_name)) {
                    showToast(getString(R.string.email));
                    return ;
                }
                if (TextUtils.isEmpty(yzm)) {
                    tvCodeAgain.setText(R.string.num_code);
                    return ;
                }
                // NumberUtils.isPassword gets the activity context and the new password; a false
                // result returns without setting any message in this method.
                if (!NumberUtils.isPassword(mContext, new_password)) {
                    return;
                }
                if (TextUtils.isEmpty(new_password)) {
                    tvPasswordNoToast.setText(R.string.enter_password);
                    return ;
                }
                // The comparison uses String.equals, so it is exact and case-sensitive.
                if (!new_password.equals(new_confirm_password)){
                    tvPasswordNoToast.setText(R.string.password_no);
                    return;
                }
                setTvSubmit(user_name,new_password,new_confirm_password,yzm);

                break;
        }
    }

    /**
     * Posts the four form fields to HttpIP.Pwd_Forget through the shared CallServer queue,
     * overwriting the inherited mRequest field. The user name and password are final so the
     * anonymous listener and the worker thread can read them.
     */
    private void setTvSubmit(final String user_name, final String password, String confirm_password, String verify_code) {
        mRequest = NoHttp.createStringRequest(HttpIP.Pwd_Forget, Consts.POST);
        mRequest.add("user_name", user_name);
        mRequest.add("new_password", password);
        mRequest.add("new_confirm_password", confirm_password);
        mRequest.add("verify_code", verify_code);

        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<CodeBean>(this
                , true, CodeBean.class) {
            @Override
            public void doWork(CodeBean bean, String result) {
                // Only the result string "1" counts as success; any other value, null included,
                // gives the failure toast.
                if (TextUtils.equals("1", result)) {
                    // The database write runs off the main thread and is not awaited before the
                    // login screen is started; the UserBean carries the email as its id and the
                    // new password in its name field.
                    new Thread(new Runnable() {
                        public void run() {
                            UserBean user = new UserBean();
                            user.setId(user_name);
                            user.setName(password);
                            UserDbManager.getInstance().saveUserUpdate(user);
                        }
                    }).start();
                    // The new password is also saved under USER_PASSWORD in preferences, on the
                    // calling thread, so this value is stored even if the database thread above
                    // has not finished.
                    PreferencesUtils.putString(mContext, SpParam.USER_PASSWORD, password);

                    Log.e(TAG, "doWork: " + bean.getMsg() );
                    startActivity(LoginActivity.class);
                    showToast(getString(R.string.change_success));
                }else {
                    showToast(getString(R.string.failure));
                }
            }

            @Override
            public void onFinally(JSONObject ob, String result, boolean isSucceed) {
                super.onFinally(ob, result, isSucceed);
            }

        }, true, true);
    }

    /**
     * Posts only the email to HttpIP.CODE_SEND; success and failure just show toasts, nothing on
     * screen records that a code was sent, and the button stays active so another code can be
     * requested.
     */
    private void setTvSendCode(String email) {
        mRequest = NoHttp.createStringRequest(HttpIP.CODE_SEND, Consts.POST);
        mRequest.add("email",email);

        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<CodeBean>(this
                , true, CodeBean.class) {
            @Override
            public void doWork(CodeBean bean, String result) {
                if (TextUtils.equals("1", result)){
                    Log.e(TAG, "doWork: " + bean.getMsg() );
                    showToast(getString(R.string.send_success));
                }else {
                    showToast(getString(R.string.failure));
                }
            }

            @Override
            public void onFinally(JSONObject ob, String result, boolean isSucceed) {
                super.onFinally(ob, result, isSucceed);
            }

        }, true, true);
    }


}

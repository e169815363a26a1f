/*
 * Lets a signed-in user change their password and keeps the locally stored copy in step with the
 * server. initView binds the widgets and initListener attaches listeners that use them, so
 * initView has to run first. While the current-password field is edited, its text is compared with
 * the password saved in preferences, and a warning is shown under it on mismatch. Submit checks
 * the new and confirmation fields locally, then posts the old, new and confirmation passwords with
 * the stored user id. On result code "1" it saves the new password locally, closes this screen and
 * opens LoginActivity.
 */
package com.selnolin.lensunc.ui.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.ActivityStack;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.CodeBean;
import com.selnolin.lensunc.bean.UserBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.manager.UserDbManager;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.login.LoginActivity;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    private static final String TAG = "ChangePasswordActivity";
    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    /**
     * Shows the warning when the typed current password differs from the stored one.
     */
    private TextView tvCodeAgain;
    private EditText etCurrentPassword;  //现在的密码
    private EditText etEnterNewPassword;
    private EditText etConfirmNewPassword;
    private TextView tvPasswordNoToast;   //密码不一致提醒
    private TextView tvPasswordRequirements;
    private TextView tvChar6;   //至少 6 个字符
    private TextView tvIncludeNumChar;  //包括数字和字符
    private TextView tvSubmit;
    private CheckBox tvTitleRightAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        hideControlLayout();
    }
    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        etCurrentPassword = (EditText) findViewById(R.id.et_email);
        tvCodeAgain = (TextView) findViewById(R.id.tv_code_again);
        etEnterNewPassword = (EditText) findViewById(R.id.et_enter_new_password);
        etConfirmNewPassword = (EditText) findViewById(R.id.et_confirm_new_password);
        tvPasswordNoToast = (TextView) findViewById(R.id.tv_passwordNo_toast);
        tvPasswordRequirements = (TextView) findViewById(R.id.tv_password_requirements);
        tvChar6 = (TextView) findViewById(R.id.tv_char_6);
        tvIncludeNumChar = (TextView) findViewById(R.id.tv_include_num_char);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvTitleRightAll = (CheckBox) findViewById(R.id.tv_title_right_all);
	    changeTitle(getResources().getString(R.string.change_password));
        llTitleBg.setBackgroundResource(R.color.white);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // Each of the three fields hides its hint while focused and restores its own hint string
        // when focus leaves.
        etCurrentPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etCurrentPassword.setHint(null);
                } else {
                    etCurrentPassword.setHint(R.string.enter_now_password);
                }
            }
        });
        etEnterNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etEnterNewPassword.setHint(null);
                } else {
                    etEnterNewPassword.setHint(R.string.enter_new_password);
                }
            }
        });
        etConfirmNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etConfirmNewPassword.setHint(null);
                } else {
                    etConfirmNewPassword.setHint(R.string.confirm_new_password);
                }
            }
        });
//当前密码是否与已保存的密码一致
        etCurrentPassword.addTextChangedListener(new TextWatcher() {
            // Clearing the warning in beforeTextChanged and onTextChanged leaves afterTextChanged
            // as the only place that decides whether it shows.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvCodeAgain.setText(null);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvCodeAgain.setText(null);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Compares the untrimmed text with the saved password. With "abc123" saved, typing
                // "abc12" shows password_wrong and the next "3" clears it. Because submit trims
                // the field, " abc123" shows the warning here but is sent as "abc123".
                if (!TextUtils.equals(s.toString(),PreferencesUtils.getString(mContext,SpParam.USER_PASSWORD))){
                    tvCodeAgain.setText(R.string.password_wrong);
                }else {
                    tvCodeAgain.setText(null);
                }
            }
        });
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
            case R.id.tv_submit://提交
                // The current and new passwords are trimmed but the confirmation is not. So
                // "pass12 " typed in both fields gives new "pass12" and confirm "pass12 ", which
                // fails the equality check below.
                String currentPassword = etCurrentPassword.getText().toString().trim();//现在的密码
                String newPassword = etEnterNewPassword.getText().toString().trim();
                String confirmPassword = etConfirmNewPassword.getText().toString();
                // Only the new password is validated here. Submit does not look at the
                // current-password warning, so a wrong or empty old password still goes to the
                // server, which then answers with a code other than "1".
                if (TextUtils.isEmpty(newPassword)) {
                    tvPasswordNoToast.setText(R.string.enter_password);
                    return;
                }
                // The equality check runs only after the empty check, so an empty new password
                // always gets the enter_password message, never password_no.
                if (!newPassword.equals(confirmPassword)) {
                    tvPasswordNoToast.setText(R.string.password_no);
                    return;
                }

                setTvSubmit(currentPassword, newPassword, confirmPassword);
                break;
        }
    }

    /**
     * Builds a POST request to Pwd_Reset with the uid read from preferences and the three password
     * values, and stores it in the inherited mRequest. The response is parsed as a CodeBean, and
     * doWork decides the outcome from its code string.
     */
    private void setTvSubmit(String oldPassword, final String new_password, String confirmPassword) {
        mRequest = NoHttp.createStringRequest(HttpIP.Pwd_Reset, Consts.POST);
        mRequest.add("uid", PreferencesUtils.getString(this,SpParam.USER_ID));
        mRequest.add("old_password",oldPassword);
        mRequest.add("new_password",new_password);
        mRequest.add("new_confirm_password",confirmPassword);
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<CodeBean>(this, true, CodeBean.class) {
            @Override
            public void doWork(CodeBean codeBean, String code) {
                // "1" is the only success code; any other value just shows the failure toast and
                // leaves this screen open.
                if (TextUtils.equals("1",code)){
                    showToast(mContext.getResources().getString(R.string.change_success));
                    // The database update runs on a background thread and the UI steps below do
                    // not wait for it. The bean gets the stored account as its id and the new
                    // password in its name field before saveUserUpdate.
                    new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UserBean userBean = new UserBean();
                        userBean.setId(PreferencesUtils.getString(mContext,SpParam.USER_ACCOUNT));
                        userBean.setName(new_password);
                        UserDbManager.getInstance().saveUserUpdate(userBean);
                    }
                  }).start();
                    // Updating the saved password means later current-password checks compare
                    // against the new value.
                    PreferencesUtils.putString(mContext, SpParam.USER_PASSWORD, new_password);
                    Log.e(TAG, "doWork: " + codeBean.getMsg());
                    // Closes this screen through the activity stack, then starts LoginActivity
                    // without clearing other activities.
                    ActivityStack.getScreenManager().finishActivity(mContext);
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivity(intent);
                }else {
                    showToast(mContext.getResources().getString(R.string.failure));
                }
            }
            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean isSucceed) {
                super.onFinally(jsonObject, code, isSucceed);
            }
        }, true, true);
    }
}

/*
 * Drives account creation by email. The user requests a verification code for the typed address,
 * enters the code in a digit-box widget, sets and confirms a password, ticks the terms box and
 * submits. initView binds the views and stores the finished code in yzm. initListener wires the
 * clicks and the hint-toggling focus handlers, and initData builds the clickable terms text.
 * onClick validates input and hands off to setTvSendCode or setTvRegister, which post NoHttp
 * requests through CallServer and handle the replies in CustomHttpLensunListener callbacks.
 */
package com.selnolin.lensunc.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.CodeBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.html.HtmlActivity;
import com.selnolin.lensunc.ui.views.PayPwdEditText;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.MD5Utils;
import com.selnolin.lensunc.utils.NumberUtils;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private EditText etEmail;
    private TextView tvSendCode;
    private TextView tvNumCode;
    private TextView tvCodeAgain;
    private TextView tvSetPassword;
    private EditText etEnterPassword;
    private EditText etConfirmPassword;
    private TextView tvPasswordsNoToast;
    private TextView tvPasswordRequirements;
    private TextView tvChar6;
    private TextView tvIncludeNumChar;
    private TextView tvRegister;
    private TextView tvAgreement;
    private CheckBox cbAgreement;
    /**
     * Verification code taken from ppeForgetpswpwd. It stays null until onFinish fires, and
     * onClick refuses to register while it is null or empty.
     */
    private String yzm;
    private PayPwdEditText ppeForgetpswpwd;
    private EditText etNum1;
    private EditText etNum2;
    private EditText etNum3;
    private EditText etNum4;
    private EditText etNum5;
    private EditText etNum6;

    private String TAG = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        hideControlLayout();
    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        etEmail = (EditText) findViewById(R.id.et_email);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        tvNumCode = (TextView) findViewById(R.id.tv_num_code);
        tvCodeAgain = (TextView) findViewById(R.id.tv_code_again);
        tvSetPassword = (TextView) findViewById(R.id.tv_set_password);
        etEnterPassword = (EditText) findViewById(R.id.et_enter_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        tvPasswordsNoToast = (TextView) findViewById(R.id.tv_passwordsNo_toast);
        tvPasswordRequirements = (TextView) findViewById(R.id.tv_password_requirements);
        tvChar6 = (TextView) findViewById(R.id.tv_char_6);
        tvIncludeNumChar = (TextView) findViewById(R.id.tv_include_num_char);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        changeTitle(getResources().getString(R.string.create));

        ppeForgetpswpwd = (PayPwdEditText) findViewById(R.id.ppeForgetpswpwd);
        ppeForgetpswpwd.initStyle(R.drawable.background_edittext, 6, 15f, R.color.background, R.color.text_main8, 18);

        // Storing the string in yzm is what lets the register branch of onClick pass its code
        // check. Clearing tvCodeAgain removes the prompt that branch shows when the code is
        // missing.
        ppeForgetpswpwd.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                yzm = str;
                // The code only reaches the mailbox; the server checks it on register.
                tvCodeAgain.setText(null);
                // setFocusable(true) only allows the password field to take focus; it does not
                // move focus there.
                etEnterPassword.setFocusable(true);
            }
        });
    }

    @Override
    public void initListener() {
        // All four views go to this activity's onClick switch, which picks the action by view id.
        ivBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        // Each field's hint is cleared while it has focus and restored from its string resource
        // when focus leaves. For the email field, tvSendCode is also set unpressed while the field
        // is focused and pressed once it loses focus.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etEmail.setHint(null);
                    tvSendCode.setPressed(false);
                } else {
                    etEmail.setHint(R.string.email);
                    tvSendCode.setPressed(true);
                }
            }
        });
        etEnterPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etEnterPassword.setHint(null);
                    // Focusing the password field also clears the missing-code prompt that onClick
                    // writes into tvCodeAgain.
                    tvCodeAgain.setText(null);
                } else {
                    etEnterPassword.setHint(R.string.enter_password);
                }
            }
        });
        etConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etConfirmPassword.setHint(null);
                } else {
                    etConfirmPassword.setHint(R.string.confirm_password);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The pieces are joined into one string, and each span range is computed from the running
        // lengths. The spaces padded into str1 and str3 therefore count toward the offsets.
        // Example: if str1 is 8 characters including its 3 trailing spaces and str2 is 4, the
        // first link covers indices 8 to 12.
        String str1 = getString(R.string.agreement_str1) + "   ";
        String str2 = getString(R.string.agreement_str2);

        String str3 = "   " + getString(R.string.agreement_str3) + "   ";
        String str4 = getString(R.string.agreement_str4);
        SpannableString spannableString = new SpannableString(str1 + str2 + str3 + str4 + "      ");
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_3)), str1.length(), (str1 + str2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span and click span share exact ranges, so only the two link texts look and
        // act as links. false opens the user agreement and true opens the privacy page.
        spannableString.setSpan(new AgreementClick(false), str1.length(), (str1 + str2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_3)), (str1 + str2 + str3).length(), (str1 + str2 + str3 + str4).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementClick(true), (str1 + str2 + str3).length(), (str1 + str2 + str3 + str4).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());//这句代码要加上，不然点击无效
        tvAgreement.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // Ids with no matching case fall to default and do nothing. Listing default first does not
        // change which case matches.
        switch (v.getId()) {
            default:
                break;
            case R.id.iv_back:// 返回按钮
                finish();
                break;
            // Only an empty address is rejected; no format check happens before the code request.
            case R.id.tv_send_code:// 获取验证码
                String eMailSend = etEmail.getText().toString();
                if (TextUtils.isEmpty(eMailSend)) {
                    showToast("邮箱不能为空");
                    return;
                }
                setTvSendCode(eMailSend);
                break;
            // Checks run in order and stop at the first failure: email present, code entered,
            // NumberUtils.isPassword passing, password equal to its confirmation, then terms box
            // ticked. This branch shows no message of its own when isPassword fails.
            case R.id.tv_register:// 注册
                String eMailRegister = etEmail.getText().toString();
                String password = etEnterPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();

                if (TextUtils.isEmpty(eMailRegister)) {
                    showToast("邮箱不能为空");
                    return;
                }
                if (TextUtils.isEmpty(yzm)) {
                    tvCodeAgain.setText(R.string.num_code);
                    return;
                }
                if (!NumberUtils.isPassword(mContext, password)) {
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    tvPasswordsNoToast.setText(R.string.enter_password);
                    return;
                }

                // The comparison is exact and case-sensitive; a mismatch writes
                // R.string.password_no into tvPasswordsNoToast.
                if (!password.equals(confirmPassword)) {
                    tvPasswordsNoToast.setText(R.string.password_no);
                    return;
                }

                // A request goes out only when the box is ticked; otherwise the R.string.check
                // toast appears.
                if (cbAgreement.isChecked()) {
                    setTvRegister(eMailRegister, password, confirmPassword, yzm);
                } else {
                    showToast(mContext.getResources().getString(R.string.check));
                }
                break;
        }
    }

    /**
     * Builds and posts the register request. mRequest is inherited rather than declared here, and
     * setTvSendCode assigns the same field, so each call replaces the previous request object.
     */
    private void setTvRegister(final String user_name, String password, String confirmPassword, String verifyCode) {
        mRequest = NoHttp.createStringRequest(HttpIP.Register, Consts.POST);
        mRequest.add("user_name", user_name);
        mRequest.add("password", password);
        mRequest.add("confirm_password", confirmPassword);
        mRequest.add("verify_code", verifyCode);

        // The signature input lists the keys alphabetically as key=value pairs joined by &,
        // appends the secret, and is MD5-hashed. serial_number is then sent with the same
        // WUtils.getDeviceId value that was signed.
        String signStr = "confirm_password=" + confirmPassword
                + "&password=" + password
                + "&serial_number=" + WUtils.getDeviceId(mContext)
                + "&user_name=" + user_name
                + "&verify_code=" + verifyCode
                + "&secret=" + "YOUR_SIGN_SECRET";
        mRequest.add("sign", MD5Utils.md5Password(signStr));
        mRequest.add("serial_number", WUtils.getDeviceId(mContext));

        // lang_type is read from the stored language preference.
        mRequest.add("lang_type", PreferencesUtils.getString(mContext, SpParam.LANGUAGE));

        LogUtil.d("注册新增sign=" + MD5Utils.md5Password(signStr) + ",serial_number=" + WUtils.getDeviceId(mContext));
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<CodeBean>
                (this, true,CodeBean.class) {

            @Override
            public void doWork(CodeBean codeBean, String status) {
                // Status "1" saves the email under SpParam.USER_ACCOUNT, then opens
                // RegisterSuccessfulActivity. Status "3" shows R.string.repeat, and any other
                // status shows R.string.failure.
                if (TextUtils.equals("1", status)) {
                    Log.e(TAG, "doWork: " + codeBean.getMsg());
                    PreferencesUtils.putString(mContext, SpParam.USER_ACCOUNT, user_name);
                    startActivity(RegisterSuccessfulActivity.class);
                } else if (TextUtils.equals("3", status)) {// 已经注册过，请直接登录
                    showToast(mContext.getResources().getString(R.string.repeat));
                } else {
                    showToast(mContext.getResources().getString(R.string.failure));
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean isSucceed) {
                super.onFinally(jsonObject, code, isSucceed);
                if (!"1".equals(code)) {
                    String msg = jsonObject.optString("msg");
                    if ("该设备超过当天注册次数，请在24小时后再尝试".equals(msg)) {
                        showToast(getString(R.string.register_limit));
                    } else {
                        showToast(msg);
                    }
                }
            }
        }, true, true);
    }

    /**
     * Requests a verification code for the given email. Only the email is posted, with no
     * signature or device id. Success just shows R.string.send_success and changes no field, and
     * yzm is filled later by the digit-box widget.
     */
    private void setTvSendCode(final String email) {
        mRequest = NoHttp.createStringRequest(HttpIP.CODE_SEND, Consts.POST);
        mRequest.add("email", email);

        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<CodeBean>
                (this, true,CodeBean.class) {

            @Override
            public void doWork(CodeBean codeBean, String status) {
                if (TextUtils.equals("1", status)) {
                    Log.e(TAG, "doWork: " + codeBean.getMsg());
                    showToast(mContext.getResources().getString(R.string.send_success));
                } else {
                    showToast(mContext.getResources().getString(R.string.failure));
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean isSucceed) {
                super.onFinally(jsonObject, code, isSucceed);
            }
        }, true, true);
    }

    /**
     * Click target for one link in tvAgreement; isPrivacy picks which HtmlActivity page opens.
     */
    private class AgreementClick extends ClickableSpan {
        private boolean isPrivacy = false;

        public AgreementClick(boolean isPrivacy) {
            this.isPrivacy = isPrivacy;
        }

        @Override
        public void onClick(View widget) {
            LogUtil.d("点击了用户协议和隐私政策isPrivacy=" + isPrivacy);
            if (isPrivacy) {
                Intent intent = new Intent(mContext, HtmlActivity.class);
                // HtmlActivity gets the link's own text as its title. Type "3" marks the privacy
                // page, and the other branch sends "1" for the user agreement.
                intent.putExtra("title", getString(R.string.agreement_str4));
                intent.putExtra("type", "3");
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, HtmlActivity.class);
                intent.putExtra("title", getString(R.string.agreement_str2));
                intent.putExtra("type", "1");
                mContext.startActivity(intent);
            }
        }
    }
}

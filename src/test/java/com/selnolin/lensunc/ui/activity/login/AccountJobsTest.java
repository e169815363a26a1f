/*
 * Drives the account screens end to end under Robolectric: the guide, log in, register, password
 * reset and the agreement, privacy and about-us documents. Each test launches a real activity,
 * types into its fields, clicks views and follows the activity it starts, then checks toasts,
 * stored preferences, the WebView's data or what the test server holds. Registration and reset
 * need an e-mail code, which the test reads back from the server with lastCode after pressing
 * send, so sending must come before typeCode. The static helpers find and text are also imported
 * by the main-tab test.
 */
package com.selnolin.lensunc.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selnolin.lensunc.AppTestBase;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.ui.activity.html.HtmlActivity;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.SetActivity;
import com.selnolin.lensunc.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account jobs: the guide, log in, register with an e-mail code, reset a forgotten password,
 * and the documents behind the agreement, privacy and about-us links.
 */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void guidePagesThroughToTheHomeTabOnce() {
        // A logged-in user is set up first, so the only route the test follows is splash, guide,
        // then the main screen.
        loggedInAs("1");
        SplashActivity splash = launch(SplashActivity.class);
        // idleFor runs the main-looper tasks that fall due within four seconds, which releases the
        // splash's delayed step. Without it no activity would be started and follow would find
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        GuideActivity guide = follow(splash, GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        View enter = guide.findViewById(R.id.tv_enter);
        // The guide has three pages, and the enter button stays hidden until the last one, index
        // 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // Jumping straight to the last page is enough; settle lets the page-change callbacks run
        // before the visibility is read.
        pager.setCurrentItem(2);
        settle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(guide, R.id.tv_enter);
        follow(guide, MainActivity.class);
        // the next start skips the guide
        SplashActivity again = launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        follow(again, MainActivity.class);
    }

    @Test
    public void logInChecksTheFieldsAndThePassword() {
        // The checks run in order: an empty account is reported first, then an empty password, and
        // only then does the server answer.
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.enter_email), lastToast());
        type(login, R.id.et_account, "demo@lensunc.test");
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.enter_password), lastToast());
        type(login, R.id.et_password, "654321");
        click(login, R.id.tv_login);
        assertEquals("Wrong account or password", lastToast());
        // A rejected login starts nothing, so the next started activity is null.
        assertNull(shadowOf(login).getNextStartedActivity());
        // logIn only returns once MainActivity has been started. After that the preferences hold
        // the user id, the account and a non-empty token; pref yields "" for a missing key, so
        // length() > 0 proves a token was stored.
        logIn(login, "demo@lensunc.test", "123456");
        assertEquals("1", pref(SpParam.USER_ID));
        assertEquals("demo@lensunc.test", pref(SpParam.USER_ACCOUNT));
        assertTrue(pref(SpParam.TOKEN).length() > 0);
    }

    @Test
    public void registerWithAnEmailCodeThenLogIn() {
        // The nanoTime suffix makes the address new on every run, so the server's
        // one-account-per-e-mail rule cannot reject it.
        String email = "new" + System.nanoTime() + "@lensunc.test";
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        click(register, R.id.tv_send_code);
        assertEquals("邮箱不能为空", lastToast());
        type(register, R.id.et_email, email);
        click(register, R.id.tv_send_code);
        assertEquals(register.getString(R.string.send_success), lastToast());
        // the code goes to the mailbox only, so the phone cannot tell a wrong one (the server checks it)
        String code = server.lastCode(email);
        // The wrong code drops the first digit and appends '0' if that digit was '9', else '9'.
        // For example, 482913 becomes 829139. It can never equal the real code, because the
        // appended digit always differs from the first one.
        typeCode(register, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
        // No local error text appears for a wrong code.
        assertEquals("", text(register, R.id.tv_code_again));
        typeCode(register, code);
        type(register, R.id.et_enter_password, "abcdef");
        click(register, R.id.tv_register);
        // A letters-only password fails the format rule before the two passwords are compared.
        assertEquals(register.getString(R.string.password_format_error), lastToast());
        type(register, R.id.et_enter_password, "abc123");
        type(register, R.id.et_confirm_password, "abc124");
        click(register, R.id.tv_register);
        // A mismatch is shown in an inline text view, not in a toast.
        assertEquals(register.getString(R.string.password_no), text(register, R.id.tv_passwordsNo_toast));
        type(register, R.id.et_confirm_password, "abc123");
        click(register, R.id.tv_register);
        // With valid fields but the agreement unchecked, registration is still refused.
        assertEquals(register.getString(R.string.check), lastToast());
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        click(register, R.id.tv_register);
        RegisterSuccessfulActivity done = follow(register, RegisterSuccessfulActivity.class);
        click(done, R.id.tv_login);
        LoginActivity again = follow(done, LoginActivity.class);
        // the new account is filled in
        assertEquals(email, text(again, R.id.et_account));
        logIn(again, email, "abc123");
        // the same e-mail cannot be registered twice
        click(register, R.id.tv_send_code);
        typeCode(register, server.lastCode(email));
        click(register, R.id.tv_register);
        // showedToast matches the message among all toasts shown, not only the last one.
        assertTrue(ShadowToast.showedToast(register.getString(R.string.repeat)));
    }

    @Test
    public void resetAForgottenPasswordByEmailCode() {
        String email = "lost" + System.nanoTime() + "@lensunc.test";
        // The account is created through the real register screen before the reset flow starts.
        register(email, "abc123");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_forget);
        ResetPasswordActivity reset = follow(login, ResetPasswordActivity.class);
        type(reset, R.id.et_email, email);
        click(reset, R.id.tv_send_code);
        String code = server.lastCode(email);
        String wrong = code.substring(1) + (code.charAt(0) == '9' ? '0' : '9');
        typeCode(reset, wrong);
        assertEquals("", text(reset, R.id.tv_code_again));
        type(reset, R.id.et_enter_new_password, "xyz789");
        type(reset, R.id.et_confirm_new_password, "xyz789");
        // only the server checks the code
        click(reset, R.id.tv_submit);
        // The server rejects the wrong code with the failure toast, and the reset screen starts
        // nothing.
        assertEquals(reset.getString(R.string.failure), lastToast());
        assertNull(shadowOf(reset).getNextStartedActivity());
        typeCode(reset, code);
        click(reset, R.id.tv_submit);
        // After a successful change, the reset screen opens the login screen.
        assertTrue(ShadowToast.showedToast(reset.getString(R.string.change_success)));
        LoginActivity again = follow(reset, LoginActivity.class);
        type(again, R.id.et_account, email);
        type(again, R.id.et_password, "abc123");
        click(again, R.id.tv_login);
        // The old password no longer works once the new one is set.
        assertEquals("Wrong account or password", lastToast());
        logIn(again, email, "xyz789");
    }

    @Test
    public void agreementPrivacyAndAboutUsShowTheServersDocuments() {
        RegisterActivity register = launch(RegisterActivity.class);
        TextView links = register.findViewById(R.id.tv_agreement);
        // The agreement text carries clickable spans. The test relies on the first being the user
        // agreement and the second the privacy policy.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The span is invoked directly on the text view rather than through a touch.
        spans[0].onClick(links);
        // document follows into HtmlActivity and reads the HTML handed to its WebView.
        assertTrue(document(register).contains("<h3>User agreement</h3>"));
        spans[1].onClick(links);
        assertTrue(document(register).contains("<h3>Privacy policy</h3>"));
        SetActivity set = launch(SetActivity.class);
        click(set, R.id.tv_about_us);
        assertTrue(document(set).contains("<h3>About us</h3>"));
    }

    /** Creates an account through the register screen. */
    public static void register(String email, String password) {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.et_email, email);
        click(register, R.id.tv_send_code);
        // The code is read from the server only after send was pressed.
        typeCode(register, server.lastCode(email));
        type(register, R.id.et_enter_password, password);
        type(register, R.id.et_confirm_password, password);
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        click(register, R.id.tv_register);
        follow(register, RegisterSuccessfulActivity.class);
    }

    /** Logs in on the login screen and returns the main screen it opens. */
    public static MainActivity logIn(LoginActivity login, String account, String password) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        return follow(login, MainActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // settle lets any work posted by the text change run before the next step reads the
        // screen.
        settle();
    }

    private static void typeCode(Activity activity, String code) {
        // The code entry is a ViewGroup, and its last child is the EditText that receives the
        // typed code.
        ViewGroup box = activity.findViewById(R.id.ppeForgetpswpwd);
        ((EditText) box.getChildAt(box.getChildCount() - 1)).setText(code);
        settle();
    }

    /** The view under view that shows label. */
    public static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String pref(String key) {
        // A missing key yields an empty string rather than null.
        return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    private static String document(Activity from) {
        HtmlActivity html = follow(from, HtmlActivity.class);
        // The result is the data passed to the WebView's most recent loadDataWithBaseURL call.
        return shadowOf((android.webkit.WebView) html.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }
}

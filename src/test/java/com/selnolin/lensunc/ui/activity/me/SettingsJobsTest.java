/*
 * Each test drives the settings screen from a real login or a stored one, then checks the outcome
 * in shared preferences, on the server, or in the views. Account helpers (register, logIn, type,
 * text, find) are borrowed from AccountJobsTest. The follow calls assert which screen the previous
 * step started and hand that screen to the next step.
 */
package com.selnolin.lensunc.ui.activity.me;

import static com.selnolin.lensunc.ui.activity.login.AccountJobsTest.find;
import static com.selnolin.lensunc.ui.activity.login.AccountJobsTest.logIn;
import static com.selnolin.lensunc.ui.activity.login.AccountJobsTest.register;
import static com.selnolin.lensunc.ui.activity.login.AccountJobsTest.text;
import static com.selnolin.lensunc.ui.activity.login.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzf.easyfloat.EasyFloat;
import com.selnolin.lensunc.AppTestBase;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.ui.activity.login.LoginActivity;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.set.ChangePasswordActivity;
import com.selnolin.lensunc.ui.activity.set.SetLanguageActivity;
import com.selnolin.lensunc.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * The settings jobs: change the password, choose a language, log out (also when the server says
 * the token is invalid), clear the cache, the version and the DIY guide.
 */
public class SettingsJobsTest extends AppTestBase {

    /**
     * The application context is used both for the preference reads and for the cache directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void changeThePasswordThenLogInWithTheNewOne() {
        // nanoTime gives each run its own address, so each run registers a new account.
        String email = "change" + System.nanoTime() + "@lensunc.test";
        register(email, "abc123");
        logIn(launch(LoginActivity.class), email, "abc123");
        SetActivity set = launch(SetActivity.class);
        click(set, R.id.tv_password_set);
        ChangePasswordActivity change = follow(set, ChangePasswordActivity.class);
        // The et_email field takes the current password here. A wrong one shows password_wrong
        // inline as soon as it is typed, before any submit.
        type(change, R.id.et_email, "abc999");
        assertEquals(change.getString(R.string.password_wrong), text(change, R.id.tv_code_again));
        type(change, R.id.et_enter_new_password, "new456");
        type(change, R.id.et_confirm_new_password, "new456");
        // the server checks the current password too
        click(change, R.id.tv_submit);
        // The wrong current password makes the submit fail with a toast, and no screen is started.
        assertEquals(change.getString(R.string.failure), lastToast());
        assertNull(shadowOf(change).getNextStartedActivity());
        type(change, R.id.et_email, "abc123");
        // Typing the right current password clears the inline message.
        assertEquals("", text(change, R.id.tv_code_again));
        click(change, R.id.tv_submit);
        assertTrue(ShadowToast.showedToast(change.getString(R.string.change_success)));
        // Success leads to the login screen, and logging in with new456 proves that the server
        // stored it.
        logIn(follow(change, LoginActivity.class), email, "new456");
    }

    @Test
    public void chooseALanguageFromTheServerAndRestartInItsLocale() {
        loggedInAs("1");
        SetActivity set = launch(SetActivity.class);
        click(set, R.id.tv_language_set);
        SetLanguageActivity choose = follow(set, SetLanguageActivity.class);
        RecyclerView list = choose.findViewById(R.id.recyclerView_language);
        // The seven rows come from the server's language list.
        assertEquals(7, list.getAdapter().getItemCount());
        // Measuring and laying out by hand creates the view holders. Without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View spanish = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Español", ((TextView) spanish.findViewById(R.id.tv_language)).getText().toString());
        spanish.findViewById(R.id.ll_language).performClick();
        click(choose, R.id.tv_confirm);
        MainActivity main = follow(choose, MainActivity.class);
        // The choice is stored under SpParam.LANGUAGE as "3", and the restarted main screen runs
        // in the "es" locale.
        assertEquals("3", PreferencesUtils.getString(app, SpParam.LANGUAGE));
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // the screens show the Spanish strings: the main tabs and the settings opened after
        assertEquals("Inicio", text(main, R.id.tv_first));
        assertEquals("Carrito", text(main, R.id.tv_four));
        // This settings screen is launched after the restart, so it must pick up the stored locale
        // too.
        SetActivity again = launch(SetActivity.class);
        assertEquals("Cerrar sesión", text(again, R.id.tv_exit));
        assertEquals("Borrar caché", text(again, R.id.tv_clear_cache));
    }

    @Test
    public void logOutFromSettingsClearsTheAccount() {
        logIn(launch(LoginActivity.class), "demo@lensunc.test", "123456");
        SetActivity set = launch(SetActivity.class);
        click(set, R.id.tv_exit);
        clickText(ShadowDialog.getLatestDialog(), set.getString(R.string.cancel));
        // A default of 0 makes this pass only if 1 is really stored, which proves that Cancel kept
        // the login.
        assertEquals(1, PreferencesUtils.getInt(app, SpParam.IS_LOGIN, 0));
        click(set, R.id.tv_exit);
        clickText(ShadowDialog.getLatestDialog(), set.getString(R.string.sure));
        follow(set, LoginActivity.class);
        // A default of 1 makes this fail if the key was merely removed: logout must write 0.
        assertEquals(0, PreferencesUtils.getInt(app, SpParam.IS_LOGIN, 1));
        assertEquals("", PreferencesUtils.getString(app, SpParam.USER_ID));
        assertEquals("", PreferencesUtils.getString(app, SpParam.USER_NAME));
        // the activity item floating over the main screen goes too
        assertFalse(EasyFloat.isShow());
    }

    @Test
    public void anInvalidTokenLogsOutOnce() throws Exception {
        logIn(launch(LoginActivity.class), "lily@lensunc.test", "123456");
        launch(SetActivity.class);
        // the account logs in on another phone, which makes this phone's token stale
        new URL(server.baseUrl() + "public/login?user_name=lily@lensunc.test&password=123456").openStream().close();
        // the next request with the account (the home tab's list) is refused: one login screen
        MainActivity main = launch(MainActivity.class);
        // follow asserts that the refused request started LoginActivity. The assertNull after it
        // shows that no second screen was queued.
        follow(main, LoginActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The non-zero default again requires an explicit 0 to be written.
        assertEquals(0, PreferencesUtils.getInt(app, SpParam.IS_LOGIN, 1));
        assertEquals("", PreferencesUtils.getString(app, SpParam.USER_ID));
        assertEquals("", PreferencesUtils.getString(app, SpParam.TOKEN));
    }

    @Test
    public void clearTheCacheSeeTheVersionAndShowTheDiyGuideAgain() throws Exception {
        // A 3 KB file in the cache directory makes the shown cache size non-zero and expressed in
        // KB.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "old.tmp"))) {
            out.write(new byte[3 * 1024]);
        }
        SetActivity set = launch(SetActivity.class);
        assertEquals("1(1.0)", text(set, R.id.tv_version));
        assertTrue(text(set, R.id.tv_cache).endsWith("KB"));
        click(set, R.id.tv_clear_cache);
        // After clearing, the size reads "0K".
        assertEquals("0K", text(set, R.id.tv_cache));
        // the guide in the chosen language, tapped through to its end
        click(set, R.id.tv_guide);
        ImageView guide = set.findViewById(R.id.iv_guide);
        View overlay = set.findViewById(R.id.rl_guide);
        // Each tap advances one image, and the overlay stays up until the tap on the last one.
        // With no language stored in this test, the English set is shown.
        for (int i = 0; i < Consts.guideEn.length; i++) {
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertEquals(Consts.guideEn[i], shadowOf(guide.getDrawable()).getCreatedFromResId());
            guide.performClick();
        }
        assertEquals(View.GONE, overlay.getVisibility());
        // Stored language "5" makes the guide use the guideRu images, as the asserts below expect.
        PreferencesUtils.putString(app, SpParam.LANGUAGE, "5");
        click(set, R.id.tv_guide);
        // One tap moves to the second image before the guide is closed early.
        guide.performClick();
        assertEquals(Consts.guideRu[1], shadowOf(guide.getDrawable()).getCreatedFromResId());
        click(set, R.id.iv_close);
        assertEquals(View.GONE, overlay.getVisibility());
        // closed early, it starts again at the first image
        click(set, R.id.tv_guide);
        assertEquals(Consts.guideRu[0], shadowOf(guide.getDrawable()).getCreatedFromResId());
    }

    /**
     * The dialog button is found by its label, not its id. The test fails if no view has that
     * label, and settle lets the click's work finish.
     */
    private static void clickText(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        assertFalse(button == null);
        button.performClick();
        settle();
    }
}

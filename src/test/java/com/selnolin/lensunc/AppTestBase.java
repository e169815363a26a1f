package com.selnolin.lensunc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.FileDownloader;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

import shopstub.ShopServer;

/**
 * Runs the app under Robolectric against the stand-in shop server, started once per sandbox on a
 * free port; the app reads its address from the system property lensunc.server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        // Static, so the server starts once per sandbox and later test classes reuse it. Port 0
        // lets the system pick a free port.
        if (server == null) {
            server = ShopServer.start(0);
        }
        // Set for every class so the property is always present, even if one is cleared.
        System.setProperty("lensunc.server", server.baseUrl());
    }

    /**
     * Each test starts as a fresh process of the app would. Robolectric keeps the statics that a new
     * process would not have: EventBus's default bus (earlier tests' screens, never destroyed, and
     * their sticky events such as a chosen model), FileProvider's roots of an earlier test's
     * device, FileDownloader's pending-callback batching (its queued message is dropped between
     * tests, which would hold every later callback back) and the main screen's tab index.
     */
    @Before
    public void freshApp() throws Exception {
        // The field is private, so reflection is needed. With it null, EventBus.getDefault builds
        // a new bus with no subscribers or sticky events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The cache is a static map keyed by authority. Clearing it makes FileProvider read this
        // test's roots again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // An interval of 0 posts each download callback at once instead of batching it behind a
        // message that may be lost.
        FileDownloader.setGlobalPost2UIInterval(0);
        // The main screen starts on this tab index, as in a new process.
        Consts.Main_index = 1;
    }

    /** Runs the main looper until every request has been answered and nothing is left to run. */
    protected static void settle() {
        // Gives up after 20 seconds and fails the test.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (CallServer.getRequestInstance().inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                // More than 3 quiet passes in a row are needed, since an answered request may post
                // new work or start another request.
                if (++quiet > 3) {
                    return;
                }
            } else {
                quiet = 0;
            }
            try {
                // The short sleep lets network threads progress between passes.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("requests still running");
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs create, start, resume and visible, like a normal launch.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that from asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName() + " was started");
        }
        return launch(expected, next);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        settle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user's step that may throw, as the tests' waits do. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Runs step while the HttpIP calls named go to url instead (as if the server failed them), then points them back. */
    protected static void failing(String url, Step step, String... calls) throws Exception {
        // The old values are kept so the finally block can restore them.
        Object[] real = new Object[calls.length];
        for (int i = 0; i < calls.length; i++) {
            // Each name must be a public static non-final field of HttpIP, or getField or set
            // throws.
            real[i] = HttpIP.class.getField(calls[i]).get(null);
            HttpIP.class.getField(calls[i]).set(null, url);
        }
        try {
            step.run();
        } finally {
            // Restored even when step throws, so later tests reach the real addresses.
            for (int i = 0; i < calls.length; i++) {
                HttpIP.class.getField(calls[i]).set(null, real[i]);
            }
        }
    }

    /** Stores what the login screen stores, for screens that need a logged-in account. */
    protected static void loggedInAs(String uid) {
        // Written straight to SharedPreferences, so screens read a logged-in account without going
        // through the login screen.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), SpParam.USER_ID, uid);
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), SpParam.IS_LOGIN, 1);
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), SpParam.IS_FIRST, 1);
    }
}

/*
 * Walks the app's start the way a user sees it. It launches the splash screen, runs the main
 * looper's clock past its countdown, and follows each activity that gets started next, drawing
 * each one to a PNG. One test starts with no guide flag stored and goes splash, guide, then login.
 * The other stores the guide flag and a logged-in account first, and expects the main screen with
 * its home fragment visible. Everything the second test stores must be in place before the splash
 * is launched.
 */
package com.selnolin.lensunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.ui.activity.login.GuideActivity;
import com.selnolin.lensunc.ui.activity.login.LoginActivity;
import com.selnolin.lensunc.ui.activity.login.SplashActivity;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.fragment.HomeFragment;
import com.selnolin.lensunc.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: SplashActivity against the stand-in server, following the screens it opens; each is
 * printed and drawn to target/screens/NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void freshInstallGoesThroughTheGuideToLogin() throws Exception {
        // The splash is screenshotted straight after launch, before the looper clock is advanced,
        // so the picture is its first frame.
        SplashActivity splash = launch(SplashActivity.class);
        screenshot(splash);
        // the splash counts down three seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        GuideActivity guide = follow(splash, GuideActivity.class);
        screenshot(guide);
        // The guide's pager being present is the check that the splash chose the guide and not the
        // login screen.
        assertTrue(guide.findViewById(R.id.view_pager) != null);
        // Tapping tv_enter is what moves the guide on to the login screen.
        click(guide, R.id.tv_enter);
        LoginActivity login = follow(guide, LoginActivity.class);
        screenshot(login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login).getVisibility());
        // the guide is shown once
        assertTrue(PreferencesUtils.existKey(SpParam.IS_SHOW_GUIDE));
    }

    @Test
    public void loggedInAccountGoesToTheHomeTab() throws Exception {
        // Setting the flag before launch is what lets the splash skip the guide in this test.
        PreferencesUtils.putString(splashContext(), SpParam.IS_SHOW_GUIDE, "1");
        loggedInAs("1");
        SplashActivity splash = launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = follow(splash, MainActivity.class);
        screenshot(main);
        // Scans every attached fragment and keeps the last HomeFragment found; if there is none,
        // home stays null and the assertion below fails instead of throwing.
        HomeFragment home = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        // isVisible is false for a fragment that is added but hidden, so this also checks that the
        // home tab is the one selected.
        assertTrue(home != null && home.isVisible());
    }

    /**
     * The application context Robolectric created for this test, which is where the preferences
     * are written.
     */
    private static android.content.Context splashContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, so a decor view that has not been laid out
        // (0 x 0) yields a 1 x 1 bitmap rather than an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named by the activity's simple class name, so a second screenshot of the same
        // screen class overwrites the first.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}

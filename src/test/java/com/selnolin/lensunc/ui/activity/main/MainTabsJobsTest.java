/*
 * Tests MainActivity's five-tab bar, its start-up version check and the activity item on the home
 * tab. TABS, LABELS and FRAGMENTS are parallel arrays indexed by tab position 0 to 4. assertTab
 * checks that exactly one visible fragment has the expected class and that only the selected label
 * has the main colour. Because MainActivity is singleTask, each intent a click starts is fed back
 * to the running instance through the controller's newIntent. The version test changes the
 * server's version and restores 1.0.0 in a finally block, so later tests start without an update.
 */
package com.selnolin.lensunc.ui.activity.main;

import static com.selnolin.lensunc.ui.activity.login.AccountJobsTest.find;
import static com.selnolin.lensunc.ui.activity.login.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnolin.lensunc.AppTestBase;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.dialog.UpdateDialog;
import com.selnolin.lensunc.ui.activity.ExerciseDetailActivity;
import com.selnolin.lensunc.ui.activity.me.SetActivity;
import com.selnolin.lensunc.ui.fragment.CartFragment;
import com.selnolin.lensunc.ui.fragment.CustomFragment_ImageViewTouch;
import com.selnolin.lensunc.ui.fragment.GalleryFragment;
import com.selnolin.lensunc.ui.fragment.HomeFragment;
import com.selnolin.lensunc.ui.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/**
 * The bottom tab bar, the version check and the current activity item of MainActivity.
 */
public class MainTabsJobsTest extends AppTestBase {

    /**
     * Index i of TABS, LABELS and FRAGMENTS all describe the same tab.
     */
    private static final int[] TABS = {R.id.ll_first, R.id.ll_two, R.id.ll_three, R.id.ll_four, R.id.ll_me};
    private static final int[] LABELS = {R.id.tv_first, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_me};
    private static final Class<?>[] FRAGMENTS = {HomeFragment.class, GalleryFragment.class,
            CustomFragment_ImageViewTouch.class, CartFragment.class, MeFragment.class};

    @Test
    public void eachTabOpensItsFragmentTintedAndOtherScreensReturnToIt() {
        loggedInAs("1");
        // The static index outlives a single test, so it is set here explicitly; the first
        // assertion shows the screen still opens on tab 0.
        Consts.Main_index = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        assertTab(main, 0);
        // Tabs 1 to 4 are each visited, then the loop returns to home, which also checks switching
        // back to tab 0.
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            click(main, TABS[tab]);
            // MainActivity is singleTask: the running one gets the intent
            controller.newIntent(shadowOf(main).getNextStartedActivity());
            settle();
            assertTab(main, tab);
            // the DIY guide shows the first time the DIY tab opens
            assertEquals(tab == 2 ? View.VISIBLE : View.GONE, main.findViewById(R.id.rl_guide).getVisibility());
            // The close button is pressed every round, so the guide is dismissed after its one
            // appearance.
            main.findViewById(R.id.iv_close).performClick();
        }
        // Reopening the DIY tab no longer shows the guide, because it was closed once already.
        click(main, TABS[2]);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.rl_guide).getVisibility());
        // another screen's tab bar brings MainActivity back at that tab
        SetActivity set = launch(SetActivity.class);
        click(set, TABS[3]);
        controller.newIntent(shadowOf(set).getNextStartedActivity());
        settle();
        assertTab(main, 3);
    }

    @Test
    public void aNewerVersionAsksToUpdateAndTheActivityItemOpensItsDetails() throws Exception {
        loggedInAs("1");
        MainActivity main = launch(MainActivity.class);
        // At the default server version no update dialog is shown.
        assertNull(updateDialog());
        // The item is found by its title anywhere in the window's view tree.
        find(main.getWindow().getDecorView(), "Spring design week").performClick();
        ExerciseDetailActivity detail = follow(main, ExerciseDetailActivity.class);
        assertEquals("Spring design week", text(detail, R.id.tv_second_title));
        assertEquals("2024-04-01 10:00:00", text(detail, R.id.tv_time));
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL().data.contains("spring design week"));
        try {
            // The second argument chooses the kind of dialog: with "0" the dialog offers cancel,
            // with "1" the cancel button is hidden, as the assertions below check.
            server.setVersion("1.2.0", "0");
            launch(MainActivity.class);
            Dialog optional = updateDialog();
            assertEquals("1.2.0", ((TextView) optional.findViewById(R.id.tv_version)).getText().toString());
            // Cancel closes the optional dialog.
            optional.findViewById(R.id.tv_cancel).performClick();
            assertTrue(!optional.isShowing());
            server.setVersion("2.0.0", "1");
            MainActivity again = launch(MainActivity.class);
            Dialog forced = updateDialog();
            assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel).getVisibility());
            // Neither back nor Update closes the forced dialog.
            forced.onBackPressed();
            forced.findViewById(R.id.tv_update).performClick();
            assertTrue(forced.isShowing());
            // Update opens the new version's page, which the server serves
            Intent page = shadowOf(again).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The URL from the view intent is fetched from the test server, and the page must name
            // the new version, 2.0.0.
            assertTrue(new String(new URL(page.getDataString()).openStream().readAllBytes(), "UTF-8").contains("2.0.0"));
        } finally {
            // The default version is restored even when an assertion above fails.
            server.setVersion("1.0.0", "0");
        }
    }

    private static void assertTab(MainActivity main, int tab) {
        int shown = 0;
        // Every visible fragment is counted, and each one must be an instance of the tab's
        // expected class.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown++;
                assertTrue(FRAGMENTS[tab].isInstance(f));
            }
        }
        assertEquals(1, shown);
        for (int i = 0; i < LABELS.length; i++) {
            int color = ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor();
            // Both directions are checked: the selected label has the main colour and no other
            // label has it.
            assertEquals(i == tab, color == main.getResources().getColor(R.color.main));
        }
    }

    private static Dialog updateDialog() {
        Dialog found = null;
        // Dialogs from earlier launches stay in the shown list, so the scan keeps the last
        // UpdateDialog still showing, or returns null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }
}

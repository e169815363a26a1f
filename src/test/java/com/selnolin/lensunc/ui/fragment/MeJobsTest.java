/*
 * Tests for the main screen's Me tab, each opened through meTab, which logs in and sets the shared
 * static Consts.Main_index before launching MainActivity. The first test leaves a message for user
 * 2 through the API, then checks the nickname, the unread icon and the pick-up badge against the
 * server, and the screen each entry starts. The second opens the QR dialog and saves its poster
 * into DCIM/Camera and the test media store. The third points user_code at an unreachable image
 * and checks that the progress dialog closes and no QR dialog appears.
 */
package com.selnolin.lensunc.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.dialog.ShowQrDialog;
import com.selnolin.lensunc.ui.MeJobsBase;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.EditDataActivity;
import com.selnolin.lensunc.ui.activity.me.ImgManageActivity;
import com.selnolin.lensunc.ui.activity.me.MessageActivity;
import com.selnolin.lensunc.ui.activity.me.SetActivity;
import com.selnolin.lensunc.ui.activity.me.TestMediaStore;
import com.selnolin.lensunc.ui.activity.order.AllOrderActivity;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MeJobsTest extends MeJobsBase {

    /**
     * The static index is written before launch, so the activity is created with it already in
     * place; 5 is the value these tests use for the Me tab.
     */
    private static MainActivity meTab(String uid) {
        loggedInAs(uid);
        Consts.Main_index = 5;
        return launch(MainActivity.class);
    }

    @Test
    public void meTabShowsTheProfileAndOpensEachEntry() throws Exception {
        // a store writes to Lily, so she has an unread message
        api("user/leave_message", "uid=102&to_uid=2&content=Your+skin+is+ready");
        // The message is left before launch, so the unread state is on the server when the tab
        // loads its profile.
        MainActivity main = meTab("2");
        JSONObject me = api("user/get_userInfo", "uid=2").getJSONObject("data");
        assertEquals("Lily", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(R.mipmap.message_notice, shadowOf(main.findViewById(R.id.img_message_status).getBackground()).getCreatedFromResId());
        // The expected badge comes from the server's status_num.num_1; when it is 0 the badge is
        // gone but its text must still read "0".
        int pickUp = me.getJSONObject("status_num").getInt("num_1");
        TextView badge = main.findViewById(R.id.tv_order_pick_up_num);
        assertEquals(pickUp == 0 ? View.GONE : View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(pickUp), badge.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_qr_code).getVisibility());
        ImageView avatar = main.findViewById(R.id.img_header);
        waitFor(() -> avatar.getDrawable() != null);

        // entries and screens are parallel arrays of ten, paired by index.
        int[] entries = {R.id.tv_edit_data, R.id.img_header, R.id.ll_message, R.id.ll_photos, R.id.ll_set, R.id.ll_order,
                R.id.ll_order_all, R.id.ll_order_pick_up, R.id.ll_order_leave_comment, R.id.ll_order_complete};
        Class<?>[] screens = {EditDataActivity.class, EditDataActivity.class, MessageActivity.class, ImgManageActivity.class,
                SetActivity.class, AllOrderActivity.class, AllOrderActivity.class, AllOrderActivity.class,
                AllOrderActivity.class, AllOrderActivity.class};
        // Worked example: i = 7 (ll_order_pick_up) expects extra 1, and i = 9 (ll_order_complete)
        // expects 3; indices 0 to 5 send no "id", so the default -1 comes back.
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // the order rows open the list on their status: 0 all, 1 pick-up, 2 to review, 3 complete
            assertEquals(i < 6 ? -1 : i - 6, next.getIntExtra("id", -1));
        }
    }

    @Test
    public void qrDialogSavesThePosterToTheGallery() throws Exception {
        grantStorageAndCamera();
        TestMediaStore gallery = TestMediaStore.install();
        // a phone has its DCIM folder from the start
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        MainActivity main = meTab("1");
        click(main, R.id.iv_qr_code);
        // The dialog appears only after the QR image arrives, so the test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowQrDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        assertTrue(qr.getWidth() > 0);

        dialog.findViewById(R.id.iv_download).performClick();
        settle();
        assertFalse(dialog.isShowing());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        Bitmap poster = BitmapFactory.decodeFile(saved[0].getPath());
        int width = WUtils.getScreenWidth(main);
        assertEquals(width, poster.getWidth());
        // Height is the width times 192/125 in integer arithmetic: a width of 320 gives 61440 /
        // 125 = 491.
        assertEquals(width * 192 / 125, poster.getHeight());
        // One entry in the test media store shows the saved file was also registered with the
        // gallery.
        assertEquals(1, gallery.count());
    }

    @Test
    public void aQrImageThatDoesNotComeEndsTheProgress() throws Exception {
        MainActivity main = meTab("1");
        // no network when the QR image is fetched
        PreferencesUtils.putString(main, "user_code", "http://127.0.0.1:1/qr.png");
        click(main, R.id.iv_qr_code);
        // main.dialog is the progress shown while the image is fetched; the failed fetch must
        // close it.
        waitFor(() -> !main.dialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShowQrDialog);
    }
}

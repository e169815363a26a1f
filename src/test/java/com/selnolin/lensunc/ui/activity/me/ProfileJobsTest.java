/*
 * Drives the profile editing screen against the test server. It logs in as uid 3 and checks that
 * the form is filled from the stored profile. It then confirms that an empty nickname is refused
 * with a toast and is not written. Next it edits every field, picks an age band by dragging the
 * age wheel, and saves. Each save is checked by reading the profile back through the user-info API
 * rather than from the screen. A second launch checks that a save changing only one field keeps
 * the gender loaded earlier.
 */
package com.selnolin.lensunc.ui.activity.me;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.ui.MeJobsBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends MeJobsBase {

    /**
     * Works on any view, including an activity's decor view. It throws ClassCastException if the
     * id belongs to a view that is not a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void editProfileLoadsRefusesAnEmptyNicknameAndSaves() throws Exception {
        // The login comes before the launch, so the form loads uid 3, whose stored values the
        // asserts below expect.
        loggedInAs("3");
        EditDataActivity edit = launch(EditDataActivity.class);
        View form = edit.getWindow().getDecorView();
        assertEquals("Tom", text(form, R.id.tv_nickname));
        assertEquals("tom@lensunc.test", text(form, R.id.tv_username));
        assertEquals("Guangzhou", text(form, R.id.tv_city));
        assertEquals("36-45", text(form, R.id.img_age));
        assertTrue(((CheckBox) edit.findViewById(R.id.checkbox_man)).isChecked());

        ((EditText) edit.findViewById(R.id.tv_nickname)).setText("");
        // With the nickname empty, the save must stop at the toast and send nothing.
        click(edit, R.id.tv_save);
        assertEquals(edit.getString(R.string.enter_nickname), lastToast());
        // The server still holds the old nickname, which proves the refused save wrote nothing.
        assertEquals("Tom", api("user/get_userInfo", "uid=3").getJSONObject("data").getString("nick_name"));

        ((EditText) edit.findViewById(R.id.tv_nickname)).setText("Tommy");
        // The woman box is asserted later as sex 2 on the server.
        click(edit, R.id.checkbox_woman);
        click(edit, R.id.img_age);
        Dialog ages = ShadowDialog.getLatestDialog();
        View wheel = ages.findViewById(R.id.pickerScrollView_age);
        // the wheel starts on 18-25; a swipe up by three rows lands on 46-55
        float row = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 4 * row, 0));
        for (int i = 1; i <= 12; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 10, 4 * row - i * row / 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 10, row, 0));
        // Idling half a second lets the wheel finish settling on its row before Sure reads the
        // selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ages.findViewById(R.id.tv_sure).performClick();
        ((EditText) edit.findViewById(R.id.tv_country)).setText("Spain");
        ((EditText) edit.findViewById(R.id.tv_city)).setText("Madrid");
        ((EditText) edit.findViewById(R.id.tv_address)).setText("Calle Mayor 1");
        ((EditText) edit.findViewById(R.id.tv_tel_num)).setText("600111222");
        click(edit, R.id.tv_save);

        // The saved values are read back from the server, not from the form.
        JSONObject me = api("user/get_userInfo", "uid=3").getJSONObject("data");
        assertEquals("Tommy", me.getString("nick_name"));
        assertEquals(2, me.getInt("sex"));
        assertEquals("46-55", me.getString("age"));
        // The four fields are joined so that one assertion compares them all.
        assertEquals("Spain Madrid Calle Mayor 1 600111222",
                me.getString("country") + " " + me.getString("city") + " " + me.getString("address") + " " + me.getString("phone"));
        assertEquals(edit.getString(R.string.change_success), lastToast());
        // A successful save finishes the screen.
        assertTrue(edit.isFinishing());

        // a save that changes only the city keeps the loaded gender
        EditDataActivity again = launch(EditDataActivity.class);
        ((EditText) again.findViewById(R.id.tv_city)).setText("Sevilla");
        click(again, R.id.tv_save);
        // The new screen was loaded after the earlier save, so sex 2 must survive a save that only
        // touched the city.
        assertEquals(2, api("user/get_userInfo", "uid=3").getJSONObject("data").getInt("sex"));
    }
}

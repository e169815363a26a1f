/*
 * Tests the store chat screen against the test server. open() builds the intent with the extras
 * the chat reads (name, phone, sid) and is package-visible so other tests can open the same chat.
 * The test sends eleven messages, then reopens the chat to check that only the newest page loads
 * and that a pull-down puts older messages above it. Finally it sends a picture by posting the
 * picker's event directly, and checks that the call icon dials the phone from the intent.
 */
package com.selnolin.lensunc.ui.activity.me;

import static com.selnolin.lensunc.ui.activity.order.OrderJobsTest.row;
import static com.selnolin.lensunc.ui.activity.order.OrderJobsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.AppTestBase;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.ui.activity.order.OrderJobsTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Store chat: the conversation with older pages on pull, text and picture messages, the call icon.
 */
public class StoreChatJobsTest extends AppTestBase {

    /** The chat with the Nanshan store, as the order screens open it. */
    static ContactStoreActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactStoreActivity.class);
        intent.putExtra("name", "Lensun Nanshan Store");
        intent.putExtra("phone", "0755-88880102");
        intent.putExtra("sid", "102");
        return launch(ContactStoreActivity.class, intent);
    }

    /**
     * Messages are appended in order, so the last adapter row is the newest message.
     */
    static View last(RecyclerView rv) {
        return row(rv, rv.getAdapter().getItemCount() - 1);
    }

    @Test
    public void storeChatOlderPagesTextPictureAndCall() throws Exception {
        loggedInAs("3");
        ContactStoreActivity chat = open();
        EditText input = chat.findViewById(R.id.et_text);
        // Eleven messages is one more than the ten on a page, so the reopened chat needs a second
        // page to show them all.
        for (int i = 1; i <= 11; i++) {
            input.setText("hello " + i);
            click(chat, R.id.tv_send);
        }
        // Each send clears the input field.
        assertEquals("", input.getText().toString());
        RecyclerView rv = chat.findViewById(R.id.recyclerView_message_store);
        assertEquals("hello 11", text(last(rv), R.id.tv_content_right));

        // a new visit shows the newest page; pulling down puts the older ones above it
        chat = open();
        rv = chat.findViewById(R.id.recyclerView_message_store);
        assertEquals(10, rv.getAdapter().getItemCount());
        // the page opens scrolled to the newest message; the user scrolls to the top first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chat.findViewById(R.id.scrollView).scrollTo(0, 0);
        View pull = chat.findViewById(R.id.smart_refresh);
        long t = SystemClock.uptimeMillis();
        // The drag goes down 600 px in ten moves of 60 px, from y 10 to y 610, far enough to
        // trigger the refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 60, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 610, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertTrue(rv.getAdapter().getItemCount() > 10);
        // The older page is inserted above, so the newest message stays last.
        assertEquals("hello 11", text(last(rv), R.id.tv_content_right));

        click(chat, R.id.img_add);
        // The picker is started with imgType "1", and the event posted below carries the same
        // value.
        assertEquals("1", shadowOf(chat).getNextStartedActivity().getStringExtra("imgType"));
        File pic = new File(chat.getCacheDir(), "chat.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(OrderJobsTest.png());
        }
        // the picture the picker hands back, as PicturePreviewActivity posts it
        EventBus.getDefault().post(new ImgUpdateEvent(pic.getPath(), "1"));
        settle();
        // The sent picture shows in the right-hand image of the newest row.
        assertEquals(View.VISIBLE, last(rv).findViewById(R.id.img_right).getVisibility());

        click(chat, R.id.img_tel);
        // The call icon starts a dial intent with a tel: URI built from the phone extra.
        assertEquals("tel:0755-88880102", shadowOf(chat).getNextStartedActivity().getDataString());
    }
}

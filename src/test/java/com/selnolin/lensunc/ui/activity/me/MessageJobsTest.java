/*
 * Exercises user 3's message screen: store conversations, official news, search, paging through
 * the pull-to-refresh layout, the call and chat actions, and the read colours. Two messages are
 * posted through the API first. The expected counts and news rows are read back from the same API
 * rather than fixed in the test. Paging, layout and failure helpers come from MeJobsBase, and
 * footer and loadMore come from the home test.
 */
package com.selnolin.lensunc.ui.activity.me;

import static com.selnolin.lensunc.ui.fragment.HomeJobsTest.footer;
import static com.selnolin.lensunc.ui.fragment.HomeJobsTest.loadMore;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.ui.MeJobsBase;

import org.json.JSONArray;
import org.junit.Test;

public class MessageJobsTest extends MeJobsBase {

    /**
     * Unlike the account helper, this reads a text view inside a given row instead of an activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void storeMessagesAndNewsListSearchPageAndOpen() throws Exception {
        // Store 101 writes first and store 103 second, so 103's conversation is the newest and
        // comes out on top.
        api("user/leave_message", "uid=101&to_uid=3&content=Frame+i14+is+ready+for+pick-up");
        api("user/leave_message", "uid=103&to_uid=3&content=We+open+at+ten+i14");
        // The number of conversations is taken from the server's first page before the screen
        // loads.
        int conversations = api("user/reply_list", "uid=3&search=&page=1").getJSONObject("data").getJSONArray("list").length();
        loggedInAs("3");
        MessageActivity messages = launch(MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerView_message);
        EditText search = messages.findViewById(R.id.et_search_message);
        View refresh = messages.findViewById(R.id.smart_refresh);
        // store conversations come first, the newest on top, unread in the brand colour
        assertEquals(conversations, list.getAdapter().getItemCount());
        // laidOut forces a layout so getChildAt returns the bound rows.
        assertEquals("Lensun Tianhe Store", text(laidOut(list).getChildAt(0), R.id.tv_message_title));
        assertEquals("We open at ten i14", text(list.getChildAt(0), R.id.tv_message_content));
        assertEquals(ContextCompat.getColor(messages, R.color.main),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_message_title)).getCurrentTextColor());

        search.setText("nothing like this");
        click(messages, R.id.img_search);
        // A search that matches no message empties the list.
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("i14 is ready");
        click(messages, R.id.img_search);
        // Only store 101's message contains "i14 is ready", so exactly one row is left, the Futian
        // store.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lensun Futian Store", text(laidOut(list).getChildAt(0), R.id.tv_message_title));
        // after a load-more, clearing the search lists every conversation from page 1
        pull(refresh, -500);
        search.setText("");
        settle();
        assertEquals(conversations, list.getAdapter().getItemCount());
        // the next page is empty (a page holds ten), a refresh gives the same rows
        pull(refresh, -500);
        assertEquals(conversations, list.getAdapter().getItemCount());
        pull(refresh, 500);
        assertEquals(conversations, list.getAdapter().getItemCount());

        // The top row is store 103, and its call icon dials that store's number.
        laidOut(list).getChildAt(0).findViewById(R.id.img_call).performClick();
        Intent dial = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-88880103", dial.getDataString());
        // The second row is store 101, and tapping it opens the chat with that store id.
        list.getChildAt(1).findViewById(R.id.ll_message_store_item).performClick();
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(ContactStoreActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("101", chat.getStringExtra("sid"));
        // the chat read, a refresh shows that conversation in the read colour
        launch(ContactStoreActivity.class, chat);
        pull(refresh, 500);
        assertEquals(ContextCompat.getColor(messages, R.color.text_3),
                ((TextView) laidOut(list).getChildAt(1).findViewById(R.id.tv_message_title)).getCurrentTextColor());
        // a load-more that does not come (no network) leaves the footer to the next one
        failing("http://127.0.0.1:1/", () -> loadMore(list), "Message_Store");
        // A retry after the failed attempt reaches the end of the data, and the footer says so.
        loadMore(list);
        assertEquals("No more data", footer(refresh));

        // The list switches to official news.
        click(messages, R.id.tv_lensun_news);
        search.setText("nothing like this");
        // the news shown leave the list at once, before the reply is in
        laidOut(list);
        messages.findViewById(R.id.img_search).performClick();
        // The old rows are checked while the search reply is still outstanding; settle then
        // delivers the empty result.
        assertRowsWhileLoading(list);
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, laidOut(list).getChildCount());
        search.setText("");
        settle();
        // The expected news rows come from the same endpoint the screen reads.
        JSONArray news = api("user/official_list", "uid=3&search=&page=1").getJSONArray("data");
        assertEquals(news.length(), list.getAdapter().getItemCount());
        assertEquals(news.getJSONObject(0).getString("title"), text(laidOut(list).getChildAt(0), R.id.tv_content));
        list.getChildAt(0).findViewById(R.id.ll_message_official).performClick();
        MessageOfficialDetailActivity detail = follow(messages, MessageOfficialDetailActivity.class);
        assertEquals(news.getJSONObject(0).getString("create_time"), text(detail.getWindow().getDecorView(), R.id.tv_time));
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<p>"));
        // Opening the detail marks the first news item read on the server, with status 1.
        assertEquals(1, api("user/official_list", "uid=3&search=&page=1").getJSONArray("data").getJSONObject(0).getInt("status"));
        // back on the list, a refresh shows it in the read colour
        pull(refresh, 500);
        assertEquals(ContextCompat.getColor(messages, R.color.text_3),
                ((TextView) laidOut(list).getChildAt(0).findViewById(R.id.tv_content)).getCurrentTextColor());
    }
}

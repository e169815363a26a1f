/*
 * Tests the full-screen customers' show and its post detail, reached from the main screen's tab 1.
 * openShow and openPost drive the real screens, and the search box filters the grid down to one
 * post before its first row is opened. The grid tests check sorting, failed and successful paging,
 * search and likes. The detail tests check comments, folded replies, attached pictures, and the
 * like count flowing back to the grid. Several checks run before settle on purpose, to observe
 * what the screen shows while a reply is still pending.
 */
package com.selnolin.lensunc.ui.activity.home;

import static com.selnolin.lensunc.ui.fragment.HomeJobsTest.assertOrders;
import static com.selnolin.lensunc.ui.fragment.HomeJobsTest.footer;
import static com.selnolin.lensunc.ui.fragment.HomeJobsTest.loadMore;
import static com.selnolin.lensunc.ui.fragment.HomeJobsTest.posts;
import static com.selnolin.lensunc.ui.fragment.HomeJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.diy.picscreator.view.PicsGestureLayout;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.ui.DiyJobsBase;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.PicUcropActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

// a screen tall enough to show a whole page of posts
@Config(qualifiers = "w360dp-h3000dp")
public class CustomersShowJobsTest extends DiyJobsBase {

    private static CustomersShowActivity openShow() {
        // Main_index is a static shared across tests (the store order test sets it to 5), so it is
        // reset before the main screen is launched.
        Consts.Main_index = 1;
        MainActivity main = mainOnTab("1", 1);
        // tv_enter_customers_show on the main tab starts CustomersShowActivity.
        click(main, R.id.tv_enter_customers_show);
        return follow(main, CustomersShowActivity.class);
    }

    /**
     * Runs a search for keyword and opens the first post in the grid; the keyword must match the
     * wanted post before any other.
     */
    private static CustomersShowDetailActivity openPost(CustomersShowActivity show, String keyword) throws Exception {
        EditText box = show.findViewById(R.id.et_search_device);
        box.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        RecyclerView grid = show.findViewById(R.id.recyclerView_customers_show);
        // laidOut waits until the search results are bound to child views, so getChildAt(0) is the
        // first result and not a stale row.
        laidOut(grid).getChildAt(0).findViewById(R.id.ll_customers_show_item).performClick();
        return follow(show, CustomersShowDetailActivity.class);
    }

    /** The text of each comment, followed by its reply rows as shown. */
    private static String comment(RecyclerView comments, int position) throws Exception {
        // position is a child index among the views on screen, which matches the adapter position
        // only while the list is unscrolled.
        View row = laidOut(comments).getChildAt(position);
        StringBuilder line = new StringBuilder(shown(row, R.id.tv_content));
        RecyclerView replies = row.findViewById(R.id.recyclerView);
        for (int i = 0; i < replies.getChildCount(); i++) {
            View reply = replies.getChildAt(i);
            // A reply row is either a fold row holding tv_more or a name plus content, joined with
            // no separator, so "Demo:" + "Yes" reads "Demo:Yes".
            line.append(" | ").append(reply.findViewById(R.id.tv_more) != null ? shown(reply, R.id.tv_more)
                    : shown(reply, R.id.tv_name) + shown(reply, R.id.tv_content));
        }
        return line.toString();
    }

    /** What the picture picker hands over: a cropped picture, as ImgUpdateEvent type "1". */
    private static void pickPicture(CustomersShowDetailActivity detail) throws Exception {
        click(detail, R.id.img_add);
        Intent picker = shadowOf(detail).getNextStartedActivity();
        // The picker must be PicUcropActivity with imgType "1", the same type the event below
        // carries.
        assertEquals(PicUcropActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("1", picker.getStringExtra("imgType"));
        // The picker is not run; a 60 x 40 JPEG is written to the cache and its path is handed
        // over as the picker's result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop_comment.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EventBus.getDefault().post(new ImgUpdateEvent(picture.getPath(), "1"));
        // settle lets the detail screen react to the posted event before the caller checks
        // container_pic.
        settle();
    }

    @Test
    public void fullScreenShowSortsSearchesPagesAndLikes() throws Exception {
        CustomersShowActivity show = openShow();
        RecyclerView grid = show.findViewById(R.id.recyclerView_customers_show);
        List<String> combined = posts(grid);
        // The first page holds 10 posts.
        assertEquals(10, combined.size());
        // the old order leaves the grid at once, before the new one is in
        show.findViewById(R.id.tv_order_new).performClick();
        // Checked before settle, while the reload is still out.
        assertRowsWhileLoading(grid);
        settle();
        // assertOrders compares the combined order with the newest-first grid.
        assertOrders(combined, posts(grid));
        // a page that does not come (no network) is asked for again by the next pull
        failing("http://127.0.0.1:1/", () -> loadMore(grid), "CUSTOMERS_SHOW");
        assertEquals(10, grid.getAdapter().getItemCount());
        loadMore(grid);
        int all = grid.getAdapter().getItemCount();
        // The second page adds between 1 and 10 rows: at most 20 and more than 10.
        assertTrue(all > 10 && all <= 20);
        loadMore(grid);
        // A further pull adds nothing, and the footer reports the end.
        assertEquals(all, grid.getAdapter().getItemCount());
        assertEquals("No more data", footer(show.findViewById(R.id.smart_refresh)));
        // search: the IME action, the icon, and a word no post has
        EditText box = show.findViewById(R.id.et_search_device);
        box.setText("no such post");
        click(show, R.id.img_search);
        // A search with no match leaves the grid empty; the icon triggers the search just as the
        // keyboard action does.
        assertEquals(0, grid.getAdapter().getItemCount());
        box.setText("Matte finish");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(List.of("Matte finish, no bubbles."), posts(grid));
        // The like count is read as a number, so it can be raised by one below.
        int likes = Integer.parseInt(shown(grid.getChildAt(0), R.id.tv_give_like_num));
        grid.getChildAt(0).findViewById(R.id.container_like).performClick();
        settle();
        // After the like, the grid still shows only the search result.
        assertEquals(List.of("Matte finish, no bubbles."), posts(grid));
        // likes + 1 + "" adds first and then converts, so 4 gives "5", not "41".
        assertEquals(likes + 1 + "", shown(grid.getChildAt(0), R.id.tv_give_like_num));
    }

    @Test
    public void postDetailCommentsRepliesAndPictures() throws Exception {
        CustomersShowActivity show = openShow();
        CustomersShowDetailActivity detail = openPost(show, "Circles for the tablet");
        assertEquals("Lily", text(detail, R.id.tv_username));
        assertEquals("iPad Air", text(detail, R.id.tv_device_model));
        assertEquals("iPad Air full back", text(detail, R.id.tv_template));
        assertEquals("Circles", text(detail, R.id.tv_pattern));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_make_same).getVisibility());
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        // At least one comment must already exist.
        int count = comments.getAdapter().getItemCount();
        assertTrue(count > 0);
        // a pull to refresh empties the shown comments at once, before they are in again
        laidOut(comments);
        ((SmartRefreshLayout) detail.findViewById(R.id.refreshLayout)).autoRefresh();
        // Checked right after autoRefresh, before settle, while the refresh is still out.
        assertRowsWhileLoading(comments);
        settle();
        // After the refresh the same number of comments is back.
        assertEquals(count, comments.getAdapter().getItemCount());
        // nothing typed: refused on the screen
        click(detail, R.id.tv_send);
        assertEquals("Please enter your comment", lastToast());
        ((EditText) detail.findViewById(R.id.et_text)).setText("Printed in Tianhe?");
        click(detail, R.id.tv_send);
        // A sent comment adds one row and appears at position 0, so newest comments come first.
        assertEquals(count + 1, comments.getAdapter().getItemCount());
        assertEquals("Printed in Tianhe?", comment(comments, 0));
        // three replies through the dialog: two shown and "more", which unfolds and folds
        for (String reply : new String[]{"Yes", "In the morning", "Thanks"}) {
            // laidOut is called again on each pass because settle rebinds the rows after every
            // reply.
            laidOut(comments).getChildAt(0).findViewById(R.id.iv_comment).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_comment)).setText(reply);
            dialog.findViewById(R.id.tv_send).performClick();
            settle();
            // Sending closes the reply dialog.
            assertFalse(dialog.isShowing());
        }
        // Three replies show as two reply rows plus a fold row with the total.
        assertEquals("Printed in Tianhe? | Demo:Yes | Demo:In the morning | Total 3 replies", comment(comments, 0));
        RecyclerView replies = comments.getChildAt(0).findViewById(R.id.recyclerView);
        // Child 2 of the replies list is the fold row.
        replies.getChildAt(2).findViewById(R.id.tv_more).performClick();
        settle();
        // Unfolded, all three replies show and the fold row moves to index 3 as Collapse.
        assertEquals("Printed in Tianhe? | Demo:Yes | Demo:In the morning | Demo:Thanks | Collapse", comment(comments, 0));
        // Collapse returns the comment to two replies plus the total.
        replies.getChildAt(3).findViewById(R.id.tv_more).performClick();
        settle();
        assertEquals("Printed in Tianhe? | Demo:Yes | Demo:In the morning | Total 3 replies", comment(comments, 0));
        comments.getChildAt(0).findViewById(R.id.tv_support).performClick();
        settle();
        // One like on a fresh comment makes its count "1".
        assertEquals("1", shown(laidOut(comments).getChildAt(0), R.id.tv_support));
        // a picture picked, dropped, picked again, sent with the text, and shown full screen
        pickPicture(detail);
        // A picked picture shows the attachment area; iv_delete hides it again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.container_pic).getVisibility());
        click(detail, R.id.iv_delete);
        assertEquals(View.GONE, detail.findViewById(R.id.container_pic).getVisibility());
        pickPicture(detail);
        ((EditText) detail.findViewById(R.id.et_text)).setText("Mine looks like this");
        click(detail, R.id.tv_send);
        // Sending the comment clears the attached picture.
        assertEquals(View.GONE, detail.findViewById(R.id.container_pic).getVisibility());
        View mine = laidOut(comments).getChildAt(0);
        assertEquals("Mine looks like this", shown(mine, R.id.tv_content));
        // Tapping the comment's picture opens it in a full-screen dialog.
        mine.findViewById(R.id.iv_pic).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the next post (a plain buyer show) starts without that picture
        detail.finish();
        CustomersShowDetailActivity plain = openPost(show, "Picked up today");
        // A plain buyer show shows "Local image" as its pattern and offers no make-the-same
        // button.
        assertEquals("Local image", text(plain, R.id.tv_pattern));
        assertEquals(View.GONE, plain.findViewById(R.id.tv_make_same).getVisibility());
        // The picture attached in the previous detail screen is not carried over to this one.
        assertEquals(View.GONE, plain.findViewById(R.id.container_pic).getVisibility());
        ((EditText) plain.findViewById(R.id.et_text)).setText("Text only");
        click(plain, R.id.tv_send);
        RecyclerView plainComments = plain.findViewById(R.id.recyclerView);
        // A comment sent without a picture hides its picture view.
        assertEquals(View.GONE, laidOut(plainComments).getChildAt(0).findViewById(R.id.iv_pic).getVisibility());
    }

    @Test
    public void postLikeRefreshesTheShowAndMakeTheSameOpensTheEditor() throws Exception {
        CustomersShowActivity show = openShow();
        CustomersShowDetailActivity detail = openPost(show, "My sunrise skin");
        String before = text(detail, R.id.tv_give_like_num);
        click(detail, R.id.ll_give_like);
        String after = text(detail, R.id.tv_give_like_num);
        // Tapping the like changes the post's count.
        assertNotEquals(before, after);
        RecyclerView grid = show.findViewById(R.id.recyclerView_customers_show);
        // The show screen still holds the search from openPost, so its grid contains only this
        // post, now carrying the new count.
        assertEquals(List.of("My sunrise skin, printed in Futian."), posts(grid));
        assertEquals(after, shown(grid.getChildAt(0), R.id.tv_give_like_num));
        // the source picture full screen, then the share sheet with the post's picture
        click(detail, R.id.iv_source);
        // The source picture opens in a full-screen dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(detail, R.id.ll_share);
        // The share goes out as a chooser started from the application, with the actual share
        // intent wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("show_1.jpg"));
        click(detail, R.id.tv_make_same);
        // Make-the-same finishes both the detail and the show screens and switches the main screen
        // to the editor.
        assertTrue(detail.isFinishing());
        assertTrue(show.isFinishing());
        // The main screen is reached through MainActivity's static mainActivity field, since this
        // test holds no other reference to it.
        MainActivity main = MainActivity.mainActivity;
        assertTrue(editor(main).isVisible());
        PicsGestureLayout canvas = main.findViewById(R.id.main_image);
        // The editor is ready once the post's picture is loaded as the canvas background.
        waitFor(() -> canvas.getBgBitmap() != null);
    }
}

package com.selnolin.lensunc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.diy.picscreator.view.PicsGestureLayout;
import com.selnolin.lensunc.ui.DiyJobsBase;
import com.selnolin.lensunc.ui.activity.home.CustomersShowDetailActivity;
import com.selnolin.lensunc.ui.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// a screen tall enough to lay out a whole page of posts
@Config(qualifiers = "w360dp-h3000dp")
public class HomeJobsTest extends DiyJobsBase {

    /**
     * The view under id must be a TextView, or the cast throws.
     */
    public static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of each post shown in the grid. */
    public static List<String> posts(RecyclerView grid) throws Exception {
        List<String> texts = new ArrayList<>();
        // Only rows that are laid out are children of the grid, so the grid is laid out first; the
        // tall screen lets a whole page of 10 fit.
        laidOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(shown(grid.getChildAt(i), R.id.customers_show_context));
        }
        return texts;
    }

    /** Combined order puts the most liked and commented posts first, newest order the latest. */
    public static void assertOrders(List<String> combined, List<String> newest) {
        // "Circles for the tablet." is among the first three in combined order but not in newest
        // order, and newest order puts "Gift for a friend." right after "Camera cut on the S22.".
        assertTrue(combined.subList(0, 3).contains("Circles for the tablet."));
        assertFalse(newest.subList(0, 3).contains("Circles for the tablet."));
        assertEquals(newest.indexOf("Camera cut on the S22.") + 1, newest.indexOf("Gift for a friend."));
    }

    /**
     * Scrolls the list to its end (wholly, also when its last row was partly in view, or past it
     * when the list is laid out in reverse) and pulls up there, as a finger loads the next page.
     */
    public static void loadMore(RecyclerView list) {
        // Bringing the last item into view first gives the following scrollBy a laid-out end to
        // run into; the large offset then stops wherever the list ends.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.scrollBy(0, 100000);
        settle();
        // A negative pull is upward, on the refresh layout that holds the list.
        pull((View) list.getParent(), -600);
    }

    /**
     * The text of the ClassicsFooter's first child, or null when the layout has no such footer.
     */
    public static String footer(View refreshLayout) {
        ViewGroup layout = (ViewGroup) refreshLayout;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ClassicsFooter) {
                return ((TextView) ((ViewGroup) layout.getChildAt(i)).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    private static void search(MainActivity main, String keyword, boolean imeAction) {
        EditText box = main.findViewById(R.id.et_search_device);
        box.setText(keyword);
        // The IME path settles here; the icon path leaves that to click.
        if (imeAction) {
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            settle();
        } else {
            click(main, R.id.img_search);
        }
    }

    /** The main screen on its home tab, for the demo account. */
    private static MainActivity home() {
        // Set before the screen is launched.
        Consts.Main_index = 1;
        return mainOnTab("1", 1);
    }

    @Test
    public void customerShowFeedSortsSearchesRefreshesAndPages() throws Exception {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.recyclerView_home);
        List<String> combined = posts(grid);
        assertEquals(10, combined.size());
        // the old order leaves the grid at once, before the new one is in
        main.findViewById(R.id.tv_order_new).performClick();
        // Checked before settle, while the new order is still loading.
        assertRowsWhileLoading(grid);
        settle();
        assertOrders(combined, posts(grid));
        // the next page is appended, then the end of the feed is reached
        loadMore(grid);
        int all = grid.getAdapter().getItemCount();
        // One page is appended: more than the first 10 and at most 10 more.
        assertTrue(all > 10 && all <= 20);
        loadMore(grid);
        // A second pull at the end adds nothing.
        assertEquals(all, grid.getAdapter().getItemCount());
        assertEquals("No more data", footer(main.findViewById(R.id.refreshLayout)));
        // search by the IME action and by the icon; a word no post has gives an empty list
        search(main, "cat on my", true);
        assertEquals(List.of("Our cat on my phone."), posts(grid));
        search(main, "no such post", false);
        assertEquals(0, grid.getAdapter().getItemCount());
        // a like given on the detail shows after a pull to refresh
        search(main, "cat on my", false);
        // Read before opening the detail, so the change can be seen after the refresh.
        String before = shown(laidOut(grid).getChildAt(0), R.id.tv_give_like_num);
        grid.getChildAt(0).findViewById(R.id.ll_customers_show_item).performClick();
        CustomersShowDetailActivity detail = follow(main, CustomersShowDetailActivity.class);
        click(detail, R.id.ll_give_like);
        String after = text(detail, R.id.tv_give_like_num);
        assertNotEquals(before, after);
        detail.finish();
        // A positive pull is downward, a refresh that reloads the list.
        pull(main.findViewById(R.id.refreshLayout), 600);
        assertEquals(after, shown(laidOut(grid).getChildAt(0), R.id.tv_give_like_num));
    }

    @Test
    public void likeAndUnlikeFromTheListAndTheServersRefusal() throws Exception {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.recyclerView_home);
        search(main, "Gift for a friend", false);
        int likes = Integer.parseInt(shown(laidOut(grid).getChildAt(0), R.id.tv_give_like_num));
        grid.getChildAt(0).findViewById(R.id.container_like).performClick();
        settle();
        // One tap adds exactly one like and switches the icon; the second tap takes both back.
        assertEquals(likes + 1 + "", shown(laidOut(grid).getChildAt(0), R.id.tv_give_like_num));
        assertEquals(R.mipmap.give_like, shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.img_give_like)).getDrawable()).getCreatedFromResId());
        grid.getChildAt(0).findViewById(R.id.container_like).performClick();
        settle();
        assertEquals(likes + "", shown(laidOut(grid).getChildAt(0), R.id.tv_give_like_num));
        assertEquals(R.mipmap.no_give_like, shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.img_give_like)).getDrawable()).getCreatedFromResId());
        // an account the server no longer knows: refused, the count stays
        loggedInAs("999");
        grid.getChildAt(0).findViewById(R.id.container_like).performClick();
        settle();
        assertEquals("Please log in", lastToast());
        // The row keeps the count it had before the refused tap.
        assertEquals(likes + "", shown(laidOut(grid).getChildAt(0), R.id.tv_give_like_num));
    }

    @Test
    public void pictureTabsShowTheirCountsAndOpenThePictureInTheEditor() throws Exception {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.recyclerView_home);
        click(main, R.id.ll_recommend);
        assertEquals("Recommended 6", text(main, R.id.tv_recommend));
        assertEquals("New 5", text(main, R.id.tv_new));
        assertEquals("Hot 5", text(main, R.id.tv_hot));
        assertEquals(6, grid.getAdapter().getItemCount());
        // a pull to refresh empties the shown grid at once, before the pictures are in again
        laidOut(grid);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        assertRowsWhileLoading(grid);
        settle();
        assertEquals(6, grid.getAdapter().getItemCount());
        click(main, R.id.ll_hot);
        assertEquals(5, grid.getAdapter().getItemCount());
        click(main, R.id.ll_new);
        assertEquals(5, grid.getAdapter().getItemCount());
        // the fifth new picture is the landscape one ("Mountains", 640 x 480)
        laidOut(grid).getChildAt(4).findViewById(R.id.recyclerView_img).performClick();
        settle();
        assertTrue(editor(main).isVisible());
        PicsGestureLayout canvas = main.findViewById(R.id.main_image);
        // The picture loads in the background, so the test waits for it.
        waitFor(() -> canvas.getBgBitmap() != null);
        // Wider than high, as a landscape picture is.
        assertTrue(canvas.getBgBitmap().bitmap.getWidth() > canvas.getBgBitmap().bitmap.getHeight());
    }
}

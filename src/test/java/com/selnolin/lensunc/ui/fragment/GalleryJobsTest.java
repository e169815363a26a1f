package com.selnolin.lensunc.ui.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.gallery.GalleryImgBean;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.diy.picscreator.view.PicsGestureLayout;
import com.selnolin.lensunc.ui.DiyJobsBase;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.adapter.gallery.GalleryImgAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

public class GalleryJobsTest extends DiyJobsBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouritesCategoriesPagingHeartsAndDesignWithAPicture() throws Exception {
        MainActivity main = mainOnTab("1", 2);
        RecyclerView tabs = main.findViewById(R.id.gallery_list);
        RecyclerView grid = main.findViewById(R.id.recyclerView_gallery);
        // This is the adapter's own list, read live by every check below. It holds only while the
        // adapter updates this list object rather than replacing it.
        List<GalleryImgBean.DataBean.ListBean> shown = ((GalleryImgAdapter) grid.getAdapter()).mEntityList;
        // my favourites are shown first
        int favourites = shown.size();
        assertEquals(3, tabs.getAdapter().getItemCount());
        tapRow(tabs, 0, 0);
        // The category label is the name, four spaces, then the picture count.
        assertEquals("Landscape    11", ((TextView) tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_gallery_class)).getText().toString());
        assertLabelsShowWhole(tabs, R.id.tv_gallery_class);
        // a page of 10, the next page brings the 11th, a further pull finds no more
        assertEquals(10, shown.size());
        grid.scrollBy(0, 100000);
        // A negative pull is an upward pull for the next page. It is made after scrolling the grid
        // to its end.
        pull(main.findViewById(R.id.smart_refresh), -400);
        assertEquals(11, shown.size());
        pull(main.findViewById(R.id.smart_refresh), -400);
        assertEquals(11, shown.size());
        // hearts on two pictures (the icon or the space around it) that are no favourites yet
        int a = firstNotCollected(shown, 0);
        // The search starts after a, so the two pictures always differ.
        int b = firstNotCollected(shown, a + 1);
        tapRow(grid, a, R.id.gallery_selector_give_like);
        // The second heart is tapped on the space around the icon, not the icon itself.
        tapRow(grid, b, R.id.container_like);
        assertEquals(1, shown.get(a).getIs_collect());
        assertEquals(1, shown.get(b).getIs_collect());
        // Names are read now, because the list is replaced when the favourites tab opens.
        String second = shown.get(b).getName();
        String first = shown.get(a).getName();
        // both are in my favourites, the newest first; a heart there removes it and the list reloads
        click(main, R.id.tv_my_favorites);
        assertEquals(favourites + 2, shown.size());
        // The newest favourite is listed first, and b was hearted last.
        assertEquals(second, shown.get(0).getName());
        String removed = shown.get(0).getSource_id();
        tapRow(grid, 0, R.id.gallery_selector_give_like);
        assertEquals(favourites + 1, shown.size());
        assertEquals(first, shown.get(0).getName());
        // the one removed is made a favourite again elsewhere: a pull down shows it
        makeFavourite("1", Integer.parseInt(removed));
        // A positive pull is a pull down, which reloads from the first page.
        pull(main.findViewById(R.id.smart_refresh), 1200);
        assertEquals(favourites + 2, shown.size());
        assertEquals(second, shown.get(0).getName());
        // a tap on the picture designs with it: the DIY tab, the picture on the canvas
        tapRow(grid, 1, R.id.gallery_img);
        PicsGestureLayout canvas = canvas(main);
        waitFor(() -> canvas.getBgBitmap() != null);
        assertTrue(editor(main).isVisible());
        assertEquals(first, editor(main).imgName);
        // its strip loads the picture's category, and pages through that category
        assertEquals("1", editor(main).category);
        assertEquals(2, CustomFragment_ImageViewTouch.listType);
    }

    @Test
    public void favouritesPageOnAfterACategoryEndedAndAfterAFailedPage() throws Exception {
        // Eleven favourites give a first page of 10 and a second page of 1.
        for (int picture = 1; picture <= 11; picture++) {
            makeFavourite("3", picture);
        }
        MainActivity main = mainOnTab("3", 2);
        RecyclerView tabs = main.findViewById(R.id.gallery_list);
        RecyclerView grid = main.findViewById(R.id.recyclerView_gallery);
        View refresh = main.findViewById(R.id.smart_refresh);
        assertEquals(10, grid.getAdapter().getItemCount());
        // a category, and the grid scrolled before its page comes: the favourites shown are gone at once
        laidOut(grid);
        // Tab index 2 is a category with 3 pictures. The scroll happens before its page arrives.
        laidOut(tabs).getChildAt(2).performClick();
        grid.scrollBy(0, 100000);
        settle();
        // Only the category's 3 pictures are shown; no favourite rows remain.
        assertEquals(3, grid.getAdapter().getItemCount());
        pull(refresh, -400);
        // favourites again: they page on, the failed page with the next pull
        click(main, R.id.tv_my_favorites);
        failing(HttpIP.IP + "offline", () -> {
            laidOut(grid).scrollBy(0, 100000);
            pull(refresh, -400);
        }, "Picture_Favorites");
        pull(refresh, -400);
        assertEquals(11, grid.getAdapter().getItemCount());
    }

    private static int firstNotCollected(List<GalleryImgBean.DataBean.ListBean> shown, int from) {
        for (int i = from; i < shown.size(); i++) {
            if (shown.get(i).getIs_collect() != 1) {
                return i;
            }
        }
        // This is thrown when no picture from the start index on is still free of a heart.
        throw new AssertionError("every picture is a favourite");
    }
}

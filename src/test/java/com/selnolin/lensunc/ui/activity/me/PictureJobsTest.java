package com.selnolin.lensunc.ui.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.picture.PictureFilesBean;
import com.selnolin.lensunc.bean.picture.PictureImgBean;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.ui.MeJobsBase;
import com.selnolin.lensunc.ui.adapter.picture.PictureFilesAdapter;
import com.selnolin.lensunc.ui.adapter.picture.PictureImgAdapter;
import com.selnolin.lensunc.ui.activity.main.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * Each test first builds its own uid's works, materials and favourites through the test server's
 * API, then checks what the screens show against the server's lists.
 */
public class PictureJobsTest extends MeJobsBase {

    /** A picture from the phone's gallery, to upload as another device would. */
    private static File picture(String name) throws Exception {
        return TestMediaStore.install().add("Pictures", name, 120, 160, Color.CYAN);
    }

    /**
     * Page 1, type 1 of a list endpoint, which is what each grid's first page is compared with.
     */
    private static JSONArray list(String path, String uid) throws Exception {
        return api(path, "uid=" + uid + "&page=1&type=1").getJSONObject("data").getJSONArray("list");
    }

    /** Ticks the selector of row i (or nothing), deletes after the confirm dialog. */
    private static void deleteSelected(Activity screen, RecyclerView grid, int row) throws Exception {
        // A row of -1 ticks nothing, so the Delete goes with no row ticked, or with whatever the
        // select-all box chose.
        if (row >= 0) {
            laidOut(grid).getChildAt(row).findViewById(R.id.selector_files).performClick();
        }
        // The title-bar Delete only asks; nothing is deleted until the confirm button. settle()
        // lets the reply and the reload land before the asserts.
        click(screen, R.id.tv_title_right);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_uploadimage_quite).performClick();
        settle();
    }

    @Test
    public void imgManageListsSelectsDeletesAndDesigns() throws Exception {
        grantStorageAndCamera();
        upload("user/upload_file", "uid=2&type=1&num=1", picture("w1.jpg"));
        upload("user/upload_file", "uid=2&type=1&num=1", picture("w2.jpg"));
        api("user/collect", "uid=2&source_id=3");
        api("user/collect", "uid=2&source_id=12");
        MainActivity main = mainOnTab("2", 1);
        ActivityController<ImgManageActivity> controller = Robolectric.buildActivity(ImgManageActivity.class).setup();
        settle();
        ImgManageActivity screen = controller.get();
        RecyclerView grid = screen.findViewById(R.id.picture_img);
        // Compared with the server's own count rather than a fixed number, since uid 2 already
        // holds works before this test adds its two.
        int works = list("user/product_list", "2").length();
        assertEquals(works, grid.getAdapter().getItemCount());

        // nothing ticked: the server refuses, nothing goes
        deleteSelected(screen, grid, -1);
        assertEquals(works, list("user/product_list", "2").length());
        deleteSelected(screen, grid, 0);
        assertEquals(works - 1, list("user/product_list", "2").length());
        assertEquals(works - 1, grid.getAdapter().getItemCount());

        // my materials: the add and camera tiles first; a photo from the camera is uploaded and listed
        click(screen, R.id.ll_picture_files);
        int materials = list("user/material_list", "2").length();
        // The add and camera tiles come before the materials, so the grid holds materials + 2.
        assertEquals(materials + 2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, laidOut(grid).getChildAt(0).findViewById(R.id.img_picture_add).getVisibility());
        cameraApp();
        // Child 0 is the add tile, and child 1 is the camera tile.
        grid.getChildAt(1).findViewById(R.id.img_picture_picture).performClick();
        takePhoto(screen, 300, 300);
        // The upload and the reload finish later, so this waits for the new row: materials + 2
        // tiles + 1.
        waitFor(() -> grid.getAdapter().getItemCount() == materials + 3);
        assertEquals(materials + 1, list("user/material_list", "2").length());
        // the camera tile is no category: none is sent with its photo
        assertEquals("", list("user/material_list", "2").getJSONObject(0).getString("category_id"));

        click(screen, R.id.ll_picture_favorites);
        // The two favourites are the ones collected above, sources 3 and 12.
        assertEquals(2, grid.getAdapter().getItemCount());
        ((CheckBox) screen.findViewById(R.id.tv_title_right_all)).setChecked(true);
        deleteSelected(screen, grid, -1);
        assertEquals(0, list("user/collect_list", "2").length());
        assertEquals(0, grid.getAdapter().getItemCount());

        // a work opens in the DIY tab
        click(screen, R.id.ll_picture_works);
        laidOut(grid).getChildAt(0).findViewById(R.id.img_picture).performClick();
        // The work opens in the MainActivity started by mainOnTab, and this screen finishes.
        waitFor(() -> editor(main).isVisible());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pictureActivityShowsWorksFavouritesAndFilesAndDeletesFiles() throws Exception {
        grantStorageAndCamera();
        upload("user/upload_file", "uid=3&type=1&num=1", picture("w3.jpg"));
        api("user/collect", "uid=3&source_id=5");
        upload("user/upload_file", "uid=3&type=2&num=1", picture("m1.jpg"));
        upload("user/upload_file", "uid=3&type=2&num=1", picture("m2.jpg"));
        loggedInAs("3");
        PictureActivity screen = launch(PictureActivity.class);
        ViewPager pager = screen.findViewById(R.id.picture_viewPager);
        // The tab buttons move the pager: Works is page 0, Favourites 1, Files 2.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.picture_works)).getAdapter().getItemCount());
        click(screen, R.id.ll_picture_favorites);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.picture_favorites)).getAdapter().getItemCount());
        click(screen, R.id.ll_picture_files);
        RecyclerView files = screen.findViewById(R.id.picture_files);
        // 2 uploaded materials + the 2 tiles.
        assertEquals(4, files.getAdapter().getItemCount());

        // the add tile opens the picker for a material
        laidOut(files).getChildAt(0).findViewById(R.id.img_picture).performClick();
        // The picker gets imgType "0" for a material; the store chat sends "1".
        assertEquals("0", shadowOf(screen).getNextStartedActivity().getStringExtra("imgType"));

        // back on the Works tab the title bar holds no Delete: nothing offers to delete the materials
        click(screen, R.id.ll_picture_works);
        click(screen, R.id.tv_title_right);
        Dialog asked = ShadowDialog.getLatestDialog();
        // getLatestDialog() is null if no dialog has been shown in this test, so null also counts
        // as nothing asked.
        assertTrue(asked == null || !asked.isShowing());
        click(screen, R.id.ll_picture_files);
        // the files page's own Delete
        ((View) files.getParent().getParent()).findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uploadimage_quite).performClick();
        settle();
        // With nothing ticked, this Delete took both materials.
        assertEquals(0, list("user/material_list", "3").length());
        assertEquals(0, files.getAdapter().getItemCount());
    }

    /** uid's works and materials (one picture uploaded that many times) and favourites (gallery pictures 1 to n). */
    private static void pictures(String uid, int works, int materials, int favourites) throws Exception {
        // Each upload of the same file makes a separate entry on the server.
        File p = picture("p.jpg");
        for (int i = 0; i < works; i++) {
            upload("user/upload_file", "uid=" + uid + "&type=1&num=1", p);
        }
        for (int i = 0; i < materials; i++) {
            upload("user/upload_file", "uid=" + uid + "&type=2&num=1", p);
        }
        for (int i = 1; i <= favourites; i++) {
            makeFavourite(uid, i);
        }
    }

    /** A pull up at the end of the grid while the server's picture lists fail, then one after they answer again. */
    private static void loadMoreAfterAFailure(RecyclerView grid) throws Exception {
        // The lists fail only inside this block. The pull made there must not move the page count
        // on, so the pull after it still brings page 2.
        failing(HttpIP.IP + "offline", () -> {
            // Scrolling 100000 reaches the end of any of these lists; a negative pull is a pull
            // up, which loads more.
            laidOut(grid).scrollBy(0, 100000);
            pull((View) grid.getParent(), -400);
        }, "Picture_Works", "Picture_Favorites", "Picture_Files");
        laidOut(grid).scrollBy(0, 100000);
        pull((View) grid.getParent(), -400);
    }

    /** A pull down, and the grid scrolled before its reply: the rows shown are gone at once, then page 1 comes. */
    private static void refreshScrolledEarly(RecyclerView grid) throws Exception {
        ((SmartRefreshLayout) laidOut(grid).getParent()).autoRefresh();
        // Scrolled right after the refresh starts and before settle() delivers the reply, so page
        // 1 must replace the rows, not add to them.
        grid.scrollBy(0, 100000);
        settle();
    }

    @Test
    public void imgManagePagesOnAfterAFailedPageAndEndsARefreshWhereverAnotherTabPaged() throws Exception {
        // 11 works make a page 1 of 10 and a page 2 of 1.
        pictures("1", 11, 0, 0);
        loggedInAs("1");
        ActivityController<ImgManageActivity> controller = Robolectric.buildActivity(ImgManageActivity.class).setup();
        settle();
        ImgManageActivity screen = controller.get();
        RecyclerView grid = screen.findViewById(R.id.picture_img);
        refreshScrolledEarly(grid);
        assertEquals(10, grid.getAdapter().getItemCount());
        // page 2 comes once, with the pull after the failed one
        loadMoreAfterAFailure(grid);
        assertEquals(11, grid.getAdapter().getItemCount());
        // back on the screen, or on another tab, the grid is scrolled before the reply
        controller.pause().resume();
        grid.scrollBy(0, -100000);
        settle();
        assertEquals(10, grid.getAdapter().getItemCount());
        loadMoreAfterAFailure(grid);
        screen.findViewById(R.id.ll_picture_files).performClick();
        grid.scrollBy(0, -100000);
        settle();
        // uid 1 has no materials, so the Files tab shows only the two tiles.
        assertEquals(2, grid.getAdapter().getItemCount());
        // the favourites' pull down ends while the works are on page 2, so a later one shows a new favourite
        click(screen, R.id.ll_picture_favorites);
        View refresh = (View) grid.getParent();
        // A positive pull is a pull down, which refreshes. The second one must still work after
        // the first ended while the works were on page 2.
        pull(refresh, 1200);
        makeFavourite("1", 3);
        pull(refresh, 1200);
        // The one favourite is the one made between the two pulls.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /** The two tiles, then page 1 of uid's materials, each once. */
    private static void assertPage1(List<PictureImgBean.DataBean.ListBean> shown, String uid) throws Exception {
        JSONArray materials = list("user/material_list", uid);
        // 2 tiles + a page of 10.
        assertEquals(12, shown.size());
        for (int i = 0; i < 10; i++) {
            // Offset by 2 because the tiles come first.
            assertEquals(materials.getJSONObject(i).getInt("id"), shown.get(i + 2).getId());
        }
    }

    @Test
    public void imgManageMaterialsStayTheirOwnAndReloadFromPage1() throws Exception {
        pictures("103", 1, 12, 0);
        loggedInAs("103");
        ActivityController<ImgManageActivity> controller = Robolectric.buildActivity(ImgManageActivity.class).setup();
        settle();
        ImgManageActivity screen = controller.get();
        RecyclerView grid = screen.findViewById(R.id.picture_img);
        List<PictureImgBean.DataBean.ListBean> shown = ((PictureImgAdapter) grid.getAdapter()).mEntityList;
        // a works reply that comes after the switch to the materials stays out of them
        screen.findViewById(R.id.ll_picture_works).performClick();
        click(screen, R.id.ll_picture_files);
        assertPage1(shown, "103");
        // after page 2, back on the screen and after a delete: page 1 again, once
        View refresh = (View) grid.getParent();
        laidOut(grid).scrollBy(0, 100000);
        pull(refresh, -400);
        // 12 materials: 2 tiles + 10 + the 2 on page 2.
        assertEquals(14, shown.size());
        controller.pause().resume();
        settle();
        assertPage1(shown, "103");
        laidOut(grid).scrollBy(0, 100000);
        pull(refresh, -400);
        grid.scrollToPosition(0);
        // Row 2 is the first material after the tiles. 11 are left, so page 1 is still 10.
        deleteSelected(screen, grid, 2);
        assertPage1(shown, "103");
    }

    @Test
    public void eachPictureTabReloadsWhileScrolledAndPagesOnAfterAFailedPage() throws Exception {
        pictures("101", 11, 11, 11);
        loggedInAs("101");
        PictureActivity screen = launch(PictureActivity.class);
        // Each row holds the tab button, its grid and its page-1 count; Files adds its 2 tiles.
        int[][] tabs = {{R.id.ll_picture_works, R.id.picture_works, 10},
                {R.id.ll_picture_favorites, R.id.picture_favorites, 10}, {R.id.ll_picture_files, R.id.picture_files, 12}};
        for (int[] tab : tabs) {
            click(screen, tab[0]);
            RecyclerView grid = screen.findViewById(tab[1]);
            refreshScrolledEarly(grid);
            assertEquals(tab[2], grid.getAdapter().getItemCount());
            // the failed page is the one the next pull brings (the files' tiles only once, in front)
            loadMoreAfterAFailure(grid);
            // Exactly one more: page 2 came once, and the tiles were not repeated.
            assertEquals(tab[2] + 1, grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void theFilesPageShowsItsTilesReloadsAfterADeleteAndOnReturn() throws Exception {
        pictures("102", 0, 11, 0);
        loggedInAs("102");
        ActivityController<PictureActivity> controller = Robolectric.buildActivity(PictureActivity.class).setup();
        settle();
        PictureActivity screen = controller.get();
        click(screen, R.id.ll_picture_files);
        RecyclerView files = screen.findViewById(R.id.picture_files);
        View refresh = (View) files.getParent();
        // the add tile shows its icon, not the empty picture of a load that failed
        ImageView add = laidOut(files).getChildAt(0).findViewById(R.id.img_picture);
        // The drawable loads later, so this waits until it is set and is not the empty image.
        waitFor(() -> add.getDrawable() != null && shadowOf(add.getDrawable()).getCreatedFromResId() != R.mipmap.empty_image);
        // Delete takes the ten shown; the one left on page 2 is listed then
        ((View) refresh.getParent()).findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uploadimage_quite).performClick();
        settle();
        assertEquals(1, list("user/material_list", "102").length());
        // 2 tiles + the one material left on page 2.
        assertEquals(3, files.getAdapter().getItemCount());
        // eleven more, shown on return; page 2, and scrolled back up: every picture can be ticked, a tap on it opens nothing
        pictures("102", 0, 11, 0);
        controller.pause().resume();
        settle();
        laidOut(files).scrollBy(0, 100000);
        pull(refresh, -400);
        laidOut(files).scrollBy(0, 100000);
        // Walks back up the whole list, checking every material row. Adapter positions 0 and 1 are
        // the tiles and are skipped.
        while (laidOut(files).canScrollVertically(-1)) {
            for (int i = 0; i < files.getChildCount(); i++) {
                View row = files.getChildAt(i);
                if (files.getChildAdapterPosition(row) > 1) {
                    assertEquals(View.VISIBLE, row.findViewById(R.id.selector_files).getVisibility());
                    row.findViewById(R.id.img_picture).performClick();
                    assertNull(shadowOf(screen).getNextStartedActivity());
                }
            }
            files.scrollBy(0, -100);
        }
        // to the end of the list, then back on the screen: page 1 again, once, and page 2 to come
        assertEquals(14, files.getAdapter().getItemCount());
        laidOut(files).scrollBy(0, 100000);
        pull(refresh, -400);
        controller.pause().resume();
        settle();
        // Back on the screen: page 1 only, 2 tiles + 10.
        assertEquals(12, files.getAdapter().getItemCount());
        laidOut(files).scrollBy(0, 100000);
        pull(refresh, -400);
        assertEquals(14, files.getAdapter().getItemCount());
        // every one deleted on another device: back on the screen, no row is left
        StringBuilder ids = new StringBuilder();
        for (PictureFilesBean.DataBean.ListBean material : ((PictureFilesAdapter) files.getAdapter()).mEntityList) {
            ids.append(material.getId()).append(',');
        }
        // The deletion goes straight to the server, so the screen learns of it only on return.
        api("user/del_handle", "uid=102&type=3&ids=" + ids);
        controller.pause().resume();
        settle();
        // With no materials left, not even the two tiles remain.
        assertEquals(0, laidOut(files).getChildCount());
    }
}

package com.selnolin.lensunc.ui.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.ui.MeJobsBase;
import com.selnolin.lensunc.ui.activity.main.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class PictureJobsTest extends MeJobsBase {

    /** A picture from the phone's gallery, to upload as another device would. */
    private static File picture(String name) throws Exception {
        return TestMediaStore.install().add("Pictures", name, 120, 160, Color.CYAN);
    }

    private static JSONArray list(String path, String uid) throws Exception {
        return api(path, "uid=" + uid + "&page=1&type=1").getJSONObject("data").getJSONArray("list");
    }

    /** Ticks the selector of row i (or nothing), deletes after the confirm dialog. */
    private static void deleteSelected(Activity screen, RecyclerView grid, int row) throws Exception {
        if (row >= 0) {
            laidOut(grid).getChildAt(row).findViewById(R.id.selector_files).performClick();
        }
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
        assertEquals(materials + 2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, laidOut(grid).getChildAt(0).findViewById(R.id.img_picture_add).getVisibility());
        cameraApp();
        grid.getChildAt(1).findViewById(R.id.img_picture_picture).performClick();
        takePhoto(screen, 300, 300);
        waitFor(() -> grid.getAdapter().getItemCount() == materials + 3);
        assertEquals(materials + 1, list("user/material_list", "2").length());

        click(screen, R.id.ll_picture_favorites);
        assertEquals(2, grid.getAdapter().getItemCount());
        ((CheckBox) screen.findViewById(R.id.tv_title_right_all)).setChecked(true);
        deleteSelected(screen, grid, -1);
        assertEquals(0, list("user/collect_list", "2").length());
        assertEquals(0, grid.getAdapter().getItemCount());

        // a work opens in the DIY tab
        click(screen, R.id.ll_picture_works);
        laidOut(grid).getChildAt(0).findViewById(R.id.img_picture).performClick();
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
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.picture_works)).getAdapter().getItemCount());
        click(screen, R.id.ll_picture_favorites);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.picture_favorites)).getAdapter().getItemCount());
        click(screen, R.id.ll_picture_files);
        RecyclerView files = screen.findViewById(R.id.picture_files);
        assertEquals(4, files.getAdapter().getItemCount());

        // the add tile opens the picker for a material
        laidOut(files).getChildAt(0).findViewById(R.id.img_picture).performClick();
        assertEquals("0", shadowOf(screen).getNextStartedActivity().getStringExtra("imgType"));

        // back on the Works tab the title bar holds no Delete: nothing offers to delete the materials
        click(screen, R.id.ll_picture_works);
        click(screen, R.id.tv_title_right);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked == null || !asked.isShowing());
        click(screen, R.id.ll_picture_files);
        // the files page's own Delete
        ((View) files.getParent().getParent()).findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uploadimage_quite).performClick();
        settle();
        assertEquals(0, list("user/material_list", "3").length());
        assertEquals(0, files.getAdapter().getItemCount());
    }
}

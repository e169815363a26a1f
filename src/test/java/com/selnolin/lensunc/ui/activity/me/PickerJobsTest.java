/*
 * Tests the picture picker, PicUcropActivity, from each screen that opens it: the store chat, the
 * editor by camera, the order review, the material upload and the avatar. Before each test a test
 * media store holds three pictures in two albums. The grid shows the camera tile first, then the
 * pictures newest first: index 1 is shot.jpg, 2 is hill.jpg and 3 is beach.jpg. previewAndCrop
 * starts each next activity from the intent its caller started and hands every result back itself
 * with receiveResult, in the order the system would. The avatar path instead goes straight to the
 * system crop intent.
 */
package com.selnolin.lensunc.ui.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.order.OrderBean;
import com.selnolin.lensunc.diy.picscreator.view.ImageWrapper;
import com.selnolin.lensunc.diy.picscreator.view.PicsGestureLayout;
import com.selnolin.lensunc.ui.MeJobsBase;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.order.OrderCommentActivity;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PickerJobsTest extends MeJobsBase {

    /** Two albums on the phone: Holiday with two pictures, Screenshots with one (the newest). */
    @Before
    public void gallery() throws Exception {
        // Storage and camera are granted before the pictures are added, so the picker can read
        // them.
        grantStorageAndCamera();
        TestMediaStore gallery = TestMediaStore.install();
        gallery.add("Pictures/Holiday", "beach.jpg", 300, 400, Color.YELLOW);
        gallery.add("Pictures/Holiday", "hill.jpg", 400, 300, Color.GREEN);
        gallery.add("Pictures/Screenshots", "shot.jpg", 200, 360, Color.BLUE);
    }

    private static RecyclerView grid(Activity picker) {
        return picker.findViewById(R.id.recyclerView_pic);
    }

    /** The picker asker opened, once the album is loaded: the camera tile, then the newest picture first. */
    private static PicUcropActivity picker(Activity asker) throws Exception {
        PicUcropActivity picker = follow(asker, PicUcropActivity.class);
        // The album loads asynchronously; four children means the camera tile plus the three
        // pictures.
        waitFor(() -> grid(picker).getChildCount() == 4);
        return picker;
    }

    /** Preview, crop (✕ first if asked, then ✓), the results handed back as the system does; the cropped file. */
    private static File previewAndCrop(PicUcropActivity picker, boolean cancelFirst) throws Exception {
        // The preview intent is kept so the preview's result can be handed back to the picker
        // under that same request.
        Intent toPreview = shadowOf(picker).getNextStartedActivity();
        PicturePreviewActivity preview = launch(PicturePreviewActivity.class, toPreview);
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable());
        UCropActivity crop = null;
        for (String tap : cancelFirst ? new String[]{"✕", "✓"} : new String[]{"✓"}) {
            click(preview, R.id.tv_title_right);
            // Each tap on the title button starts a new crop screen from the intent the preview
            // started.
            crop = launch(UCropActivity.class, shadowOf(preview).getNextStartedActivity());
            button(crop, tap).performClick();
            // The crop's result code and intent are delivered to the preview as the system would
            // deliver them.
            shadowOf(preview).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
            settle();
            // a cancelled crop keeps the preview open for another try
            assertEquals(tap.equals("✓"), preview.isFinishing());
        }
        // The preview's result goes back to the picker, which then finishes.
        shadowOf(picker).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        settle();
        assertTrue(picker.isFinishing());
        // The file comes from the last crop, the one confirmed with ✓.
        return new File(UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath());
    }

    @Test
    public void albumFoldersAndAPictureForTheStoreChat() throws Exception {
        loggedInAs("1");
        // The chat is opened for store 102 with its name and phone number as extras.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactStoreActivity.class)
                .putExtra("id", "").putExtra("sid", "102").putExtra("name", "Lensun Nanshan Store").putExtra("phone", "0755-88880102");
        ContactStoreActivity chat = launch(ContactStoreActivity.class, open);
        click(chat, R.id.img_add);
        PicUcropActivity picker = picker(chat);
        RecyclerView folders = picker.findViewById(R.id.recyclerView_title);
        // There are three folder entries, and the third is the Screenshots album with its picture
        // count.
        assertEquals(3, folders.getAdapter().getItemCount());
        assertEquals("Screenshots(1)", ((TextView) laidOut(folders).getChildAt(2).findViewById(R.id.tv_folder_name)).getText().toString());
        // Choosing a folder narrows the grid to that album's single picture.
        folders.getChildAt(2).performClick();
        settle();
        assertEquals(1, grid(picker).getAdapter().getItemCount());
        laidOut(grid(picker)).getChildAt(0).findViewById(R.id.iv_picture).performClick();
        settle();
        File cut = previewAndCrop(picker, true);
        // shot.jpg is 200 by 360; the confirmed cut keeps its height of 360.
        assertEquals(360, BitmapFactory.decodeFile(cut.getPath()).getHeight());
        JSONObject last = api("user/reply_list", "uid=1&search=Nanshan&page=1").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // The server lists the picture message by this placeholder text as the Nanshan
        // conversation's latest content.
        assertEquals("[图片]", last.getString("content"));
        // only the chat that asked gets it: a chat opened later sends nothing
        String tianhe = api("user/reply_list", "uid=1&search=Tianhe&page=1").toString();
        // The same intent is reused with store 103, the Tianhe store; opening that chat must leave
        // its server list unchanged.
        launch(ContactStoreActivity.class, open.putExtra("sid", "103"));
        assertEquals(tianhe, api("user/reply_list", "uid=1&search=Tianhe&page=1").toString());
    }

    @Test
    public void aPhotoFromTheCameraReachesTheEditor() throws Exception {
        cameraApp();
        MainActivity main = editorReady("1");
        PicsGestureLayout canvas = main.findViewById(R.id.main_image);
        // The current image is kept so the wait below can tell when a new one is placed.
        ImageWrapper before = canvas.getSelectedChildImage();
        click(main, R.id.ll_upload_photo);
        PicUcropActivity picker = picker(main);
        // Index 0 is the camera tile.
        grid(picker).getChildAt(0).performClick();
        settle();
        // The camera returns a 500 by 300 photo.
        takePhoto(picker, 500, 300);
        previewAndCrop(picker, false);
        waitFor(() -> canvas.getSelectedChildImage() != before);
        // the 5:3 photo is on the canvas
        Bitmap placed = canvas.getSelectedChildImage().bitmap;
        // 500 / 300 is about 1.667, and the tolerance of 0.02 allows for rounding in the crop.
        assertEquals(5 / 3f, placed.getWidth() / (float) placed.getHeight(), 0.02f);
    }

    @Test
    public void aPictureForTheOrderReview() throws Exception {
        loggedInAs("1");
        // The order is built from JSON with just an order number and a product name.
        OrderBean.DataBean.ListBean order = new Gson().fromJson("{\"order_no\":\"R1\",\"cname\":\"iPhone 13\"}", OrderBean.DataBean.ListBean.class);
        OrderCommentActivity review = launch(OrderCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderCommentActivity.class).putExtra("order_no", order));
        click(review, R.id.rl_add_pic);
        PicUcropActivity picker = picker(review);
        // Index 1 is shot.jpg, the newest picture.
        grid(picker).getChildAt(1).findViewById(R.id.iv_picture).performClick();
        settle();
        previewAndCrop(picker, false);
        ImageView picture = review.findViewById(R.id.img_pic);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void aMaterialFromTheAlbumIsUploadedAndListed() throws Exception {
        loggedInAs("3");
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ImgManageActivity> controller = Robolectric.buildActivity(ImgManageActivity.class).setup();
        // the works tab it opens on is loaded first, as a user waits
        settle();
        ImgManageActivity screen = controller.get();
        click(screen, R.id.ll_picture_files);
        RecyclerView materials = screen.findViewById(R.id.picture_img);
        int before = materials.getAdapter().getItemCount();
        // The first tile of the materials list is the add tile.
        laidOut(materials).getChildAt(0).findViewById(R.id.img_picture_add).performClick();
        PicUcropActivity picker = picker(screen);
        // Index 2 is hill.jpg.
        grid(picker).getChildAt(2).findViewById(R.id.iv_picture).performClick();
        settle();
        previewAndCrop(picker, false);
        // The list is read again on resume and must hold one more material than before.
        controller.pause().resume();
        settle();
        assertEquals(before + 1, materials.getAdapter().getItemCount());
    }

    @Test
    public void anAvatarIsPickedCroppedUploadedAndShown() throws Exception {
        loggedInAs("1");
        EditDataActivity edit = launch(EditDataActivity.class);
        click(edit, R.id.img_header);
        PicUcropActivity picker = picker(edit);
        // the second picture, 400 x 300
        grid(picker).getChildAt(2).findViewById(R.id.iv_picture).performClick();
        settle();
        // For the avatar the picker finishes at once, with no preview step.
        assertTrue(picker.isFinishing());
        // the system crop gets that picture, writes its 200 x 200 cut where it was told and returns
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        try (InputStream in = edit.getContentResolver().openInputStream(crop.getData())) {
            // The crop is handed hill.jpg, which is 400 wide.
            assertEquals(400, BitmapFactory.decodeStream(in).getWidth());
        }
        // The 200 by 200 cut is written where EXTRA_OUTPUT points, creating the folder first if it
        // is missing.
        File cut = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cut.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(cut)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, so the screen must read the cut from the output
        // location it chose.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        // The uploaded logo URL is also stored locally under "header".
        String logo = api("user/get_userInfo", "uid=1").getJSONObject("data").getString("logo");
        assertEquals(logo, PreferencesUtils.getString(edit, "header"));
        // The file at the logo URL is 200 wide, which shows the cut itself was uploaded.
        try (InputStream in = new URL(logo).openStream()) {
            assertEquals(200, BitmapFactory.decodeStream(in).getWidth());
        }
        ImageView avatar = edit.findViewById(R.id.img_header);
        waitFor(() -> avatar.getDrawable() != null);
    }
}

package com.selnolin.lensunc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.selnolin.lensunc.AppTestBase;
import com.selnolin.lensunc.diy.picscreator.view.ImageWrapper;
import com.selnolin.lensunc.diy.picscreator.view.PicsGestureLayout;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.ui.fragment.CustomFragment_ImageViewTouch;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.PicUcropActivity;
import com.selnolin.lensunc.ui.activity.me.PicturePreviewActivity;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Steps shared by the gallery, DIY editor and preview tests: the main screen on a tab for a
 * logged-in account, the download service the system would start, waiting for downloads and
 * pictures, pull gestures and taps on list rows.
 */
public abstract class DiyJobsBase extends AppTestBase {

    protected static MainActivity mainOnTab(String uid, int tab) {
        loggedInAs(uid);
        // The permissions are granted before the activity is created, so the checks the main
        // screen makes while starting already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = launch(MainActivity.class);
        main.setTabSelection(tab, false, false);
        settle();
        return main;
    }

    /**
     * Runs the main looper (and its clock: download callbacks are posted with a delay) until the
     * condition holds; FileDownloader's service is started when the app asks for it, as the system
     * would.
     */
    protected static void waitFor(BooleanSupplier condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The loop runs at most 300 rounds of 20 ms each, which gives about 6 s of looper clock
        // and at least 6 s of real sleep before the timeout.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Intent service;
            // Robolectric records started services but does not run them. Each one is created here
            // and given one start command (flags 0, startId 1), whatever its intent.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            // The real sleep lets download threads progress in wall time. idleFor then moves the
            // looper clock so their delayed callbacks run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked again after the loop, so one that first holds in the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
        settle();
    }

    /** The list once its adapter's latest rows are laid out, which a load leaves to the next frames. */
    protected static RecyclerView laidOut(RecyclerView list) throws Exception {
        waitFor(() -> !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
        return list;
    }

    /**
     * A finger scrolls the list a little while its reply is still out (nothing is settled): the
     * rows it then shows are its adapter's.
     */
    protected static void assertRowsWhileLoading(RecyclerView list) {
        // A one-pixel scroll forces a layout pass without running queued work. It shows the rows
        // the adapter holds right now, for example 0 just after it was cleared. This only matches
        // getItemCount when every row fits on the screen.
        list.scrollBy(0, 1);
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
    }

    protected static CustomFragment_ImageViewTouch editor(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomFragment_ImageViewTouch) {
                return (CustomFragment_ImageViewTouch) f;
            }
        }
        throw new AssertionError("no editor");
    }

    /** The DIY tab once the device's default template is loaded and its cut file has sized the frame. */
    protected static MainActivity editorReady(String uid) throws Exception {
        MainActivity main = mainOnTab(uid, 3);
        View frame = main.findViewById(R.id.img_main);
        // The frame's width stays 0 until the template's cut file has sized it.
        waitFor(() -> frame.getLayoutParams().width > 0);
        return main;
    }

    protected static PicsGestureLayout canvas(MainActivity main) {
        return main.findViewById(R.id.main_image);
    }

    /** Taps the picture at position of the editor's strip and waits until it is on the canvas. */
    protected static ImageWrapper place(MainActivity main, int position) throws Exception {
        PicsGestureLayout canvas = canvas(main);
        // The helper keeps the image selected before the tap, so the wait ends only when a
        // different image is selected.
        ImageWrapper before = canvas.getSelectedChildImage();
        tapRow(main.findViewById(R.id.recyclerView_img), position, R.id.rl_img);
        waitFor(() -> canvas.getSelectedChildImage() != null && canvas.getSelectedChildImage() != before);
        return canvas.getSelectedChildImage();
    }

    /** Calls the stand-in server as another client would (the gallery tab, the web upload page). */
    protected static JSONObject api(String path, String query) throws Exception {
        // The paths have no leading slash, so the lensunc.server property has to end in one. The
        // query is appended as given, without encoding.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lensunc.server") + path + "?" + query).openConnection();
        // This is a POST with every parameter in the query string and no body.
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * The picture picker that from opened: the album's first picture, its preview, the crop's ✓
     * (its bar is built in code), and the crop handed back to the preview.
     */
    protected static void pickAndCrop(Activity from) throws Exception {
        PicUcropActivity picker = follow(from, PicUcropActivity.class);
        RecyclerView album = picker.findViewById(R.id.recyclerView_pic);
        // The album shows two children, and the first picture sits at index 1.
        waitFor(() -> album.getChildCount() == 2);
        album.getChildAt(1).findViewById(R.id.iv_picture).performClick();
        settle();
        PicturePreviewActivity preview = follow(picker, PicturePreviewActivity.class);
        click(preview, R.id.tv_title_right);
        // Robolectric only records the activity the preview starts, so the crop screen is launched
        // by hand from that intent.
        Intent toCrop = shadowOf(preview).getNextStartedActivity();
        UCropActivity crop = launch(UCropActivity.class, toCrop);
        button(crop, "✓").performClick();
        settle();
        // The crop result is handed back to the preview by hand, with the same request intent,
        // because no result is delivered on its own.
        shadowOf(preview).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The crop screen's bar button showing text (its bar is built in code). */
    protected static View button(Activity activity, String text) {
        // The bar is the second child of the content view's first child. Any change to how that
        // layout is built in code breaks this lookup with a cast or index error.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child of the bar is cast to TextView. getText returns a CharSequence, so
            // contentEquals compares by characters.
            if (text.contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    /** Makes the picture one of uid's favourites, as the gallery's heart does on another device. */
    protected static void makeFavourite(String uid, int picture) throws Exception {
        // Calls repeat until the reply's data.status is 1.
        while (api("user/collect", "uid=" + uid + "&source_id=" + picture).getJSONObject("data").getInt("status") != 1) {
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger pull on a refresh layout: down (dy > 0) refreshes, up (dy < 0) loads more. */
    protected static void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are ten moves, 16 ms apart, each covering a tenth of dy; for dy = 300 they reach y
        // + 30, y + 60, up to y + 300. The finger lifts at 200 ms.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** Lays the category tabs out: a later tab (drawn on top) starts after the whole label before it. */
    protected static void assertLabelsShowWhole(RecyclerView tabs, int label) {
        // Measuring and laying out by hand at the current size places the rows for the latest data
        // without waiting for a frame.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(tabs.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tabs.getHeight(), View.MeasureSpec.EXACTLY));
        tabs.layout(tabs.getLeft(), tabs.getTop(), tabs.getRight(), tabs.getBottom());
        assertTrue(tabs.getChildCount() > 1);
        for (int i = 1; i < tabs.getChildCount(); i++) {
            View before = tabs.getChildAt(i - 1);
            // A label's getRight is relative to its parent, so adding the row's left gives list
            // coordinates only when the label sits directly in the row.
            assertTrue(tabs.getChildAt(i).getLeft() >= before.getLeft() + before.findViewById(label).getRight());
        }
    }

    /** Taps the view id inside row position of the list (scrolled into view first). */
    protected static void tapRow(RecyclerView list, int position, int id) {
        // The manual measure and layout after the scroll create the row's view holder. Without it,
        // findViewHolderForAdapterPosition can return null for a row that was off screen.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // An id of 0 taps the row itself rather than a view inside it.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        settle();
    }

    /** A touch of one or two fingers moving in ten steps from one place to another. */
    protected static void gesture(View view, float[][] from, float[][] to) {
        // The array `to` needs the same length as `from`. Only one or two pointers are handled,
        // because only a second pointer gets POINTER_DOWN and POINTER_UP.
        int n = from.length;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = from[i][0];
            coords[i].y = from[i][1];
        }
        // DOWN reports a pointer count of 1, so only the first finger is down at first.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        if (n == 2) {
            // The pointer index 1 is shifted into the action, which marks the second finger as the
            // one going down.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        for (int s = 1; s <= 10; s++) {
            for (int i = 0; i < n; i++) {
                // Step s covers s/10 of the way; moving from x = 100 to x = 200, step 3 puts the
                // finger at 130.
                coords[i].x = from[i][0] + (to[i][0] - from[i][0]) * s / 10f;
                coords[i].y = from[i][1] + (to[i][1] - from[i][1]) * s / 10f;
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 16, MotionEvent.ACTION_MOVE, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        if (n == 2) {
            // The second finger lifts at 180 ms, before the final UP at 200 ms, as a real pinch
            // ends.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        settle();
    }
}

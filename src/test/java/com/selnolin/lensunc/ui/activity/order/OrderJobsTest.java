/*
 * Drives the order screens end to end under Robolectric, against the HTTP server that AppTestBase
 * holds as server. The static helpers build the app's multipart requests by hand to place orders,
 * set a GPS fix, force RecyclerView layout to reach rows, and read TextViews; CartJobsTest reuses
 * several of them. Each test logs a user in, places orders with order(), and moves some to picked
 * up with server.pickUp. It then clicks through activities and dialogs and checks rows, toasts and
 * the intents each click starts. Rows are found by order number because several orders share one
 * list.
 */
package com.selnolin.lensunc.ui.activity.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnolin.lensunc.AppTestBase;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.order.ChooseStoreBean;
import com.selnolin.lensunc.bean.order.OrderBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.event.ImgUpdateEvent;
import com.selnolin.lensunc.event.MyOrderEvent;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.ContactStoreActivity;
import com.selnolin.lensunc.ui.fragment.HomeJobsTest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Order jobs: the appointment picker and direct order, the order list by status with its row
 * actions, the order details and the review once the store has marked the order picked up.
 */
public class OrderJobsTest extends AppTestBase {

    /**
     * Read once when the class loads; the appointment checks compare dates against this year and
     * the next.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * A 40 x 60 RGB PNG encoded with the JVM's ImageIO; a new BufferedImage is all zero, so the
     * picture is black. It is encoded again on each call.
     */
    public static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A multipart POST to the stand-in as the app sends it, with a picture in fileField. */
    public static JSONObject post(String path, String fileField, String... kv) throws Exception {
        // Changes with each call; it only has to stay out of the body, which holds form values and
        // PNG bytes.
        String b = "----t" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // kv holds name, value pairs, so ("uid", "2", "sid", "101") makes two text parts; an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < kv.length; i += 2) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The file part is always sent as a.png, even by callers that pass "none" as its field
        // name.
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"a.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png());
        // The closing delimiter is the boundary followed by two dashes.
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(body.toByteArray());
        // On an error status getInputStream throws IOException, so a rejected request stops the
        // test here; a good reply must be one JSON object.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** An order for pick-up at the Futian store (101), as the preview's "order now" sends it. */
    public static String order(String uid) throws Exception {
        // The new order number comes back as the first entry of data.list. orderDetailsActions
        // expects this exact appointment text on the details screen, including its double space.
        return post("order/create_order", "product_img", "uid", uid, "cart_ids", "", "sid", "101", "order_time", "2030-1-2  8:00-10:00",
                "cid", "1", "gid", "1", "fid", "1002", "category_id", "1", "num", "1", "width", "40", "height", "60", "type", "1")
                .getJSONObject("data").getJSONArray("list").getString(0);
    }

    /** The device is at (lat, lng) and the location permissions are granted. */
    public static void locate(double lat, double lng) {
        // Both permissions are granted before the fix is set, so a check on either one passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only a last known location is set; nothing here delivers location updates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    /** The laid-out row at adapter position pos. */
    public static View row(RecyclerView rv, int pos) {
        // Exact 1080 x 20000 measure and layout, run twice, so many rows are attached at once.
        // Only attached rows can be found, so a position past what fits returns null.
        for (int i = 0; i < 2; i++) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 20000);
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children are matched by adapter position, not child index, because the two differ
            // once rows are recycled.
            if (rv.getChildAdapterPosition(rv.getChildAt(i)) == pos) return rv.getChildAt(i);
        }
        return null;
    }

    /** The order list's row showing orderNo, or null. */
    public static View row(Activity a, String orderNo) {
        RecyclerView rv = a.findViewById(R.id.recyclerView_order);
        // Compares the tv_order_no of each adapter position. It returns the first match, laid out
        // again, or null when none matches.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (orderNo.equals(text(row(rv, i), R.id.tv_order_no))) return row(rv, i);
        }
        return null;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // The decor view covers the whole window, so views outside the content layout are found
        // too.
        return text(a.getWindow().getDecorView(), id);
    }

    static String str(int id) {
        // Strings come from the app's resources under the test's configuration, so assertions
        // follow the active qualifiers.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    /** Presses the given button of the dialog shown last. */
    static void inDialog(int id) {
        // Only the dialog shown last is searched, so call this right after the click that opens
        // it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    static int count(Activity a) {
        // Counts the adapter's items, not attached children: it includes off-screen rows, but only
        // from the pages loaded so far.
        return ((RecyclerView) a.findViewById(R.id.recyclerView_order)).getAdapter().getItemCount();
    }

    static Intent next(Activity a) {
        // Robolectric hands out each started intent once; a second call returns the next one, or
        // null.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void chooseStoreAppointmentContactsAndDirectOrderFromThePreview() throws Exception {
        loggedInAs("2");
        // Set before MainActivity starts; the order step below checks it is still 5.
        Consts.Main_index = 5;
        launch(MainActivity.class);
        // The same 40 x 60 size as the width and height extras below.
        Consts.parentBitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        locate(22.54, 114.05);
        // what the preview's "order now" sends for a customer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearByStoreActivity.class);
        // Name, value pairs, all strings, including num "2" and an empty img.
        String[] extras = {"sureType", "1", "cid", "1", "gid", "1", "gidName", "Sunrise", "fid", "1002", "num", "2", "remark", "",
                "name", "iPhone 13", "category_id", "1", "plt_name", "iPhone 13 camera cut", "type", "1", "img", "", "width", "40", "height", "60"};
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        NearByStoreActivity near = launch(NearByStoreActivity.class, intent);
        click(near, R.id.rl_bottom);
        ChooseStoreActivity choose = follow(near, ChooseStoreActivity.class);
        assertEquals("Lensun Futian Store", text(choose, R.id.tv_store_name));
        assertEquals(str(R.string.immediately_order), text(choose, R.id.tv_sure));
        // With no time chosen, confirming only shows a toast.
        click(choose, R.id.tv_sure);
        assertEquals(str(R.string.choose_time_appointment), lastToast());

        // the picker opens on this year; dragging the year wheel up one item picks the next
        click(choose, R.id.tv_time_appointment);
        // Accepting the untouched picker keeps the current year.
        inDialog(R.id.tv_sure);
        assertTrue(text(choose, R.id.tv_time), text(choose, R.id.tv_time).startsWith(YEAR + "-"));
        click(choose, R.id.tv_time_appointment);
        View years = ShadowDialog.getLatestDialog().findViewById(R.id.pickerScrollView_years);
        long t = SystemClock.uptimeMillis();
        // Press at mid height, drag to the top edge and release: a drag up by half the view's
        // height, which the assertion below expects to move one year on.
        years.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, years.getHeight() / 2f, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 0, 0));
        // A second of main-looper time lets the wheel finish scrolling before the choice is
        // accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        inDialog(R.id.tv_sure);
        String time = text(choose, R.id.tv_time);
        assertTrue(time, time.startsWith((YEAR + 1) + "-"));

        click(choose, R.id.tv_map);
        // The map button opens a geo uri that uses the store's coordinates both as the position
        // and as the query.
        assertEquals("geo:22.5431,114.0579?q=22.5431,114.0579", next(choose).getDataString());
        click(choose, R.id.img_phone);
        assertEquals("tel:0755-88880101", next(choose).getDataString());
        click(choose, R.id.tv_comment);
        Intent chat = next(choose);
        assertEquals(ContactStoreActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the store id 101 that order() also uses.
        assertEquals("101", chat.getStringExtra("sid"));

        click(choose, R.id.tv_sure);
        assertEquals(5, Consts.Main_index);
        AllOrderActivity orders = follow(choose, AllOrderActivity.class);
        View placed = row((RecyclerView) orders.findViewById(R.id.recyclerView_order), 0);
        // The first order row shows the time chosen in the picker, which is in next year.
        assertEquals(time, text(placed, R.id.time_appointment));

        // a store that cannot print cannot be confirmed
        intent = new Intent(RuntimeEnvironment.getApplication(), ChooseStoreActivity.class);
        intent.putExtra("sureType", "0");
        // The store bean is passed under storeInfo; is_printer "0" disables the confirm button and
        // shows the hint.
        intent.putExtra("storeInfo", new Gson().fromJson("{\"uid\":103,\"store_name\":\"Lensun Tianhe Store\",\"is_printer\":\"0\"}", ChooseStoreBean.DataBean.ListBean.class));
        choose = launch(ChooseStoreActivity.class, intent);
        assertFalse(choose.findViewById(R.id.tv_sure).isEnabled());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.tv_no_print_hint).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ordersByStatusWithCountsAndRowActions() throws Exception {
        loggedInAs("2");
        // Two new orders for user 2: a is picked up and b is left waiting.
        String a = order("2"), b = order("2");
        server.pickUp(a);
        AllOrderActivity list = launch(AllOrderActivity.class);
        // A picked-up order reads leave_comment, and a waiting one reads pick_up.
        assertEquals(str(R.string.leave_comment), text(row(list, a), R.id.tv_order_status));
        assertEquals(str(R.string.pick_up), text(row(list, b), R.id.tv_order_status));
        // The all-orders badge matches the number of items the list holds.
        assertEquals(String.valueOf(count(list)), text(list, R.id.tv_order_all_num));
        // on a 360dp phone the two long labels leave their counts room and fit the tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[]{R.id.ll_order_pick_up, R.id.ll_order_leave_comment}) {
            ViewGroup tab = list.findViewById(id);
            // Child 1, the count, gets some width, and child 0 stays within the tab's height.
            assertTrue(tab.getChildAt(1).getWidth() > 0);
            assertTrue(tab.getChildAt(0).getTop() >= 0 && tab.getChildAt(0).getBottom() <= tab.getHeight());
        }
        // each tab lists its status only, and its badge counts that list
        click(list, R.id.ll_order_pick_up);
        assertTrue(row(list, a) == null && row(list, b) != null);
        assertEquals(String.valueOf(count(list)), text(list, R.id.tv_order_pick_up_num));
        click(list, R.id.ll_order_leave_comment);
        assertTrue(row(list, a) != null && row(list, b) == null);
        assertEquals(String.valueOf(count(list)), text(list, R.id.tv_order_leave_comment_num));
        tap(row(list, a), R.id.tv_comment_order);
        // The review button passes the whole order bean as a Serializable extra under "order_no".
        assertEquals(a, ((OrderBean.DataBean.ListBean) next(list).getSerializableExtra("order_no")).getOrder_no());
        click(list, R.id.ll_order_complete);
        // Neither order is complete, so the complete tab shows neither.
        assertTrue(row(list, a) == null && row(list, b) == null);

        click(list, R.id.ll_order_all);
        tap(row(list, b), R.id.iv_qr);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that the next inDialog does not find this dialog.
        ShadowDialog.getLatestDialog().dismiss();
        tap(row(list, b), R.id.ll_item);
        assertEquals(OrderDetailsActivity.class.getName(), next(list).getComponent().getClassName());
        tap(row(list, b), R.id.tv_contact_store);
        assertEquals("101", next(list).getStringExtra("sid"));
        tap(row(list, b), R.id.tv_cancel_order);
        inDialog(R.id.tv_confirm);
        // Once the cancel is confirmed, b's row shows order_cancel without relaunching the list.
        assertEquals(str(R.string.order_cancel), text(row(list, b), R.id.tv_order_status));
        // reorder with a new time: a new order awaiting pick-up, at this year's date
        int before = count(list);
        tap(row(list, b), R.id.tv_second_order);
        // tv_sure accepts the picker's default, a date in this year.
        inDialog(R.id.tv_sure);
        assertEquals(before + 1, count(list));
        // The new order is listed first.
        View again = row((RecyclerView) list.findViewById(R.id.recyclerView_order), 0);
        assertEquals(str(R.string.pick_up), text(again, R.id.tv_order_status));
        assertTrue(text(again, R.id.time_appointment).startsWith(YEAR + "-"));
        // delete asks first; closing the dialog keeps the order
        tap(row(list, b), R.id.tv_order_delete);
        // iv_cancel closes the dialog and deletes nothing.
        inDialog(R.id.iv_cancel);
        assertNotNull(row(list, b));
        tap(row(list, b), R.id.tv_order_delete);
        inDialog(R.id.tv_confirm);
        assertNull(row(list, b));
    }

    @Test
    public void orderDetailsActions() throws Exception {
        // User 102 gets its own orders, apart from the other tests' users.
        loggedInAs("102");
        String a = order("102"), b = order("102");
        server.pickUp(a);
        AllOrderActivity list = launch(AllOrderActivity.class);
        tap(row(list, b), R.id.ll_item);
        OrderDetailsActivity details = follow(list, OrderDetailsActivity.class);
        assertEquals(b, text(details, R.id.tv_order_no));
        // The exact appointment text that order() sent.
        assertEquals("2030-1-2  8:00-10:00", text(details, R.id.time_appointment));
        click(details, R.id.img_comment);
        // img_comment dials the store; img_map opens its coordinates; tv_comment opens chat with
        // sid 101.
        assertEquals("tel:0755-88880101", next(details).getDataString());
        click(details, R.id.img_map);
        assertTrue(next(details).getDataString().startsWith("geo:22.5431,114.0579"));
        click(details, R.id.tv_comment);
        assertEquals("101", next(details).getStringExtra("sid"));
        click(details, R.id.tv_cancel_order);
        inDialog(R.id.tv_confirm);
        // Cancelling from details finishes that screen, and the list still open under it shows b
        // as cancelled.
        assertTrue(details.isFinishing());
        assertEquals(str(R.string.order_cancel), text(row(list, b), R.id.tv_order_status));

        tap(row(list, b), R.id.ll_item);
        details = follow(list, OrderDetailsActivity.class);
        int before = count(list);
        click(details, R.id.tv_second_order);
        inDialog(R.id.tv_sure);
        // Reordering from details finishes it and adds one order at the top, dated this year.
        assertTrue(details.isFinishing());
        assertEquals(before + 1, count(list));
        assertTrue(text(row((RecyclerView) list.findViewById(R.id.recyclerView_order), 0), R.id.time_appointment).startsWith(YEAR + "-"));
        tap(row(list, b), R.id.ll_item);
        details = follow(list, OrderDetailsActivity.class);
        click(details, R.id.tv_order_delete);
        inDialog(R.id.tv_confirm);
        // Deleting from details removes b from the list.
        assertNull(row(list, b));

        tap(row(list, a), R.id.ll_item);
        details = follow(list, OrderDetailsActivity.class);
        click(details, R.id.tv_comment_order);
        // The picked-up order offers a review, which receives the whole bean.
        assertEquals(a, ((OrderBean.DataBean.ListBean) next(details).getSerializableExtra("order_no")).getOrder_no());
    }

    @Test
    public void reviewOncePickedUpNeedsTextAndPictureAndCompletesTheOrder() throws Exception {
        loggedInAs("103");
        String a = order("103"), b = order("103");
        server.pickUp(a);
        server.pickUp(b);
        // Extra id 2 opens the list on the tab where both picked-up orders appear; each reviewed
        // order then leaves it.
        Intent toReview = new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("id", 2);
        AllOrderActivity list = launch(AllOrderActivity.class, toReview);
        String[] texts = {"Printed well " + a, "Fits well " + b};
        for (int i = 0; i < 2; i++) {
            tap(row(list, i == 0 ? a : b), R.id.tv_comment_order);
            OrderCommentActivity review = follow(list, OrderCommentActivity.class);
            // Publishing with nothing entered asks for text first, and with text only it asks for
            // a picture.
            click(review, R.id.tv_publish);
            assertEquals(str(R.string.enter_comment_text), lastToast());
            ((TextView) review.findViewById(R.id.et_remark)).setText(texts[i]);
            click(review, R.id.tv_publish);
            assertEquals(str(R.string.select_image), lastToast());
            click(review, R.id.rl_add_pic);
            // The add-picture button opens the picker with imgType "2".
            assertEquals("2", next(review).getStringExtra("imgType"));
            // the picture the picker hands back, as PicturePreviewActivity posts it
            File pic = new File(review.getCacheDir(), "review" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(pic)) {
                out.write(png());
            }
            // The picture returns as an ImgUpdateEvent carrying its path and type "2".
            EventBus.getDefault().post(new ImgUpdateEvent(pic.getPath(), "2"));
            settle();
            review.findViewById(R.id.checkbox_anonymous).performClick();
            // The first review clicks anonymous once; the second clicks it twice, so it ends where
            // it started.
            if (i == 1) review.findViewById(R.id.checkbox_anonymous).performClick();
            click(review, R.id.tv_publish);
            assertTrue(review.isFinishing());
            // A published review finishes its screen, and its order leaves this tab.
            assertNull(row(list, i == 0 ? a : b));
        }
        // published as customer shows, the first one anonymous
        for (int i = 0; i < 2; i++) {
            // Searches show_list for each review's text with type 2; the PNG goes under a field
            // named none.
            JSONArray shows = post("index/show_list", "none", "keyword", texts[i], "type", "2").getJSONObject("data").getJSONArray("list");
            // The first review is listed as "Anonymous", and the second under the reviewer's name
            // from the server.
            assertEquals(i == 0 ? "Anonymous" : "Tianhe Store", shows.getJSONObject(0).getString("nick_name"));
        }
        click(list, R.id.ll_order_complete);
        // Both reviewed orders move to the complete tab, and a reads order_complete.
        assertEquals(str(R.string.order_complete), text(row(list, a), R.id.tv_order_status));
        assertNotNull(row(list, b));
    }

    /**
     * Twelve orders are two pages (a page holds ten): a load-more that fails is asked for again, and
     * an order event, a return to the screen and a tab switch each list page 1 afresh.
     */
    @Test
    public void laterPagesOfTheOrderList() throws Exception {
        loggedInAs("101");
        List<String> placed = new ArrayList<>();
        // Twelve orders with the first picked up, so eleven wait for pick-up.
        for (int i = 0; i < 12; i++) placed.add(order("101"));
        server.pickUp(placed.get(0));
        // A kept controller lets the screen be paused and resumed below.
        ActivityController<AllOrderActivity> screen = Robolectric.buildActivity(AllOrderActivity.class).setup();
        settle();
        AllOrderActivity list = screen.get();
        RecyclerView rv = list.findViewById(R.id.recyclerView_order);
        // Page 1 shows ten.
        assertEquals(10, count(list));
        // the server turns the load-more down, then it does not reach the server at all
        failing(HttpIP.Order_Action, () -> HomeJobsTest.loadMore(rv), "Order_List");
        failing(server.baseUrl() + "order/gone", () -> HomeJobsTest.loadMore(rv), "Order_List");
        // Neither failed load-more added rows, and the next one brings all 12.
        assertEquals(10, count(list));
        HomeJobsTest.loadMore(rv);
        assertEquals(12, count(list));
        EventBus.getDefault().post(new MyOrderEvent());
        settle();
        // MyOrderEvent reloads page 1 alone, so 12 drops back to 10.
        assertEquals(10, count(list));
        HomeJobsTest.loadMore(rv);
        // After page 2 loads again, a pause and resume also return to 10.
        screen.pause().resume();
        settle();
        assertEquals(10, count(list));
        HomeJobsTest.loadMore(rv);
        assertEquals(12, count(list));
        click(list, R.id.ll_order_pick_up);
        // Eleven orders wait for pick-up, so page 1 shows ten, and the picked-up order is not
        // among them.
        assertEquals(10, count(list));
        assertNull(row(list, placed.get(0)));
    }
}

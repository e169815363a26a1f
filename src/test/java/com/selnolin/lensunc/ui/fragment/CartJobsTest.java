/*
 * Tests the cart tab in MainActivity, ordering the cart through OrderCreateActivity and a nearby
 * store, and AllorderFragment hosted in a bare FragmentActivity. Cart items and orders are made
 * with OrderJobsTest's multipart posts, and its row and text helpers find views. The cart's
 * contents are read through CartAdapter.mEntityList, and the store list through
 * NearByStoreActivity's private list field by reflection. The paging tests load page 2, let one
 * load-more fail, and then check which actions bring the list back to page 1.
 */
package com.selnolin.lensunc.ui.fragment;

import static com.selnolin.lensunc.ui.activity.order.OrderJobsTest.row;
import static com.selnolin.lensunc.ui.activity.order.OrderJobsTest.text;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.AppTestBase;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.cart.CartBean;
import com.selnolin.lensunc.bean.order.ChooseStoreBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.event.MyOrderEvent;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.order.AllOrderActivity;
import com.selnolin.lensunc.ui.activity.order.ChooseStoreActivity;
import com.selnolin.lensunc.ui.activity.order.NearByStoreActivity;
import com.selnolin.lensunc.ui.activity.order.OrderCreateActivity;
import com.selnolin.lensunc.ui.activity.order.OrderJobsTest;
import com.selnolin.lensunc.ui.adapter.cart.CartAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Cart tab jobs, ordering the cart at a store near the device, and the order list fragment.
 */
public class CartJobsTest extends AppTestBase {

    /** Puts a design in the cart as the preview's "add to cart" sends it. */
    static void addToCart(String uid) throws Exception {
        // Each call adds one cart item for uid with the PNG under img; its fields match order()
        // without the store and time.
        OrderJobsTest.post("user/shop_cart", "img", "uid", uid, "id", "", "cid", "1", "gid", "1", "fid", "1002", "category_id", "1",
                "num", "1", "width", "40", "height", "60", "remark", "", "type", "1");
    }

    /**
     * Ids in adapter order, so lists can be compared across reloads.
     */
    static List<Integer> ids(RecyclerView cart) {
        List<Integer> ids = new ArrayList<>();
        for (CartBean.DataBean.ListBean item : ((CartAdapter) cart.getAdapter()).mEntityList) ids.add(item.getId());
        return ids;
    }

    @Test
    public void cartSelectQuantityDeleteAndCheckOut() throws Exception {
        loggedInAs("3");
        addToCart("3");
        addToCart("3");
        addToCart("3");
        Consts.Main_index = 4;
        MainActivity main = launch(MainActivity.class);
        RecyclerView cart = main.findViewById(R.id.recyclerView_cart);
        List<Integer> before = ids(cart);
        assertTrue(before.size() >= 3);
        String chooseGoods = main.getString(R.string.choose_goods);
        // Ordering or deleting with nothing selected shows choose_goods each time.
        click(main, R.id.tv_create_order);
        assertEquals(chooseGoods, lastToast());
        click(main, R.id.tv_title_right);
        assertEquals(chooseGoods, lastToast());

        // A row click selects that row.
        row(cart, 0).performClick();
        assertTrue(((CartAdapter) cart.getAdapter()).mEntityList.get(0).isCheck());
        // plus and minus change that row's own num, never below 1
        row(cart, 0).findViewById(R.id.tv_add).performClick();
        row(cart, 0).findViewById(R.id.tv_add).performClick();
        row(cart, 1).findViewById(R.id.tv_add).performClick();
        // Row 0 was pressed twice from 1, giving 3 in both the view and the bean; row 1 was
        // pressed once, giving 2.
        assertEquals("3", text(row(cart, 0), R.id.tv_num));
        assertEquals(3, ((CartAdapter) cart.getAdapter()).mEntityList.get(0).getNum());
        assertEquals("2", text(row(cart, 1), R.id.tv_num));
        // Four minus presses from 2 stop at 1 and disable the minus button.
        for (int i = 0; i < 4; i++) row(cart, 1).findViewById(R.id.tv_reduction).performClick();
        assertEquals("1", text(row(cart, 1), R.id.tv_num));
        assertFalse(row(cart, 1).findViewById(R.id.tv_reduction).isEnabled());

        // delete asks first: cancel keeps the row, confirm deletes the selected one
        click(main, R.id.tv_title_right);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // bt_uploadimage_commit closes the dialog and leaves the cart unchanged;
        // bt_uploadimage_quite below deletes the selected first row.
        confirm.findViewById(R.id.bt_uploadimage_commit).performClick();
        settle();
        assertEquals(before, ids(cart));
        click(main, R.id.tv_title_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uploadimage_quite).performClick();
        settle();
        assertEquals(before.subList(1, before.size()), ids(cart));

        click(main, R.id.tv_title_right_all);
        click(main, R.id.tv_create_order);
        OrderCreateActivity create = follow(main, OrderCreateActivity.class);
        // After select all, the order form lists the remaining items, one fewer than before.
        assertEquals(before.size() - 1, ((RecyclerView) create.findViewById(R.id.recyclerView_create_order)).getAdapter().getItemCount());
    }

    @Test
    public void orderTheCartAtAStoreNearTheDevice() throws Exception {
        loggedInAs("3");
        addToCart("3");
        addToCart("3");
        Consts.Main_index = 4;
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = mainScreen.get();
        RecyclerView cart = main.findViewById(R.id.recyclerView_cart);
        // The number of items being ordered; each becomes one order checked at the end.
        int items = cart.getAdapter().getItemCount();
        click(main, R.id.tv_title_right_all);
        click(main, R.id.tv_create_order);
        OrderCreateActivity create = follow(main, OrderCreateActivity.class);
        click(create, R.id.tv_submit);
        // Submitting with no store chosen shows this toast.
        assertEquals("未选择商家", lastToast());

        // the stores come nearest first for the device's location; reopening the list loads them once
        OrderJobsTest.locate(22.54, 114.05);
        NearByStoreActivity near = null;
        for (int i = 0; i < 2; i++) {
            click(create, R.id.tv_nearby_store);
            near = follow(create, NearByStoreActivity.class);
            Field field = NearByStoreActivity.class.getDeclaredField("list");
            field.setAccessible(true);
            // Read by reflection from the private field list.
            List<ChooseStoreBean.DataBean.ListBean> stores = (List<ChooseStoreBean.DataBean.ListBean>) field.get(near);
            assertEquals(3, stores.size());
            assertEquals("Lensun Futian Store", stores.get(0).getStore_name());
            // Three stores, nearest first: the first is 0.88km from the located point, and the
            // last has is_printer "0".
            assertEquals("0.88km", stores.get(0).getDistance());
            assertEquals("Lensun Nanshan Store", stores.get(1).getStore_name());
            assertEquals("0", stores.get(2).getIs_printer());
            // The first pass backs out, so the second open must still hold three stores, not six.
            if (i == 0) click(near, R.id.iv_back);
        }
        click(near, R.id.rl_bottom);
        ChooseStoreActivity choose = follow(near, ChooseStoreActivity.class);
        click(choose, R.id.tv_sure);
        assertEquals(choose.getString(R.string.choose_time_appointment), lastToast());
        click(choose, R.id.tv_time_appointment);
        // Accepts the picker's default time, which is in this year.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        String time = text(choose.getWindow().getDecorView(), R.id.tv_time);
        click(choose, R.id.tv_sure);
        assertTrue(choose.isFinishing() && near.isFinishing());
        // Choosing a store finishes both store screens and puts the store's name on the order
        // form.
        assertEquals("Lensun Futian Store", text(create.getWindow().getDecorView(), R.id.tv_store_name));

        click(create, R.id.tv_submit);
        assertTrue(create.isFinishing());
        mainScreen.pause().resume();
        settle();
        assertEquals(4, Consts.Main_index);
        // After submitting and a resume, the cart is empty and the tab index is still 4.
        assertEquals(0, cart.getAdapter().getItemCount());
        AllOrderActivity orders = launch(AllOrderActivity.class);
        for (int i = 0; i < items; i++) {
            View placed = row((RecyclerView) orders.findViewById(R.id.recyclerView_order), i);
            // Each new order shows the chosen time.
            assertEquals(time, text(placed, R.id.time_appointment));
            assertTrue(time.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "-"));
        }
    }

    @Test
    public void allorderFragmentListsTheOrdersOfItsStatus() throws Exception {
        loggedInAs("3");
        String a = OrderJobsTest.order("3"), b = OrderJobsTest.order("3");
        // Picks a up directly through store/pick_up for store 101, without server.pickUp.
        OrderJobsTest.post("store/pick_up", "none", "order_no", a, "sid", "101");
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, before settle runs.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AllorderFragment.newInstance(2)).commitNow();
        settle();
        assertNotNull(OrderJobsTest.row(screen, a));
        // Status 2 lists the picked-up a but not the waiting b, and every row reads leave_comment.
        assertNull(OrderJobsTest.row(screen, b));
        RecyclerView rv = screen.findViewById(R.id.recyclerView_order);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            assertEquals(screen.getString(R.string.leave_comment), text(row(rv, i), R.id.tv_order_status));
        }
    }

    /**
     * Twelve cart items are two pages (a page holds ten): a failed load-more is asked for again, a
     * refresh empties the rows at once, and a return or a delete lists page 1 afresh.
     */
    @Test
    public void laterCartPagesRefreshReturnAndDelete() throws Exception {
        loggedInAs("2");
        for (int i = 0; i < 12; i++) addToCart("2");
        Consts.Main_index = 4;
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = mainScreen.get();
        RecyclerView cart = main.findViewById(R.id.recyclerView_cart);
        List<Integer> first = ids(cart);
        // Twelve items, so page 1 holds ten.
        assertEquals(10, first.size());
        failing(server.baseUrl() + "gone", () -> HomeJobsTest.loadMore(cart), "Cart_List");
        HomeJobsTest.loadMore(cart);
        // After the failed load-more, the next one brings all 12.
        assertEquals(12, ids(cart).size());
        // scrolling while the refresh's reply is on its way finds no rows left
        ((SmartRefreshLayout) main.findViewById(R.id.smart_refresh)).autoRefresh();
        cart.scrollBy(0, -300);
        settle();
        // The refresh lists page 1 again, the same ten ids in the same order.
        assertEquals(first, ids(cart));
        HomeJobsTest.loadMore(cart);
        mainScreen.pause().resume();
        settle();
        // A resume also lists page 1 afresh.
        assertEquals(first, ids(cart));
        HomeJobsTest.loadMore(cart);
        // Selects the first row and deletes it with bt_uploadimage_quite.
        row(cart, 0).performClick();
        click(main, R.id.tv_title_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uploadimage_quite).performClick();
        settle();
        // Eleven items remain, so page 1 again shows ten, without the deleted one.
        assertEquals(10, ids(cart).size());
        assertFalse(ids(cart).contains(first.get(0)));
    }

    /**
     * The order list fragment over two pages: a failed load-more is asked for again, an order
     * event, a return and a refresh list page 1 afresh, and a status left empty shows no rows.
     */
    @Test
    public void allorderFragmentPagesAndEmptiedStatus() throws Exception {
        loggedInAs("102");
        for (int i = 0; i < 12; i++) OrderJobsTest.order("102");
        // num_1 from status_num counts all of user 102's orders awaiting pick-up.
        int pickUps = OrderJobsTest.post("order/order_list", "none", "uid", "102", "status", "1", "page", "1")
                .getJSONObject("data").getJSONObject("status_num").getInt("num_1");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, AllorderFragment.newInstance(1)).commitNow();
        settle();
        RecyclerView rv = host.get().findViewById(R.id.recyclerView_order);
        failing(server.baseUrl() + "gone", () -> HomeJobsTest.loadMore(rv), "Order_List");
        HomeJobsTest.loadMore(rv);
        // Two pages hold at most twenty.
        assertEquals(Math.min(20, pickUps), rv.getAdapter().getItemCount());
        EventBus.getDefault().post(new MyOrderEvent());
        settle();
        // The order event, and below it the resume and the refresh, each return to page 1's ten
        // rows.
        assertEquals(10, rv.getAdapter().getItemCount());
        HomeJobsTest.loadMore(rv);
        host.pause().resume();
        settle();
        assertEquals(10, rv.getAdapter().getItemCount());
        ((SmartRefreshLayout) host.get().findViewById(R.id.smart_refresh)).autoRefresh();
        rv.scrollBy(0, -300);
        settle();
        assertEquals(10, rv.getAdapter().getItemCount());
        // every order awaiting pick-up is cancelled elsewhere; back here, scrolling finds no rows
        JSONArray open;
        // Repeats until page 1 of status 1 comes back empty, because each reply lists at most ten
        // orders.
        while ((open = OrderJobsTest.post("order/order_list", "none", "uid", "102", "status", "1", "page", "1")
                .getJSONObject("data").getJSONArray("list")).length() > 0) {
            for (int i = 0; i < open.length(); i++) {
                OrderJobsTest.post("order/order_handle", "none", "uid", "102", "type", "1", "order_no", open.getJSONObject(i).getString("order_no"));
            }
        }
        host.pause().resume();
        settle();
        rv.scrollBy(0, -300);
        rv.scrollBy(0, 300);
        // After the return, the fragment's list is empty.
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}

/*
 * Tests the preview screen reached from the DIY editor. The private preview helper opens the
 * editor for an account, picks the first category row, places its first picture and taps preview.
 * The tests check the scene count, sharing and saving a work, the quantity stepper, and the
 * ordering paths for a customer and for a store account. Server-side effects are checked by
 * reading the account's lists through api before and after the action, so each check depends on
 * the newest entry coming first.
 */
package com.selnolin.lensunc.ui.activity.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.ui.DiyJobsBase;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.order.AllOrderActivity;
import com.selnolin.lensunc.ui.activity.order.NearByStoreActivity;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * All tests here run with a 411 dp by 891 dp screen configuration.
 */
@Config(qualifiers = "w411dp-h891dp")
public class PreviewJobsTest extends DiyJobsBase {

    /** A Landscape picture on the phone's default template, then "next". */
    private static PreviewActivity preview(String uid) throws Exception {
        // editorReady returns only once the editor frame has a width, so the taps below act on a
        // sized canvas.
        MainActivity main = editorReady(uid);
        // Row 0 of the category strip is selected first, so place(main, 0) puts that category's
        // first picture on the canvas.
        tapRow(main.findViewById(R.id.recyclerView_type), 0, R.id.rl_class);
        place(main, 0);
        // ll_preview is the editor's next button that starts PreviewActivity.
        click(main, R.id.ll_preview);
        return follow(main, PreviewActivity.class);
    }

    private static JSONArray list(String path, String uid) throws Exception {
        // Reads only page 1 of the list from data.list, so the before/after comparisons rely on
        // new entries appearing on the first page.
        return api(path, "uid=" + uid + "&page=1").getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void scenesShareAndSaveAsMyWork() throws Exception {
        PreviewActivity preview = preview("1");
        // the Landscape category has three scenes
        assertEquals(3, ((Banner) preview.findViewById(R.id.banner)).getRealCount());
        click(preview, R.id.tv_share);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        JSONArray works = list("user/product_list", "1");
        // An empty list gives "", so the assertion after saving also holds for an account's first
        // work.
        String newest = works.length() == 0 ? "" : works.getJSONObject(0).getString("id");
        click(preview, R.id.tv_save_work);
        // Saving finishes the preview screen.
        assertTrue(preview.isFinishing());
        // Compares the first entry's id, so the server must list the newest work first for this to
        // detect the save.
        assertNotEquals(newest, list("user/product_list", "1").getJSONObject(0).getString("id"));
    }

    @Test
    public void quantityOrderNowAtAStoreAndAddToCart() throws Exception {
        PreviewActivity preview = preview("1");
        click(preview, R.id.tv_submit);
        PreviewDetailActivity detail = follow(preview, PreviewDetailActivity.class);
        // The template line is the template string resource followed by the template's name.
        assertEquals(detail.getString(R.string.template) + "iPhone 13 full back", text(detail, R.id.tv_template));
        // one is the least: minus there does nothing; plus twice and minus once make two
        click(detail, R.id.tv_reduction);
        assertEquals("1", text(detail, R.id.tv_num));
        // At a quantity of 1 the minus button is disabled, which is why the click above left the
        // number unchanged.
        assertFalse(detail.findViewById(R.id.tv_reduction).isEnabled());
        click(detail, R.id.tv_add);
        click(detail, R.id.tv_add);
        click(detail, R.id.tv_reduction);
        assertEquals("2", text(detail, R.id.tv_num));
        // a customer orders at a store chosen on the map
        click(detail, R.id.tv_create_order);
        Intent toStores = shadowOf(detail).getNextStartedActivity();
        assertEquals(NearByStoreActivity.class.getName(), toStores.getComponent().getClassName());
        // Both extras are passed as strings: sureType "1" for this path and num carrying the
        // stepper's value of 2.
        assertEquals("1", toStores.getStringExtra("sureType"));
        assertEquals("2", toStores.getStringExtra("num"));
        // or puts it in the cart and is back on the main screen
        JSONArray cart = list("user/shop_cart_list", "1");
        String newest = cart.length() == 0 ? "" : cart.getJSONObject(0).getString("id");
        click(detail, R.id.tv_add_shopping_cart);
        // Adding to the cart finishes both the detail and the preview screens, returning to the
        // main screen.
        assertTrue(detail.isFinishing() && preview.isFinishing());
        assertNotEquals(newest, list("user/shop_cart_list", "1").getJSONObject(0).getString("id"));
        // The cart entry carries the quantity chosen with the stepper (plus, plus, minus, so 2).
        assertEquals(2, list("user/shop_cart_list", "1").getJSONObject(0).getInt("num"));
    }

    @Test
    public void aStoreOrdersDirectlyAndLandsOnItsOrders() throws Exception {
        // USER_RESOURCE "1" is stored before the screens open so that account 101 takes the
        // store's ordering path.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), SpParam.USER_RESOURCE, "1");
        PreviewActivity preview = preview("101");
        click(preview, R.id.tv_submit);
        PreviewDetailActivity detail = follow(preview, PreviewDetailActivity.class);
        // The order count before ordering; one direct order must add exactly one entry.
        int orders = list("order/order_list", "101").length();
        click(detail, R.id.tv_create_order);
        assertEquals(AllOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Creating a store order sets the static Consts.Main_index to 5; being static, this value
        // outlives the test.
        assertEquals(5, Consts.Main_index);
        assertEquals(orders + 1, list("order/order_list", "101").length());
    }
}

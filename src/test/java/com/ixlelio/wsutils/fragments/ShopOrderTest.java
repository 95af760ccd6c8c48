/*
 * Drives the pre-order flow on a small phone screen under Robolectric. It moves from screen to
 * screen by finding views by text or id, clicking them, idling the main looper and taking the
 * activity each screen starts. What the backend received is read back from the live collections
 * that stored returns, so each check first waits for them to fill. The seed slot's date and the
 * JVM's default time zone are shared state, and the tests that change them put them back in
 * finally.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Order;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.date.TimeUtils;

/**
 * A product of the pre-order list is ordered through the product, amount, cart and pick-up
 * time screens; the order reaches the backend and is listed in the order history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShopOrderTest extends AppRun {

    /**
     * Depth-first search, checking a parent before its children, for the first TextView whose text
     * equals the string exactly. contentEquals compares against any CharSequence, so styled text
     * matches too. Returns null when nothing matches, so callers can use it as a waiting
     * condition.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Waits until the latest popup window is a different object from before, then returns its
     * content view. With null, the first popup shown counts; with the popup already up, only the
     * next one does.
     */
    private static View popup(PopupWindow before) throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before, 10000);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void orderReachesTheBackendAndTheHistory() throws Exception {
        WorldShaking shell = shell(true);
        WSFragmentActivity list = drawer(shell, "Vorbestellen");
        View root = list.getWindow().getDecorView();
        // The list's rows come from the backend, so the test polls for up to 20 s until a row
        // labelled Breze is drawn.
        waitFor(() -> withText(root, "Breze") != null, 20000);
        assertRoom("the date tabs", list.findViewById(WsUtilsViewIds.sliding_tabs));
        // The label has no click listener of its own; the loop that follows climbs its ancestors
        // to the first one that has a listener, which is the clickable row.
        View row = withText(root, "Breze");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Idling runs the tasks the click posted, so the product screen has been started before
        // next looks for it.
        shadowOf(Looper.getMainLooper()).idle();

        WSFragmentActivity product = next(list, WSFragmentActivity.class);
        assertEquals("the product's order button says what it does", "Order", ((Button) product.findViewById(WsUtilsViewIds.button_order)).getText().toString());
        product.findViewById(WsUtilsViewIds.button_order).performClick();
        View amount = popup(null);
        assertNotNull("the amount popup covers the product with a background", amount.getBackground());
        assertEquals("the amount popup's button says what it does", "Next", ((Button) amount.findViewById(WsUtilsViewIds.button_next)).getText().toString());
        // This holds only if Next is a direct child of the box, so a wrapper placed between them
        // would fail it.
        assertSame("Next lies in the dark box that the code gives it", amount.findViewById(WsUtilsViewIds.button_next_layout), amount.findViewById(WsUtilsViewIds.button_next).getParent());
        assertRoom("the dark box around Next", amount.findViewById(WsUtilsViewIds.button_next_layout));
        ((EditText) amount.findViewById(WsUtilsViewIds.order_amount)).setText("3");
        // Kept before Next is tapped, so the pick-up popup can later be told apart from this one.
        PopupWindow sizePopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        amount.findViewById(WsUtilsViewIds.button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WSFragmentActivity cart = next(product, WSFragmentActivity.class);
        // The total appears once the cart has loaded; the next line then requires it to be the
        // only text in the price view.
        waitFor(() -> texts(cart.findViewById(WsUtilsViewIds.price)).contains("7.50 €"), 5000);
        assertEquals("the cart sums the order", List.of("7.50 €"), texts(cart.findViewById(WsUtilsViewIds.price)));
        assertEquals("the cart's order button says what it does", "Order", ((Button) cart.findViewById(WsUtilsViewIds.button_order)).getText().toString());
        assertSame("a tap on the row's amount reaches its box", cart.findViewById(WsUtilsViewIds.amount_layout), cart.findViewById(WsUtilsViewIds.order_size).getParent());
        assertSame("the boxes that the code hides on an empty cart hold Order and the price", cart.findViewById(WsUtilsViewIds.order_button_layout), cart.findViewById(WsUtilsViewIds.button_order).getParent());
        assertSame(cart.findViewById(WsUtilsViewIds.price_layout), cart.findViewById(WsUtilsViewIds.price).getParent());
        cart.findViewById(WsUtilsViewIds.button_order).performClick();
        View time = popup(sizePopup);
        assertNotNull("the pick-up popup has a dark background under its white numbers", time.getBackground());
        time.findViewById(WsUtilsViewIds.button_order).performClick();

        // The returned list grows when the backend receives an order, so it is captured before the
        // wait and read only once it is non-empty.
        List<JsonObject> orders = stored("orders");
        waitFor(() -> !orders.isEmpty(), 20000);
        assertEquals("one order reaches the backend", 1, orders.size());
        // The request holds the order under the key order, with its products in the array items;
        // the first item must be product 211 in the amount 3 typed into the popup.
        JsonObject sent = orders.get(0).getAsJsonObject("order");
        JsonObject item = sent.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("211", item.get("content_id").getAsString());
        assertEquals(3, item.get("amount").getAsInt());
        // The trailing space in the prefix requires a time after the date, so only the day is
        // pinned and the chosen time may vary.
        assertTrue("picked up on the slot's date: " + sent, sent.get("deliverydate").getAsString().startsWith("2030-07-01 "));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);

        WSFragmentActivity.launchOrderHistoryList(shell);
        WSFragmentActivity history = next(shell, WSFragmentActivity.class);
        waitFor(() -> texts(history.findViewById(WsUtilsViewIds.recycler_view)).size() > 0, 20000);
        List<String> shown = texts(history.findViewById(WsUtilsViewIds.recycler_view));
        assertTrue("the order history lists the order: " + shown, shown.stream().anyMatch(t -> t.contains("7.50")));
    }

    /** A product put in the cart for today's slot is still in the cart when the list shows again. */
    @Test
    public void cartForTodayStaysWhenTheListShowsAgain() throws Exception {
        // The first upcoming opening slot of content 100 in the backend's stored data; changing
        // this object changes what the backend serves to the app started below.
        JsonObject slot = ((Map<String, JsonObject>) stored("contents")).get("100").getAsJsonObject("openingtimes").getAsJsonArray("next").get(0).getAsJsonObject();
        // Formatted in the device's default zone with the same yyyy-MM-dd pattern as the seed's
        // date.
        slot.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));   // the slot is today
        // Every exit from the block, including a failed assertion, restores the date in finally.
        try {
            WorldShaking shell = shell(true);
            // Built through an ActivityController from the intent of the list the drawer opened,
            // so the test can pause and resume the list itself.
            ActivityController<WSFragmentActivity> list = Robolectric.buildActivity(WSFragmentActivity.class, drawer(shell, "Vorbestellen").getIntent()).setup();
            View root = list.get().getWindow().getDecorView();
            waitFor(() -> withText(root, "Breze") != null, 20000);
            View row = withText(root, "Breze");
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            WSFragmentActivity product = next(list.get(), WSFragmentActivity.class);
            product.findViewById(WsUtilsViewIds.button_order).performClick();
            View amount = popup(null);
            ((EditText) amount.findViewById(WsUtilsViewIds.order_amount)).setText("3");
            amount.findViewById(WsUtilsViewIds.button_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            WSFragmentActivity cart = next(product, WSFragmentActivity.class);
            waitFor(() -> texts(cart.findViewById(WsUtilsViewIds.price)).contains("7.50 €"), 5000);

            // Pause then resume runs the lifecycle the list goes through when it shows again; the
            // cart read back from the shell must still hold exactly the one product.
            list.pause().resume();   // back from the cart
            assertEquals("the cart keeps today's product", 1, Order.readOrder(shell).getItems().size());
        } finally {
            slot.addProperty("date", "2030-07-01");   // the other cases keep the seed's slot
        }
    }

    /** West of UTC the date tab keeps the slot's own weekday, and a picked pick-up time goes out in UTC. */
    @Test
    public void westOfUtcTheTabKeepsItsDayAndTheTimeGoesOutInUtc() throws Exception {
        // The default zone is JVM-wide and would leak into later tests, so it is saved here and
        // restored in finally.
        TimeZone zone = TimeZone.getDefault();
        // Five hours west of UTC, 2030-07-01 at 00:00 UTC is 19:00 on 30 June local time, so a
        // date read as UTC midnight would move the tab to the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        try {
            WSFragmentActivity list = drawer(shell(true), "Vorbestellen");
            View tabs = list.findViewById(WsUtilsViewIds.sliding_tabs);
            waitFor(() -> !texts(tabs).isEmpty(), 20000);
            assertEquals(List.of("Monday, 01.07.2030"), texts(tabs));
            assertEquals("09:05 here is 14:05 in UTC", "14:05:00", TimeUtils.convertTimeToUTC(list, 9, 5));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

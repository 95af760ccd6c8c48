/*
 * Checks the voucher wallet against backend data: the list, redeeming a voucher from its detail,
 * refusing a second redeem of it, and a voucher without detail that shows its code at once. The
 * redeem helper opens a row's detail, checks that the code is hidden, taps redeem and confirms the
 * dialog. The redeem helper is called twice on the same row, and the second time the backend's
 * already-redeemed message must appear. The local row helper only searches rows that are currently
 * attached, so a row further down must be scrolled into view first.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The voucher wallet lists the app's vouchers from the backend; a voucher is redeemed from its detail, which then shows its code, and once only; a voucher without detail shows its code at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class VoucherWalletTest extends AppRun {

    @Test
    public void listsVouchersAndRedeemsOneOnce() throws Exception {
        WorldShaking shell = shell(true);
        WSFragmentActivity.launchVoucherList(shell);
        WSFragmentActivity list = next(shell, WSFragmentActivity.class);
        waitFor(() -> texts(list.findViewById(WsUtilsViewIds.recycler_view)).contains("Gratis Kaffee"), 20000);
        RecyclerView rows = list.findViewById(WsUtilsViewIds.recycler_view);
        assertTrue("the wallet shows the backend's vouchers: " + texts(rows), texts(rows).contains("Gratis Kaffee"));
        // Exactly three items, so vouchers of other apps must not be listed.
        assertEquals("the app's three vouchers are listed", 3, rows.getAdapter().getItemCount());

        View coffee = row(list, "Gratis Kaffee");
        TextView badge = coffee.findViewById(WsUtilsViewIds.badge_voucher);
        // The badge has its text set but stays GONE, since this voucher is not known to be new.
        assertTrue("the New badge has its word and stays hidden on a voucher not known to be new", "New".contentEquals(badge.getText()) && badge.getVisibility() == View.GONE);
        WSFragmentActivity detail = redeem(list, coffee);
        Set<String> redeemed = stored("redeemed");
        // The stored entry pairs the voucher's code with the user, here COFFEE1 redeemed by u1.
        waitFor(() -> redeemed.contains("COFFEE1|u1"), 20000);
        assertTrue("the backend has the voucher redeemed by the user: " + redeemed, redeemed.contains("COFFEE1|u1"));
        waitFor(() -> detail.findViewById(WsUtilsViewIds.interaction_layout).getVisibility() != View.GONE, 10000);  // the voucher's place has come
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the code fades in
        View code = detail.findViewById(WsUtilsViewIds.qr_code_layout);
        ImageView barcode = detail.findViewById(WsUtilsViewIds.qr_code);
        waitFor(() -> barcode.getDrawable() != null, 10000);
        // The barcode is drawn after redeeming, so the test waits for a drawable before asserting
        // that the code box is shown.
        assertTrue("the redeemed voucher shows its barcode", code.isShown() && barcode.getDrawable() != null);
        assertRoom("the redeemed voucher's code", code);
        View countdown = detail.findViewById(WsUtilsViewIds.countdown_layout);
        countdown.requestRectangleOnScreen(new Rect(0, 0, countdown.getWidth(), countdown.getHeight()), true);  // the user scrolls down to it
        assertRoom("the redeemed voucher's countdown", countdown);
        // Each contact button of the voucher's place must get room in the layout.
        for (int id : new int[]{WsUtilsViewIds.button_phone, WsUtilsViewIds.button_mail, WsUtilsViewIds.button_map})
            assertRoom("the voucher's place can be called, mailed and found", detail.findViewById(id));

        // The same list row is opened a second time, which gives a new detail screen whose
        // response text is watched.
        TextView response = redeem(list, coffee).findViewById(WsUtilsViewIds.response_text);
        String message = list.getString(R.string.voucher_already_redeeed);
        // The backend refuses the second redeem, and the screen is expected to show exactly this
        // string resource.
        waitFor(() -> message.contentEquals(response.getText()), 20000);
        assertEquals("a second redeem gets the app's message", message, response.getText().toString());
    }

    @Test
    public void showsTheCodeOfAVoucherWithoutDetail() throws Exception {
        WSFragmentActivity list = drawer(shell(true), "Gutscheine");
        waitFor(() -> texts(list.findViewById(WsUtilsViewIds.recycler_view)).contains("Gratis Tee"), 20000);
        assertRoom("the wallet's invite button", list.findViewById(WsUtilsViewIds.invite_menu_button));
        list.<RecyclerView>findViewById(WsUtilsViewIds.recycler_view).scrollBy(0, 2000);  // the user scrolls down to it
        row(list, "Gratis Tee").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A voucher without detail opens straight onto a screen with its code, with no redeem
        // step.
        ImageView code = next(list, WSFragmentActivity.class).findViewById(WsUtilsViewIds.qr_code);
        waitFor(() -> code.getDrawable() != null, 10000);
        assertRoom("the voucher's QR code", code);
        // The QR image's direct parent must be the qr_code_layout box.
        assertEquals("the QR lies in the box that the code shows", WsUtilsViewIds.qr_code_layout, ((View) code.getParent()).getId());
    }

    /** The wallet's row that shows the title. */
    private static View row(WSFragmentActivity list, String title) {
        // Only rows currently attached to the RecyclerView are searched, and there is no
        // scrolling, so the row must already be on screen.
        RecyclerView rows = list.findViewById(WsUtilsViewIds.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(title)) return rows.getChildAt(i);
        throw new AssertionError("no row " + title + ": " + texts(rows));
    }

    /** Opens the voucher's detail from its row and confirms its redeem button. */
    private static WSFragmentActivity redeem(WSFragmentActivity list, View row) throws InterruptedException {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WSFragmentActivity detail = next(list, WSFragmentActivity.class);
        waitFor(() -> detail.findViewById(WsUtilsViewIds.action_button) != null, 5000);
        // This also holds on a second call, because a freshly opened detail hides the code until
        // the voucher is redeemed again.
        assertEquals("the code stays hidden until the voucher is redeemed", View.GONE, detail.findViewById(WsUtilsViewIds.qr_code_layout).getVisibility());
        assertRoom("the voucher's redeem button", detail.findViewById(WsUtilsViewIds.action_button));
        detail.findViewById(WsUtilsViewIds.action_button).performClick();
        // Idling lets the confirmation dialog show, so getLatestDialog returns it and not an older
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button_yes_layout).performClick();
        // Returns as soon as yes is tapped, so callers wait for the backend's result themselves.
        return detail;
    }
}

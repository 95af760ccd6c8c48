/*
 * On a 360×640 dp mdpi screen, this test opens the "Tipps in der Nähe" entry from the shell's
 * drawer and checks that the stripe's pager holds a single page titled "Bühne am See", with room
 * for its title and its more button. It then sends a geofence-entered broadcast and checks that
 * the result panel shows the notification's title.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The location teaser stripe pages through the header links of its places; an entered geofence shows its panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LocationTeaserStripeTest extends AppRun {

    @Test
    public void pagesAndGeofencePanelHaveRoom() throws Exception {
        WSFragmentActivity page = drawer(shell(false), "Tipps in der Nähe");
        waitFor(() -> page.findViewById(WsUtilsViewIds.locationsensitivestripe_viewpager) != null, 20000);
        // This waits until the pager view exists before advancing the clock; the stripe's 250 ms
        // page timer only starts once the view is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));  // the stripe sets its pages after 250 ms
        ViewPager pager = page.findViewById(WsUtilsViewIds.locationsensitivestripe_viewpager);
        assertEquals("one page per header link", 1, pager.getAdapter().getCount());
        TextView title = pager.findViewById(WsUtilsViewIds.locationsensitivestripe_title);
        assertEquals("Bühne am See", title.getText().toString());
        assertRoom("the page's title", title);
        assertRoom("the page's more button", pager.findViewById(WsUtilsViewIds.moreButton));

        // The geofence travels as a JSON string extra holding only an id and a notificationTitle.
        // The Location from provider "gps" keeps the framework's default coordinates of 0, 0.
        Intent entered = new Intent("at.schladming-dachstein.app.broadcast");
        entered.putExtra("at.schladming-dachstein.app.geofence_entered", "{\"id\":\"g1\",\"notificationTitle\":\"Willkommen am See\"}");
        entered.putExtra("at.schladming-dachstein.app.location", new Location("gps"));
        LocalBroadcastManager.getInstance(page).sendBroadcast(entered);
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // runs only once the looper is idled here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView panelTitle = page.findViewById(WsUtilsViewIds.locationsensitivestripe_result_title);
        assertEquals("Willkommen am See", panelTitle.getText().toString());
        assertRoom("the geofence panel's title", panelTitle);
    }
}

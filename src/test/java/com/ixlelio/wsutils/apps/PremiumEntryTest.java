/*
 * Opens platform app 1100, switches to its second bottom tab and checks that it is a
 * WSPremiumFragment with its offer loaded from the backend. The purchase state never answers here,
 * so the test expects the "open premium content" text to be absent and a tap on the buy button to
 * start no activity. The screen qualifiers fix the layout size that assertRoom measures against.
 */
package com.ixlelio.wsutils.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fragments.WSPremiumFragment;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The premium tab loads its offer from the backend, but this build has no billing licence, so
 * the purchase state never answers: the offer stays locked, no premium app opens and nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumEntryTest extends AppRun {

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void premiumOfferStaysLocked() throws Exception {
        WorldShaking shell = shell(true);
        new WorldShakingAppOpener(shell).createAndOpenApp("1100");
        WSWorldShaking platform = AppPlatformTest.opened(shell);
        BottomNavigationView bar = platform.findViewById(R.id.bottom_nav);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = platform.getSupportFragmentManager().findFragmentByTag("hot_1");
        assertTrue("the premium tab is shown: " + tab, tab instanceof WSPremiumFragment && tab.isVisible());
        WSPremiumFragment premium = (WSPremiumFragment) tab;
        // Waits for the content first, then a further second with a condition that never holds, so
        // late updates to the tab have landed before the asserts.
        waitFor(() -> premium.getContent() != null, 20000);
        waitFor(() -> false, 1000);
        assertEquals("the offer is loaded from the backend", "Schlager Welt Premium", premium.getContent().getTitle());

        assertRoom("the offer's scroll view", premium.getView().findViewById(WsUtilsViewIds.scrollview));
        TextView buy = premium.getView().findViewById(WsUtilsViewIds.buy_premium_button);
        // The text for already-owned content must not appear anywhere in the tab.
        assertFalse("not owned: the premium content is not offered as open", texts(premium.getView()).contains(platform.getString(R.string.open_premium_content)));
        buy.performClick();
        // After the tap, the wait gives any purchase or open flow time to start an activity, and
        // none may be recorded.
        waitFor(() -> false, 1000);
        assertNull("no premium app is opened", shadowOf(platform).getNextStartedActivity());
    }
}

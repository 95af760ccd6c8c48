/*
 * Opens two drawer pages on a fixed 360 by 640 dp screen and checks their texts and views. The
 * first page must show each stripe's title and items and a two-page teaser pager. It must also
 * hold one child fragment of its WSMultiItemsFragment per stripe view. The second page must show
 * day tabs and the first day's events.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import com.ixlelio.schlagerradio.R;

import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The drawer's dashboard page shows its stripes (teaser, poll, event, notification) with the backend's
 * items; a multi-page entry shows a tab per sub-list and the first tab's items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DashboardTest extends AppRun {

    @Test
    public void showsTheStripesOfThePage() throws Exception {
        WorldShaking shell = shell(false);
        WSFragmentActivity page = drawer(shell, "Aktuell");
        View root = page.getWindow().getDecorView();
        List<String> want = List.of("Termine", "Schlagernacht", "Hinweise", "Bühne verlegt", "Umfragen", "Ihr Lieblingslied?");
        // The stripes' titles and items must all be present together before the checks below run.
        waitFor(() -> texts(root).containsAll(want), 20000);
        assertTrue("the stripes' titles and items are shown: " + texts(root), texts(root).containsAll(want));
        assertRoom("the event stripe's items", page.findViewById(R.id.multiitem_contentstripe_recyclerview));
        ViewPager teasers = page.findViewById(R.id.teaserimagestripe_viewpager);
        assertEquals("the teaser stripe pages through the news", 2, teasers.getAdapter().getCount());
        // findFirst().get() throws if the page holds no WSMultiItemsFragment. The first one found
        // is the one compared below.
        Fragment multi = page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WSMultiItemsFragment).findFirst().get();
        ViewGroup stripes = page.findViewById(R.id.multiitemswrapper);
        // The number of stripe views in the wrapper must equal the multi-items fragment's child
        // fragments, one fragment per stripe.
        assertEquals("the first load adds each stripe once", stripes.getChildCount(), multi.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void multiPageShowsATabPerList() throws Exception {
        WorldShaking shell = shell(false);
        WSFragmentActivity page = drawer(shell, "Programm");
        View root = page.getWindow().getDecorView();
        // Freitag and Samstag are tab titles, and Eröffnung is an event of the first tab. Finding
        // it shows that the first tab's list was filled.
        List<String> want = List.of("Freitag", "Samstag", "Eröffnung");
        waitFor(() -> texts(root).containsAll(want), 20000);
        assertTrue("the tabs and the first tab's events are shown: " + texts(root), texts(root).containsAll(want));
        assertRoom("the day tabs", page.findViewById(R.id.sliding_tabs));
        assertRoom("the first day's events", page.findViewById(R.id.pager));
    }
}

/*
 * Checks the post lists under Robolectric: the photo tab of the bottom bar, the drawer's post
 * stripes and grid, and a timeline with a header row. A RecyclerView holds views only for rows it
 * has laid out. The helpers therefore scroll to each position and idle, or measure and lay the
 * list out at a fixed size, before reading rows. Likes and flags are checked in the live
 * collections that stored returns, and a row is looked up again after every action because the
 * list may rebind its views.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Post;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import recycler.BaseViewHolder;

/** The photo tab shows the container's posts; like and flag reach the backend; a tap opens the post fullscreen. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends AppRun {

    /** The row showing this text, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // Visits each adapter position in turn, scrolling it into view and idling so the row gets
        // bound, then scans the attached children for one whose texts include the given text. If
        // no position matches, it throws an AssertionError listing the list's visible texts.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Turns a failure in row into false so it can serve as a waitFor condition; each call also
     * scrolls the list.
     */
    private static boolean shows(RecyclerView list, String text) {
        try {
            return row(list, text) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void showsLikesFlagsAndOpensPosts() throws Exception {
        List<JsonObject> posts = stored("posts");
        posts.get(0).addProperty("latitude", 48.2082);   // where the photo was taken
        posts.get(0).addProperty("longitude", 16.3738);
        WorldShaking shell = shell(true);
        // The bar's first child holds the item views; clicking the one at index 2 opens the third
        // tab, whose fragment is tagged hot_2 below.
        BottomNavigationView bar = shell.findViewById(R.id.bottom_nav);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = shell.getSupportFragmentManager().findFragmentByTag("hot_2").getView().findViewById(WsUtilsViewIds.recycler_view);
        waitFor(() -> shows(list, "Beim Konzert") && shows(list, "Willkommen bei den Fan-Fotos!"), 20000);
        assertTrue("the seed's posts are shown", shows(list, "Beim Konzert") && shows(list, "shop_staff"));
        ViewGroup board = (ViewGroup) list.getParent().getParent();
        // The three values are joined with |; the last is a visibility constant, and 8 is
        // View.GONE, so the new-posts notice must be hidden.
        assertEquals("the timeline's notices have words, the new-posts one hidden until used", "New posts|Loading more posts…|8", ((TextView) board.findViewById(R.id.new_items)).getText() + "|" + ((TextView) board.findViewById(R.id.loading_view)).getText() + "|" + board.findViewById(R.id.new_items).getVisibility());
        View user = row(list, "Beim Konzert").findViewById(WsUtilsViewIds.user_layout);
        assertRoom("the tappable user row", user);
        assertSame("the user row holds the poster's name", user, row(list, "Beim Konzert").findViewById(WsUtilsViewIds.user_name).getParent());
        // Inflated straight from their layouts with the list as parent for layout parameters, but
        // not attached or bound, so only the layouts' own nesting and texts are checked.
        View url = LayoutInflater.from(shell).inflate(R.layout.timeline_url_item, list, false), post = LayoutInflater.from(shell).inflate(R.layout.post_timeline_item, list, false);   // rows the seed doesn't reach
        assertTrue("link and post rows: the user row holds the name, Open has its word", url.findViewById(R.id.user_name).getParent() == url.findViewById(R.id.user_layout) && post.findViewById(R.id.post_user_name).getParent() == post.findViewById(R.id.user_layout) && "Open".contentEquals(((TextView) url.findViewById(R.id.button_open)).getText()));

        // The row is fetched again for every action, since the earlier view may have been rebound
        // to another position.
        row(list, "Beim Konzert").findViewById(WsUtilsViewIds.button_comment).performClick();
        // The count changes only after the backend answers, so the row is re-read on each poll
        // until it shows 1.
        waitFor(() -> texts(row(list, "Beim Konzert")).contains("1"), 20000);
        Set<String> marks = stored("marks");
        assertTrue("the like is stored: " + marks, marks.contains("like|post|1|u1"));
        assertTrue("the row shows the new count", texts(row(list, "Beim Konzert")).contains("1"));

        row(list, "Beim Konzert").findViewById(WsUtilsViewIds.button_more).performClick();
        // The menu's first item is fired through the menu's click listener, the same path a user's
        // choice takes.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        List<?> flags = stored("flags");
        waitFor(() -> !flags.isEmpty(), 20000);
        assertEquals("the flag names the post", "1", ((JsonObject) flags.get(0)).get("post_id").getAsString());

        row(list, "Beim Konzert").performClick();
        assertTrue("the post opens fullscreen", next(shell, WSPostFullscreenActivity.class).getIntent().hasExtra("post"));
    }

    /** The first row of the list, laid out tall enough to hold every row. */
    private static View firstRow(RecyclerView list) {
        // Exact specs of 1080 by 2000 px force a measure and layout pass. At 2000 px tall the list
        // has room for the seed's rows, so child 0 is the row at position 0 unless the list was
        // scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.getChildAt(0);
    }

    /** Post stripes and the post grid of the drawer: each row shows its post's image (and title), a tap opens it fullscreen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void postStripesAndGridShowAndOpenPosts() throws Exception {
        WorldShaking shell = shell(false);
        for (String page : List.of("Foto-Streifen", "Foto-Raster")) {
            WSFragmentActivity screen = drawer(shell, page);
            RecyclerView list = screen.findViewById(WsUtilsViewIds.recycler_view);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 20000);
            assertRoom(page + ": the list", list);
            assertEquals(page + ": the board's notices have words", "New posts|Loading more posts…", ((TextView) screen.findViewById(R.id.new_items)).getText() + "|" + ((TextView) screen.findViewById(R.id.loading_view)).getText());
            // The cast requires the app bar's background to be a plain colour; any other drawable
            // ends the test with a ClassCastException.
            int bar = ((ColorDrawable) screen.findViewById(R.id.app_bar_layout).getBackground()).getColor();
            assertTrue(page + ": the title stands out on the bar in the scheme's colour", bar == ThemeColorUtils.getBackgroundColorsBars(screen) && bar != ((TextView) screen.findViewById(R.id.title)).getCurrentTextColor());
            // Each poll advances the main looper clock by 250 ms and lays the list out again,
            // until the first row's image holds a bitmap.
            waitFor(() -> {   // Picasso hands over its pictures in batches after a short delay
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return ((ImageView) firstRow(list).findViewById(WsUtilsViewIds.post_image)).getDrawable() instanceof BitmapDrawable;
            }, 10000);
            View first = firstRow(list);
            ImageView image = first.findViewById(WsUtilsViewIds.post_image);
            assertTrue(page + ": the post's image is shown", image.isShown() && image.getHeight() > 0 && image.getDrawable() instanceof BitmapDrawable);
            if (page.equals("Foto-Streifen")) assertTrue("the titles are shown: " + texts(list), texts(list).containsAll(List.of("Zugabe", "Bühne am Abend")));
            first.performClick();
            // The post is handed to the fullscreen screen as a string extra, which must contain
            // the title Zugabe.
            assertTrue(page + ": the post opens fullscreen", next(screen, WSPostFullscreenActivity.class).getIntent().getStringExtra("post").contains("Zugabe"));
        }
    }

    /** A post stripe row that showed a photo post and is bound again to a link post shows the link block, not the post's. */
    @Test
    public void reusedStripeRowShowsALinkPostsBlockOnly() throws Exception {
        WorldShaking shell = shell(false);
        WSFragmentActivity screen = drawer(shell, "Foto-Streifen");
        RecyclerView list = screen.findViewById(WsUtilsViewIds.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 20000);
        // The adapter has bound this row to a photo post; the next line binds the same holder
        // again by hand to a URL post parsed with Gson.
        View row = firstRow(list);
        ((BaseViewHolder) list.getChildViewHolder(row)).onBindViewHolder(new Gson().fromJson("{\"id\": 9, \"type\": \"URL\", \"content_url\": \"https://news.example/artikel\", \"content_title\": \"Artikel\"}", Post.class), 0);
        // The expected string is 8|0, View.GONE for the post block and View.VISIBLE for the link
        // block, so a bind that kept the photo post's visibilities would fail.
        assertEquals("the post block is hidden, the link block shown", View.GONE + "|" + View.VISIBLE, row.findViewById(WsUtilsViewIds.post_content).getVisibility() + "|" + row.findViewById(WsUtilsViewIds.post_url_content).getVisibility());
    }

    /** A post timeline with header shows the app's root content as its first row, above the posts. */
    @Test
    public void timelineWithHeaderShowsTheRootContentFirst() throws Exception {
        WorldShaking shell = shell(false);
        // A menu entry built by hand: the pagetype selects the timeline with header, and the
        // container id chooses whose posts it lists.
        Menu2 menu = new Menu2(new RootSettings());
        menu.setTitle("Fotos");
        menu.setPagetype("wsposttimelinewithheader");
        menu.setContainer_id("c2500");
        WSFragmentActivity.launchFragment(shell, menu);
        WSFragmentActivity screen = next(shell, WSFragmentActivity.class);
        RecyclerView list = screen.findViewById(WsUtilsViewIds.recycler_view);
        // Three rows: the header plus the seed's two posts.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 20000);
        // The first row is recognised as the header by its follow_button.
        assertTrue("the header row comes first, then the posts: " + texts(list), firstRow(list).findViewById(R.id.follow_button) != null && texts(list).contains("Zugabe"));
    }
}

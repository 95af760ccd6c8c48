/*
 * Checks the app's content screens reached from the drawer and the start tab. Each list shows its
 * rows by title, and a tapped row starts a detail screen whose fragment type depends on the
 * content. The search screen lists only the posts that match the typed query. list() and search()
 * both force a 1080 by 20000 pixel layout, so every row is bound and findViewByPosition returns a
 * view for any position. shown() picks the top fragment to tell which screen a detail activity
 * holds, and one test adds a post to the shared stored data and removes it again in a finally
 * block.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSVideoStreamsActivity;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.objects.Content;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A content list screen of the drawer shows its rows by title, and a tapped row opens its
 * detail screen. The container search sends the typed query and lists the posts found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ContentListTest extends AppRun {

    /** The list of the screen's fragment, laid out tall enough to hold every row. */
    private static RecyclerView list(android.app.Activity screen, int id) throws InterruptedException {
        // Waits until the list is in the screen and its adapter holds at least one row, since the
        // rows arrive only after a load.
        waitFor(() -> {
            RecyclerView l = screen.findViewById(id);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 0;
        }, 20000);
        RecyclerView l = screen.findViewById(id);
        // An exact height of 20000 pixels is far more than the rows need, so the RecyclerView
        // binds all of them instead of only the few a phone screen would show.
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 20000);
        return l;
    }

    /**
     * Depth-first search in child order. It returns the first view of the given type, the root
     * itself included, or null if there is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Takes the last fragment in the manager's list as the one on screen; an empty list throws
     * IndexOutOfBoundsException.
     */
    private static Fragment shown(WSFragmentActivity screen) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void locationsListOpensTheTappedLocation() throws Exception {
        WorldShaking shell = shell(false);
        WSFragmentActivity screen = drawer(shell, "Orte");
        // The drawer's Orte entry must open a content list fragment.
        assertTrue(shown(screen) instanceof WSContentListFragment);
        RecyclerView rows = list(screen, R.id.recycler_view);
        assertTrue("row titles are shown: " + texts(rows), texts(rows).containsAll(List.of("Funkhaus", "Festplatz")));

        ContentAdapter adapter = (ContentAdapter) rows.getAdapter();
        int funkhaus = 0;
        while (!"Funkhaus".equals(adapter.get(funkhaus).getTitle())) funkhaus++;
        // A view exists for this position because list() laid out every row.
        rows.getLayoutManager().findViewByPosition(funkhaus).performClick();
        // A fixed 300 ms pause, since the condition never holds, before the started detail screen
        // is taken.
        waitFor(() -> false, 300);
        WSFragmentActivity detail = next(screen, WSFragmentActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Funkhaus"), 10000);
        assertTrue("the location detail is shown: " + shown(detail), shown(detail) instanceof WSSponsorFragment);
        assertTrue("its title is shown: " + texts(detail.getWindow().getDecorView()), texts(detail.getWindow().getDecorView()).contains("Funkhaus"));
        // The street, phone and mail views must all be shown for the location.
        assertRoom("the location's street", detail.findViewById(R.id.content_street));
        assertRoom("its phone button", detail.findViewById(R.id.button_phone));
        assertEquals("the phone button says what it does", "Call now", ((Button) detail.findViewById(R.id.button_phone)).getText().toString());
        assertRoom("its mail button", detail.findViewById(R.id.button_mail));
    }

    @Test
    public void startTabStripeOpensItsListAndThatTheArticle() throws Exception {
        WorldShaking shell = shell(false);
        // On the start tab the category stripes sit in the shell activity's own list, so no drawer
        // entry is opened.
        RecyclerView stripes = list(shell, R.id.recycler_view);
        assertTrue("the categories are shown: " + texts(stripes), texts(stripes).containsAll(List.of("News", "Orte")));

        // The first stripe is tapped, and the screen it opens is expected to list the News
        // articles.
        stripes.getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> false, 300);
        WSFragmentActivity news = next(shell, WSFragmentActivity.class);
        RecyclerView rows = list(news, R.id.recycler_view);
        assertTrue("the articles are shown: " + texts(rows), texts(rows).containsAll(List.of("Neuer Sommerhit", "Konzert im Park")));

        rows.getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> false, 300);
        WSFragmentActivity article = next(news, WSFragmentActivity.class);
        // An article opens in a web fragment; its WebView is found below by type.
        assertTrue("the article is shown: " + shown(article), shown(article) instanceof WSWebFragment);
        WebView page = find(article.getWindow().getDecorView(), WebView.class);
        // The shadow records the last URL loaded, so the check works without rendering the page.
        // Only the prefix is compared, so anything after it is allowed.
        assertTrue("its page is loaded: " + shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://media.example/files/page.html"));
    }

    @Test
    public void topicsListOpensTheTappedTopic() throws Exception {
        WorldShaking shell = shell(false);
        WSFragmentActivity screen = drawer(shell, "Themen");
        RecyclerView rows = list(screen, R.id.recycler_view);
        waitFor(() -> false, 300);   // the rows size their card after layout
        assertTrue("the topics are shown: " + texts(rows), texts(rows).containsAll(List.of("Schlager-Geschichte", "Von 1950 bis heute", "Tanzkurs")));

        ContentAdapter adapter = (ContentAdapter) rows.getAdapter();
        int dance = 0;
        while (!"Tanzkurs".equals(adapter.get(dance).getTitle())) dance++;
        rows.getLayoutManager().findViewByPosition(dance).performClick();
        waitFor(() -> false, 300);
        WSFragmentActivity topic = next(screen, WSFragmentActivity.class);
        waitFor(() -> texts(topic.getWindow().getDecorView()).contains("Tanzkurs"), 10000);
        assertTrue("the topic is shown: " + shown(topic), shown(topic) instanceof WSTopicFragment);
        assertTrue("its title is shown: " + texts(topic.getWindow().getDecorView()), texts(topic.getWindow().getDecorView()).containsAll(List.of("Tanzkurs", "Discofox für Anfänger")));
        assertRoom("the topic's title", topic.findViewById(R.id.content_title));
        assertRoom("the topic's text", topic.findViewById(R.id.content_content));
        // assertSame checks that the picture's parent is the header layout itself, not merely some
        // view.
        assertSame("the topic's picture lies in its header", topic.findViewById(R.id.image_layout), topic.findViewById(R.id.image).getParent());
    }

    @Test
    public void personsListOpensTheTappedPerson() throws Exception {
        WSFragmentActivity screen = drawer(shell(false), "Personen");
        RecyclerView rows = list(screen, R.id.recycler_view);
        assertTrue("the persons are shown: " + texts(rows), texts(rows).contains("Andrea"));
        // The click goes to the row's container_layout child rather than to the row view itself.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.container_layout).performClick();
        waitFor(() -> false, 300);
        WSFragmentActivity person = next(screen, WSFragmentActivity.class);
        waitFor(() -> texts(person.getWindow().getDecorView()).contains("Andrea"), 10000);
        assertTrue("the person is shown: " + shown(person), shown(person) instanceof WSContentFragment);
        assertRoom("the person's text", person.findViewById(R.id.content_content));
        assertRoom("the person's contact row", person.findViewById(R.id.email_layout));
    }

    @Test
    public void searchListsThePostsFound() throws Exception {
        WorldShaking shell = shell(false);
        WSFragmentActivity screen = drawer(shell, "Suche");
        assertTrue(shown(screen) instanceof WSSearchListFragment);
        // search() runs the query and lays out the list, so the counts below cover every result.
        RecyclerView rows = search(screen, "konzert");
        assertEquals("only the matching post is found", 1, rows.getAdapter().getItemCount());
        assertTrue("the found post's text is shown: " + texts(rows), texts(rows).contains("Beim Konzert"));
        assertFalse(texts(rows).contains("Willkommen bei den Fan-Fotos!"));

        // Each further search shows its own answer, none the one before.
        List<String> next = texts(search(screen, "willkommen"));
        assertTrue("the next query's post is shown, not the one before: " + next, next.contains("Willkommen bei den Fan-Fotos!") && !next.contains("Beim Konzert"));
        // A query with no match leaves the adapter empty, and the empty view then carries the text
        // checked next.
        assertEquals("a query without a match shows no post", 0, search(screen, "xyzzy").getAdapter().getItemCount());
        assertEquals("and says so", List.of("No posts found."), texts(screen.findViewById(R.id.empty_view)));
    }

    /** A query with a space and an "&" is sent whole: only the post with that phrase is found. */
    @Test
    public void searchSendsAPhraseWithAnAmpersand() throws Exception {
        // Taken from the shared stored data, so the added post is seen by the search request and
        // has to be removed afterwards.
        List<JsonObject> posts = stored("posts");
        JsonObject post = posts.get(1).deepCopy();   // the channel's "Willkommen bei den Fan-Fotos!"
        // The copy gets its own id and the phrase in both its description and its content.
        post.addProperty("id", 900);
        post.addProperty("description", "Willkommen & danke");
        post.addProperty("content", "Willkommen & danke");
        posts.add(post);
        try {
            RecyclerView rows = search(drawer(shell(false), "Suche"), "willkommen & danke");
            assertEquals("only the post with the phrase is found: " + texts(rows), 1, rows.getAdapter().getItemCount());
            assertTrue(texts(rows).contains("Willkommen & danke"));
        } finally {
            // Removing the post in finally keeps it out of other tests even when an assert above
            // fails.
            posts.remove(post);
        }
    }

    /** A video list shows its videos; a tapped one without a start date opens the video screen too. */
    @Test
    public void videoListOpensTheTappedVideo() throws Exception {
        WorldShaking shell = shell(false);
        // Starts the list directly from a Content parsed from inline JSON, with id 185 and type
        // videostreams_list, instead of going through the drawer.
        WSFragmentActivity.launchVideoStreamsList(shell, new Gson().fromJson("{\"id\": 185, \"type\": \"videostreams_list\", \"title\": \"Videos\"}", Content.class));
        WSFragmentActivity screen = next(shell, WSFragmentActivity.class);
        RecyclerView rows = list(screen, R.id.recycler_view);
        ContentAdapter adapter = (ContentAdapter) rows.getAdapter();
        int video = 0;
        while (!"Studio live".equals(adapter.get(video).getTitle())) video++;
        rows.getLayoutManager().findViewByPosition(video).performClick();
        waitFor(() -> false, 300);
        // The tap must start the video streams activity rather than another fragment screen.
        WSVideoStreamsActivity opened = next(screen, WSVideoStreamsActivity.class);
        waitFor(() -> texts(opened.getWindow().getDecorView()).contains("Studio live"), 20000);
        assertTrue("the tapped video is shown", texts(opened.getWindow().getDecorView()).contains("Studio live"));
    }

    /** Types the query, confirms it and waits for the answer (the progress bar goes). */
    private static RecyclerView search(WSFragmentActivity screen, String q) throws InterruptedException {
        EditText query = screen.findViewById(R.id.search_text);
        query.setText(q);
        // Confirms the query with a single ENTER key-down event sent to the input.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View progress = screen.findViewById(R.id.progress_bar);
        // The search counts as answered once the progress bar is no longer visible.
        waitFor(() -> progress.getVisibility() != View.VISIBLE, 20000);
        RecyclerView l = screen.findViewById(R.id.recycler_view);
        // Same forced layout as in list(), so every result row is bound before it is counted or
        // read.
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 20000);
        return l;
    }
}

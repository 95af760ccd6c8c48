/*
 * Checks the charts, album and song screens, with a real GNTAudioService created by Robolectric
 * standing in for the bound player. Each test first registers that service for the app's bind
 * intent and registers media info for the audio URL, so a tapped preview can start playing. The
 * test then queries isPlaying and getStream on the same object. The lists are measured and laid
 * out by hand at a large height, so every row is bound before row and texts search them.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The drawer's charts list shows its songs in order; a vote for one reaches the backend and is shown; a song's preview plays; an album shows its songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SongVoteTest extends AppRun {

    @Test
    public void chartsListSongsTakesAVoteAndPlaysAPreview() throws Exception {
        // The host's part: the bound service and the file the network would serve.
        Application app = RuntimeEnvironment.getApplication();
        // Creates the service directly, so the test keeps a reference to the very instance the app
        // will bind to.
        GNTAudioService service = Robolectric.buildService(GNTAudioService.class).create().get();
        Intent bind = new Intent(app, GNTAudioService.class);
        // Any bindService with an equal intent now receives this service's binder, linking the
        // app's player controls to the object asserted on below.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, GNTAudioService.class), service.onBind(bind));
        // ShadowMediaPlayer can only prepare a data source it has media info for; this gives it a
        // 180 000 ms track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/files/audio.wav"), new ShadowMediaPlayer.MediaInfo(180_000, 0));

        WorldShaking shell = shell(true);
        WSFragmentActivity charts = drawer(shell, "Charts");
        // Polls until the adapter holds exactly the three seeded songs; the null checks cover the
        // time before the view and its adapter exist.
        waitFor(() -> {
            RecyclerView l = charts.findViewById(R.id.recycler_view);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() == 3;
        }, 20000);
        RecyclerView rows = charts.findViewById(R.id.recycler_view);
        // A RecyclerView only creates children for the space it has, so an exact 1080 by 20000
        // measure makes all three rows exist at once.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        assertTrue("the songs are shown with their places: " + texts(rows),
                texts(rows).containsAll(List.of("Herzbeben", "1.", "Atemlos", "2.", "Griechischer Wein", "3.")));
        // With no votes stored, every song's share is 0.0%.
        assertTrue("with no votes yet a song shows a share of 0.0%: " + texts(row(rows, "Herzbeben")), texts(row(rows, "Herzbeben")).contains("0.0%"));

        row(rows, "Atemlos").findViewById(R.id.vote_button).performClick();
        // The set is taken after the click, and the wait below relies on the vote having been
        // stored by the time the row text changes.
        Set<String> marks = stored("marks");
        waitFor(() -> texts(row(rows, "Atemlos")).contains("You have already voted."), 20000);
        assertTrue("the vote is stored for the user: " + marks, marks.contains("vote|contentgroupitem|132|u1"));
        // After the only vote, Atemlos holds one vote of one, so its share reads 100.0%.
        assertTrue("the row shows the vote: " + texts(row(rows, "Atemlos")), texts(row(rows, "Atemlos")).containsAll(List.of("You have already voted.", "100.0%")));
        // Voting on one song leaves the other rows with their Vote button.
        assertTrue("the other rows can still be voted: " + texts(row(rows, "Herzbeben")), texts(row(rows, "Herzbeben")).contains("Vote"));

        assertEquals("its iTunes button has a word", "Buy on iTunes", ((TextView) row(rows, "Herzbeben").findViewById(R.id.itunes_buy)).getText().toString());
        ImageView mark = row(rows, "Herzbeben").findViewById(R.id.stream_play_icon);
        assertRoom("the song's play mark", mark);
        assertTrue("it has a picture", mark.getDrawable() != null);
        row(rows, "Herzbeben").findViewById(R.id.action_play).performClick();
        // Playback starts asynchronously through the bound service, so the test polls isPlaying.
        waitFor(service::isPlaying, 20000);
        assertTrue("the song's preview plays", service.isPlaying());
        // The stream now playing is the one whose row was tapped.
        assertEquals("Herzbeben", service.getStream().getName());
    }

    @Test
    public void albumShowsItsSongs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GNTAudioService service = Robolectric.buildService(GNTAudioService.class).create().get();
        Intent bind = new Intent(app, GNTAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, GNTAudioService.class), service.onBind(bind));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/files/audio.wav"), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // One seeded album is expected below, so the wait targets an adapter of exactly one item.
        WSFragmentActivity albums = drawer(shell(false), "Alben");
        waitFor(() -> {
            RecyclerView l = albums.findViewById(R.id.recycler_view);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() == 1;
        }, 20000);
        RecyclerView rows = albums.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        row(rows, "Best of").performClick();
        // The condition never holds, so the call serves as a 300 ms pause before the album screen
        // is looked up.
        waitFor(() -> false, 300);

        WSFragmentActivity album = next(albums, WSFragmentActivity.class);
        waitFor(() -> {
            RecyclerView l = album.findViewById(R.id.stream_list);
            // No null check on the list here: the album screen's layout holds stream_list from the
            // start, and only its adapter arrives later.
            return l.getAdapter() != null && l.getAdapter().getItemCount() == 2;
        }, 20000);
        View screen = album.findViewById(android.R.id.content);   // the whole screen, so the list gets the room the layout leaves it
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue("the album's songs are shown: " + texts(screen), texts(album.findViewById(R.id.stream_list)).containsAll(List.of("Lied Eins", "Lied Zwei")));
        assertTrue("under its title: " + texts(screen), texts(album.findViewById(R.id.album_header)).contains("Best of"));
        View song = row(album.findViewById(R.id.stream_list), "Lied Eins");
        assertRoom("the preview's play mark", song.findViewById(R.id.stream_play_icon));
        assertEquals("its Amazon button has a word", "Buy on Amazon", ((TextView) song.findViewById(R.id.amazon_buy)).getText().toString());
        // Tapping the song row itself, rather than its play button, opens the song's detail
        // screen.
        song.performClick();
        waitFor(() -> false, 300);
        WSFragmentActivity detail = next(album, WSFragmentActivity.class);
        // The detail fills in asynchronously; the preview control is only shown once that has
        // happened.
        waitFor(() -> detail.findViewById(R.id.action_preview_layout).isShown(), 20000);
        assertRoom("the song screen's play control", detail.findViewById(R.id.action_preview_layout));
        assertSame("its iTunes box holds the iTunes icon", detail.findViewById(R.id.action_itunes_layout), detail.findViewById(R.id.action_itunes_icon).getParent());

        // The album row captured earlier is still the one tapped, so playback starts from the
        // album list and not from the detail.
        song.findViewById(R.id.action_play).performClick();
        // The row is fetched again on each poll because rebinding after playback starts can
        // replace the view that shows the equalizer.
        waitFor(() -> service.isPlaying() && row(album.findViewById(R.id.stream_list), "Lied Eins").findViewById(R.id.equalizer_view).isShown(), 20000);
        assertTrue("the album's playing song shows its equalizer", row(album.findViewById(R.id.stream_list), "Lied Eins").findViewById(R.id.equalizer_view).isShown());
    }
}

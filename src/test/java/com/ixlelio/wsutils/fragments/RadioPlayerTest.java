/*
 * Opens the shell, switches the bottom bar to its Radio tab and works on the stream list of the
 * "hot_1" fragment. A service instance is built and registered for binding, and a one-hour media
 * info is registered for the stream URL, so the app's player can bind and play. Tapping play on
 * the unowned "Premium Radio" row must start no service and leave playback off; tapping "Schlager
 * Radio Live" must start GNTAudioService, play its URL and update the title and equalizer. The row
 * helper finds a stream's row through the adapter's data.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.worldshaking.WorldShaking;

import com.ixlelio.wsutils.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The radio tab lists the streams; picking one starts GNTAudioService and it plays.
 * A stream sold in the store stays locked while the store owns nothing for the app.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest extends AppRun {

    /** The list row of that stream (the list laid out tall enough to hold every row). */
    static View row(View fragmentView, String title) {
        // The row is found through the adapter's data rather than by text, and the list is laid
        // out at 1080 by 20000 pixels so that the matching position has a bound view.
        RecyclerView list = fragmentView.findViewById(R.id.stream_list);
        ContentAdapter adapter = (ContentAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!title.equals(((Content) adapter.get(i)).getTitle())) continue;
            // Without this explicit measure and layout, a row below the visible area would have no
            // view and findViewByPosition would return null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return list.getLayoutManager().findViewByPosition(i);
        }
        // Reached only when no item in the adapter carries that title.
        throw new AssertionError("no row " + title);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void pickingAStreamPlaysItUnlessItIsUnpaid() throws Exception {
        // The host's part: the bound service and the stream the network would serve.
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly and its binder is returned for any bind to this intent,
        // so the app works with this very instance and the test can ask it isPlaying and
        // getStream.
        GNTAudioService service = Robolectric.buildService(GNTAudioService.class).create().get();
        Intent bind = new Intent(app, GNTAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, GNTAudioService.class), service.onBind(bind));
        // ShadowMediaPlayer plays only data sources it knows; this one has a duration of 3,600,000
        // ms, one hour, and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/files/audio.wav"),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));

        WorldShaking activity = Robolectric.buildActivity(WorldShaking.class).setup().get();
        waitFor(() -> {
            BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
            return bar != null && bar.getMenu().size() > 1;
        }, 20000);
        BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
        assertEquals("Radio", String.valueOf(bar.getMenu().getItem(1).getTitle()));
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();

        waitFor(() -> {
            // The fragment is looked up by tag on each try, since the tab may not have added it
            // yet.
            WSAudioPlayerFragment f = (WSAudioPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("hot_1");
            if (f == null || f.getView() == null) return false;
            RecyclerView list = f.getView().findViewById(R.id.stream_list);
            return list.getChildCount() > 2;
        }, 20000);
        View fragmentView = activity.getSupportFragmentManager().findFragmentByTag("hot_1").getView();
        assertRoom("the stream list", fragmentView.findViewById(R.id.stream_list));

        // The paid stream is not owned (the billing stand-in, the app's empty licence), so its
        // play button leaves it silent.
        while (shadowOf(app).getNextStartedService() != null) { } // the shell's own start of the service
        row(fragmentView, "Premium Radio").findViewById(R.id.action_play).performClick();
        // The condition never holds, so the wait uses its full limit and gives a tap that would
        // start playback time to do so.
        waitFor(() -> false, 1000);
        assertFalse("the paid stream does not play", service.isPlaying());
        // The queue of started services was emptied before the tap, so any entry here would have
        // come from the paid stream's play button.
        assertNull("nothing is started for it", shadowOf(app).peekNextStartedService());
        assertEquals("its row still offers play", View.VISIBLE, row(fragmentView, "Premium Radio").findViewById(R.id.stream_play_icon).getVisibility());

        View row = row(fragmentView, "Schlager Radio Live");
        // The play icon sits inside the action_play button, so tapping that button is the same tap
        // a user makes on the icon.
        assertSame("its play button holds the play icon", row.findViewById(R.id.action_play), row.findViewById(R.id.stream_play_icon).getParent());
        row.findViewById(R.id.action_play).performClick();
        waitFor(service::isPlaying, 20000);

        // The only service start recorded since the queue was emptied is the one made for this
        // stream.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the player starts the radio service", started);
        assertEquals(GNTAudioService.class.getName(), started.getComponent().getClassName());
        assertTrue("the service plays the picked stream", service.isPlaying());
        assertEquals("https://media.example/files/audio.wav", service.getStream().getUrl());
        assertEquals("Schlager Radio Live", ((TextView) fragmentView.findViewById(R.id.actual_stream_title)).getText().toString());
        assertEquals("the row shows the equalizer", View.VISIBLE, row(fragmentView, "Schlager Radio Live").findViewById(R.id.equalizer_view).getVisibility());
        ViewGroup unlock = Robolectric.buildActivity(WSLockScreenActivity.class).setup().get().findViewById(R.id.unlock_area);   // what screen-off opens while it plays
        assertEquals("the lock screen's swipe area holds the arrows that show where to swipe", 3, unlock.getChildCount());
    }
}

/*
 * Sends a "resolve_from_json" intent with a wsyoutube content payload to the shell activity, then
 * takes the activity this starts and checks that its YouTubePlayerView receives the video id from
 * the payload.
 */
package com.ixlelio.wsutils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.youtube.player.YouTubePlayerView;
import com.ixlelio.worldshaking.WorldShaking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tapped "wsyoutube" notification opens the YouTube screen, which hands the video id to the player. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoTest extends AppRun {

    @Test
    public void youtubeNotificationPlaysTheVideo() throws Exception {
        WorldShaking shell = shell(false);
        shell.onNewIntent(new Intent("resolve_from_json")
                .putExtra("payload", "{\"type\": \"content\", \"pagetype\": \"wsyoutube\", \"content_id\": \"M7lc1UVf-VE\"}"));
        // The condition never holds, so this waits out the whole 300 ms and lets the intent
        // handling start the next activity.
        waitFor(() -> false, 300);
        WSYoutubeFullscreenActivity video = next(shell, WSYoutubeFullscreenActivity.class);
        YouTubePlayerView player = video.findViewById(WsUtilsViewIds.youtube_player);
        // The id is set on the player asynchronously, so the test polls for up to 5 s before
        // comparing.
        waitFor(() -> player.getVideoId() != null, 5000);
        assertEquals("the player loads the notified video", "M7lc1UVf-VE", player.getVideoId());
    }
}

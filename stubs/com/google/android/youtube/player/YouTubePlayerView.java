// Stand-in for the YouTube Android Player API's YouTubePlayerView (YouTubeAndroidPlayerApi, not served): no video service here; its player reports a loaded video as playing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private String videoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The id of the video last loaded, or null. */
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = new YouTubePlayer() {
            @Override
            public void loadVideo(String id) {
                videoId = id;
            }

            @Override
            public boolean isPlaying() {
                return videoId != null;
            }
        };
        // Always succeeds, unlike the real view without the YouTube app.
        post(() -> listener.onInitializationSuccess(this, player, false));
    }
}

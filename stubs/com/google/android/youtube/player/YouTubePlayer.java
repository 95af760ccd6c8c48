// Stand-in for the YouTube Android Player API's YouTubePlayer (YouTubeAndroidPlayerApi, not served).
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    boolean isPlaying();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}

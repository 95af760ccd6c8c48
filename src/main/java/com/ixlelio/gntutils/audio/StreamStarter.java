package com.ixlelio.gntutils.audio;

import android.media.MediaPlayer;

/**
 * Runs on its own thread from StreamPlayer.play: makes the stream the player's current one, hands
 * its URL to the player's fresh MediaPlayer and prepares it asynchronously, so onPrepared starts
 * it. A source that cannot be set reaches the listeners as a prepare error.
 */
public final class StreamStarter implements Runnable {

    final StreamPlayer player;
    final StreamSource stream;

    public StreamStarter(StreamPlayer streamPlayer, StreamSource streamSource) {
        player = streamPlayer;
        stream = streamSource;
    }

    @Override
    public void run() {
        MediaPlayer mediaPlayer = StreamPlayer.getAudioPlayer(player);
        try {
            // Set before setDataSource, so the stream is current even when setting the source
            // fails.
            StreamPlayer.setCurrentStream(player, stream);
            mediaPlayer.setDataSource(stream.getUrl());
            // Returns at once; the player's onPrepared starts playback, and errors reach its
            // listeners.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            player.onError(mediaPlayer, StreamPlayer.MEDIA_ERROR_KNOWN, StreamPlayer.MEDIA_ERROR_PREPARE);
        }
    }
}

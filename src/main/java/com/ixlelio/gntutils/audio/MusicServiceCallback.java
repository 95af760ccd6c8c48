/*
 * Forwards playback events to the music service's playback manager. A change of queue index
 * triggers a new play request. A metadata lookup failure updates the playback state with the
 * no-metadata error text from the service's resources.
 */
package com.ixlelio.gntutils.audio;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.audio.playback.PlaybackCallback;

import java.util.List;

public final class MusicServiceCallback implements PlaybackCallback {

    final GNTMusicService service;

    public MusicServiceCallback(GNTMusicService musicService){
        service = musicService;
    }

    @Override
    public void onCurrentQueueIndexUpdated(int queueIndex) {
        // The new index itself is not passed on; only the play request is triggered.
        GNTMusicService.getPlaybackManager(service).handlePlayRequest();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
        // No handler is available for metadata changes; this always fails
        throw null;
    }

    @Override
    public void onMetadataRetrieveError() {
        GNTMusicService.getPlaybackManager(service).updatePlaybackState(service.getString(StringResources.error_no_metadata));
    }

    @Override
    public void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue) {
        // No handler is available for queue updates; this always fails
        throw null;
    }
}

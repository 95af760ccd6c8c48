/*
 * Passes a media browser's children back once the music catalog is ready: onMusicCatalogReady asks
 * the service's music provider for the children of the stored parent ID and sends them to the
 * pending Result.
 */
package com.ixlelio.gntutils.audio;

import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.ixlelio.gntutils.audio.model.CatalogListener;

import java.util.List;

public final class CatalogResultCallback implements CatalogListener {

    final GNTMusicService service;
    final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result;
    final String parentMediaId;

    public CatalogResultCallback(GNTMusicService musicService, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> r, String s){
        service = musicService;
        result = r;
        parentMediaId = s;
    }

    @Override
    public void onMusicCatalogReady(boolean success) {
        // The success flag is ignored, so a result is sent however loading ended.
        result.sendResult(GNTMusicService.getMusicProvider(service).getChildren(parentMediaId, service.getResources()));
    }
}

/*
 * Turns broadcast intents into playback commands. onReceive matches the intent action against five
 * fixed action strings and calls the matching method on the service's PlaybackControls. A null
 * intent, a missing or unknown action, or a service without controls leads to no call. Any
 * exception is printed rather than rethrown, so a failing command never escapes onReceive.
 */
package com.ixlelio.gntutils.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MediaActionReceiver extends BroadcastReceiver {

    final GNTAudioService service;

    public MediaActionReceiver(GNTAudioService audioService){
        service = audioService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent != null) {
                if(intent.getAction() != null){
                    if(GNTAudioService.getPlaybackControls(service) != null) {
                        // A switch on a String compares with equals, so an action must match
                        // exactly, case included, to trigger a command.
                        switch (intent.getAction()) {
                            case "com.ixlelio.gntutils.audio.action.TOGGLE_PLAYBACK":
                                GNTAudioService.getPlaybackControls(service).onTogglePlayback();
                                break;
                            case "com.ixlelio.gntutils.audio.action.PLAY":
                                GNTAudioService.getPlaybackControls(service).onPlay();
                                break;
                            case "com.ixlelio.gntutils.audio.action.PAUSE":
                                GNTAudioService.getPlaybackControls(service).onPause();
                                break;
                            case "com.ixlelio.gntutils.audio.action.NEXT":
                                GNTAudioService.getPlaybackControls(service).onNext();
                                break;
                            case "com.ixlelio.gntutils.audio.action.PREV":
                                GNTAudioService.getPlaybackControls(service).onPrev();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}

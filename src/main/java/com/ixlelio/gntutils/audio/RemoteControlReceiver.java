package com.ixlelio.gntutils.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * The MEDIA_BUTTON receiver that StreamPlayer registers with the AudioManager. Headset and media
 * keys go to the PlaybackControls set on the running {@link GNTAudioService}; without a service,
 * controls or key-down event the press is ignored.
 */
public final class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // The static field is null when no service is running.
        GNTAudioService service = GNTAudioService.mAudioService;
        // Only key-down is handled; acting on the matching key-up too would fire each press twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || service == null
                || GNTAudioService.getPlaybackControls(service) == null) {
            return;
        }
        PlaybackControls controls = GNTAudioService.getPlaybackControls(service);
        switch (event.getKeyCode()) {
            // The headset hook and play/pause both toggle, since a single headset button has no
            // separate play and pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                controls.onTogglePlayback();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                controls.onPlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                controls.onPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                controls.onNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                controls.onPrev();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                controls.onStop();
                break;
            default:
                break;
        }
    }
}

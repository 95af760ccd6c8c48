/*
 * Adapts the PlaybackControls callbacks that the audio service delivers to the lock-screen
 * activity's static bridge methods. Media-button events therefore run the same actions as the
 * on-screen controls.
 */
package com.ixlelio.wsutils.lockscreen;

import com.ixlelio.gntutils.audio.PlaybackControls;

public final class MediaButtonListener implements PlaybackControls {
    final WSLockScreenActivity activity;

    public MediaButtonListener(WSLockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext() {
        WSLockScreenActivity.callPlayNext(activity);
    }

    @Override
    public void onPause() {
        // Pause goes to a full stop, not to the play/pause toggle.
        WSLockScreenActivity.callStop(activity);
    }

    @Override
    public void onPlay() {
        // Play and toggle both call the toggle, which stops instead of playing when the service is
        // already playing.
        WSLockScreenActivity.callPlayPause(activity);
    }

    @Override
    public void onPrev() {
        WSLockScreenActivity.callPlayPrevious(activity);
    }

    @Override
    public void onStop() {
        WSLockScreenActivity.callStop(activity);
    }

    @Override
    public void onTogglePlayback() {
        WSLockScreenActivity.callPlayPause(activity);
    }
}

/*
 * Applies each seek bar move directly to the music stream volume through the activity's
 * AudioManager. Progress can be used as the volume index because setupVolumeControl gives the bar
 * the stream's maximum as its max.
 */
package com.ixlelio.wsutils.lockscreen;

import android.media.AudioManager;
import android.widget.SeekBar;

public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final WSLockScreenActivity activity;

    public VolumeSeekBarListener(WSLockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AudioManager audioManager = WSLockScreenActivity.getAudioManager(activity);
        // Flags 0 leave out FLAG_SHOW_UI, so no system volume panel appears while dragging.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

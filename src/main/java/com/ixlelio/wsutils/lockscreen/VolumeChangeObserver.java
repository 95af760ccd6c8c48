/*
 * Keeps the lock screen volume bar in step with the music stream. On each change notification it
 * reads the current STREAM_MUSIC volume and writes it as the bar's progress. The code that
 * registers this observer chooses which content URI it watches.
 */
package com.ixlelio.wsutils.lockscreen;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public final class VolumeChangeObserver extends ContentObserver {
    private AudioManager mAudioManage;
    final WSLockScreenActivity activity;

    public VolumeChangeObserver(final
                                WSLockScreenActivity
                                        activity, Context context) {
        // new Handler() uses the constructing thread's Looper, so construct this object on the
        // main thread if onChange is to update the seek bar.
        super(new Handler());
        this.activity = activity;
        mAudioManage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The raw stream index becomes the progress, so the bar must use the same scale; volume 7
        // of 15 sets progress 7.
        int currentVolume = mAudioManage.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (WSLockScreenActivity.getVolumeControl(activity) != null) {
            WSLockScreenActivity.getVolumeControl(activity).setProgress(currentVolume);
        }
    }
}

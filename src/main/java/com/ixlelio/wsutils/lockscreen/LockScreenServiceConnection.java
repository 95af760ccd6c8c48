/*
 * Links the lock screen to the in-process audio service once binding completes. On connect it
 * stores the service on the activity and registers the activity's media change and media button
 * listeners. It then sets the play/pause icon from the service's playing state, hides the loading
 * wheel and marks the service as bound. Disconnecting only clears the bound flag; the stored
 * service and its listeners are left in place.
 */
package com.ixlelio.wsutils.lockscreen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.ixlelio.gntutils.audio.LocalBinder;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.wsutils.R;

public final class LockScreenServiceConnection implements ServiceConnection {
    final WSLockScreenActivity activity;

    public LockScreenServiceConnection(final
                                       WSLockScreenActivity
                                               activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast requires a local, same-process binding; any other binder type throws
        // ClassCastException here.
        LocalBinder binder = (LocalBinder) service;
        //get service
        WSLockScreenActivity.setRadioService(activity, binder.getService());

        // These calls depend on setRadioService above, because getRadioService reads back the
        // service stored there.
        WSLockScreenActivity.getRadioService(activity).addMediaChangeListener(WSLockScreenActivity.getOnMediaChangeListener(activity));
        WSLockScreenActivity.getRadioService(activity).addMediaButtonListener(WSLockScreenActivity.getOnMediaButtonListener(activity));

        // The icon shows the available action: pause while audio plays, play while it is stopped.
        if (WSLockScreenActivity.getRadioService(activity).isPlaying()) {
            ThemeColorUtils.setProminentIconColor(WSLockScreenActivity.getActivity(activity), WSLockScreenActivity.getPlayPauseButton(activity), R.drawable.icon_pause_filled);
        } else {
            ThemeColorUtils.setProminentIconColor(WSLockScreenActivity.getActivity(activity), WSLockScreenActivity.getPlayPauseButton(activity), R.drawable.ic_icon_play_filled);
        }
        WSLockScreenActivity.getLoadingWheel(activity).setVisibility(View.GONE);
        // The bound flag becomes true only after every step above has finished without throwing.
        WSLockScreenActivity.setMusicServiceBound(activity, true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the service's process is lost, not after a normal unbindService.
        WSLockScreenActivity.setMusicServiceBound(activity, false);
    }
}

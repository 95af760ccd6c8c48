/*
 * Mirrors audio player events onto the lock screen: the play/pause icon, loading wheel, subtitle
 * and the ongoing notification. onStart, onPause and onStop switch the icon and set the shared
 * static flag BaseWSActivity.hasLockScreen. onGotStreamInfo posts stream metadata to the UI
 * thread, where updateFromStreamInfo refreshes the subtitle and notification. After each
 * notification update the builder is pushed through the radio service and also stored in the
 * static BaseWSActivity.BUILDER. Only onError and onGotStreamInfo switch to the UI thread; the
 * other callbacks change views on whatever thread calls them.
 */
package com.ixlelio.wsutils.lockscreen;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;

import com.ixlelio.gntutils.audio.PlayerListener;
import com.ixlelio.gntutils.audio.StreamInfo;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.base.BaseWSActivity;

public final class WSLockScreenPlayerListener implements PlayerListener {
    final WSLockScreenActivity activity;

    public WSLockScreenPlayerListener(final WSLockScreenActivity activity) {
        this.activity = activity;
    }

    private void updateFromStreamInfo(StreamInfo streamInfo) {
        try {
            // The large icon comes from the image view's current drawable; if that is not a
            // BitmapDrawable, such as a placeholder, the cast throws and is logged, and the
            // previous icon stays.
            WSLockScreenActivity.getBuilder(activity).setLargeIcon(((BitmapDrawable) WSLockScreenActivity.getImage(activity).getDrawable()).getBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // An empty title leaves the last shown subtitle in place; getStreamTitle() must not return
        // null, since equals is called on it.
        if (!streamInfo.getStreamTitle().equals("")) {
            WSLockScreenActivity.getSubTitle(activity).setText(Html.fromHtml(streamInfo.getStreamTitle()));
        }

        // The notification changes only while content is set and the service is playing, so a
        // title that arrives during a pause leaves the pause text showing.
        if (WSLockScreenActivity.getContent(activity) != null && WSLockScreenActivity.getRadioService(activity).isPlaying()) {
            if (WSLockScreenActivity.getBuilder(activity) != null) {
                WSLockScreenActivity.getBuilder(activity).setOngoing(true);
                WSLockScreenActivity.getBuilder(activity).setContentTitle(WSLockScreenActivity.getContent(activity).getTitle());
                WSLockScreenActivity.getBuilder(activity).setContentText(streamInfo.getStreamTitle());
                WSLockScreenActivity.getRadioService(activity).updateNotification(WSLockScreenActivity.getBuilder(activity));
                // The builder is also kept in the static field, so code outside this activity can
                // reach the latest notification state.
                BaseWSActivity.BUILDER = WSLockScreenActivity.getBuilder(activity);
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        WSLockScreenActivity.getLoadingWheel(activity).setVisibility(View.GONE);
        // The flag is cleared right away on the calling thread, before the posted UI work runs.
        BaseWSActivity.hasLockScreen = false;
        if (WSLockScreenActivity.getActivity(activity) != null) {

            WSLockScreenActivity.getActivity(activity).runOnUiThread(() -> {
                try {
                    ThemeColorUtils.setProminentIconColor(WSLockScreenActivity.getActivity(activity), WSLockScreenActivity.getPlayPauseButton(activity), R.drawable.ic_icon_play_filled);
                    // The code pair selects the message: (-11, -21) shows the prepare-failure
                    // text, (-11, -11) the time-out text, and any other pair the generic failure
                    // text.
                    if (what == -11 && extra == -21) {
                        ToastUtils.showToast(WSLockScreenActivity.getActivity(activity), WSLockScreenActivity.getActivity(activity).getString(StringResources.failure_prepare));
                    } else if (what == -11 && extra == -11) {
                        ToastUtils.showToast(WSLockScreenActivity.getActivity(activity), WSLockScreenActivity.getActivity(activity).getString(StringResources.failure_time_out));
                    } else {
                        ToastUtils.showToast(WSLockScreenActivity.getActivity(activity), WSLockScreenActivity.getActivity(activity).getString(StringResources.failure));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onGotStreamInfo(StreamInfo streamInfo) {
        if (WSLockScreenActivity.getActivity(activity) != null) {
            try {
                // This catch covers only the posting; an exception inside updateFromStreamInfo is
                // thrown later on the UI thread and is not caught here.
                WSLockScreenActivity.getActivity(activity).runOnUiThread(() -> updateFromStreamInfo(streamInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // Only buffering start and end change the view; all other info codes are ignored.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                WSLockScreenActivity.getLoadingWheel(activity).setVisibility(View.VISIBLE);
                break;
            }

            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                WSLockScreenActivity.getLoadingWheel(activity).setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        try {
            ThemeColorUtils.setProminentIconColor(WSLockScreenActivity.getActivity(activity), WSLockScreenActivity.getPlayPauseButton(activity), R.drawable.ic_icon_play_filled);
            WSLockScreenActivity.getLoadingWheel(activity).setVisibility(View.GONE);
            BaseWSActivity.hasLockScreen = false;
            // Without a builder the icon and flag still change, but no notification update is
            // sent.
            if (WSLockScreenActivity.getBuilder(activity) != null) {
                WSLockScreenActivity.getBuilder(activity).setContentText(activity.getString(StringResources.pause));
                WSLockScreenActivity.getRadioService(activity).updateNotification(WSLockScreenActivity.getBuilder(activity));
                BaseWSActivity.BUILDER = WSLockScreenActivity.getBuilder(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        try {
            ThemeColorUtils.setProminentIconColor(WSLockScreenActivity.getActivity(activity), WSLockScreenActivity.getPlayPauseButton(activity), R.drawable.icon_pause_filled);
            WSLockScreenActivity.getLoadingWheel(activity).setVisibility(View.GONE);
            BaseWSActivity.hasLockScreen = true;
            if (WSLockScreenActivity.getBuilder(activity) != null) {
                WSLockScreenActivity.getBuilder(activity).setContentText(WSLockScreenActivity.getActivity(activity).getString(StringResources.playing));
                // The notification is rebuilt with the playing text and stored for other code,
                // matching what onPause does with the pause text.
                WSLockScreenActivity.getRadioService(activity).updateNotification(WSLockScreenActivity.getBuilder(activity));
                BaseWSActivity.BUILDER = WSLockScreenActivity.getBuilder(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Unlike onPause and onStart, this has no try block and leaves the notification unchanged;
        // only the icon, wheel and flag are reset.
        ThemeColorUtils.setProminentIconColor(WSLockScreenActivity.getActivity(activity), WSLockScreenActivity.getPlayPauseButton(activity), R.drawable.ic_icon_play_filled);
        WSLockScreenActivity.getLoadingWheel(activity).setVisibility(View.GONE);
        BaseWSActivity.hasLockScreen = false;
    }
}

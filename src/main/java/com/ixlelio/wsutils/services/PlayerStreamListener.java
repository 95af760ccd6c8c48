/*
 * Receives playback events from the audio service for one MiniPlayerConnection and mirrors them on
 * its floating bar. Every callback gets the bar, activity, service and shared image target through
 * MiniPlayerConnection's static accessors. A start shows the bar, title, pause icon and stream
 * images in the same way as onServiceConnected. Stop and error hide the bar and restore the play
 * icon, buffering info toggles a loading wheel, and stream metadata is passed to
 * StreamTitleUpdater on the UI thread.
 */
package com.ixlelio.wsutils.services;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.audio.PlayerListener;
import com.ixlelio.gntutils.audio.StreamInfo;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.BlurTransformation;

public final class PlayerStreamListener implements PlayerListener {

  /**
   * Package-visible so the runnables this listener creates can reach the same connection.
   */
  final MiniPlayerConnection connection;

  public PlayerStreamListener(MiniPlayerConnection connection) {
    this.connection = connection;
  }

  @Override
  public void onError(int what, int extra) {
    // Hides the bar unless it is already gone; the icon reset then goes through runOnUiThread, and
    // only when an activity is set.
    if (MiniPlayerConnection.getPlayerPopUp(connection).getVisibility() != View.GONE) {
      MiniPlayerConnection.getPlayerPopUp(connection)
          .startAnimation(AnimationUtils.loadAnimation(MiniPlayerConnection.getActivity(connection),
              AnimationIds.wsworldshaking_fade_in));
      MiniPlayerConnection.getPlayerPopUp(connection).setVisibility(View.GONE);
    }

    if (MiniPlayerConnection.getActivity(connection) != null) {
      MiniPlayerConnection.getActivity(connection).runOnUiThread(new ShowPlayIconRunnable(this));
    }
  }

  @Override
  public void onGotStreamInfo(final StreamInfo streamInfo) {
    // Posted through runOnUiThread so the title view changes on the main thread whatever thread
    // reports the metadata; an activity must be set or this throws.
    MiniPlayerConnection.getActivity(connection).runOnUiThread(new StreamTitleUpdater(this, streamInfo));
  }

  @Override
  public void onInfo(int what, int extra) {
    // Only the two buffering codes are handled: start shows the loading wheel and end hides it;
    // any other info code is ignored.
    switch (what) {
      case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.loading_wheel)
            .setVisibility(View.VISIBLE);
        break;
      case MediaPlayer.MEDIA_INFO_BUFFERING_END:
        MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.loading_wheel)
            .setVisibility(View.GONE);
        break;
      default:
    }
  }

  @Override
  public void onPause() {
    ThemeColorUtils.setProminentIconColor(MiniPlayerConnection.getActivity(connection),
        (ImageView) MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.play_pause),
        R.drawable.icon_pause_filled);
  }

  @Override
  public void onStart() {
    // The fade-in runs only when the bar is not already visible, so repeated starts do not replay
    // it.
    if (MiniPlayerConnection.getPlayerPopUp(connection).getVisibility() != View.VISIBLE) {
      MiniPlayerConnection.getPlayerPopUp(connection)
          .startAnimation(AnimationUtils.loadAnimation(MiniPlayerConnection.getActivity(connection),
              AnimationIds.wsworldshaking_fade_in));
      MiniPlayerConnection.getPlayerPopUp(connection).setVisibility(View.VISIBLE);
      MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.stream_info)
          .setSelected(true);
    }

    // One try covers the title, icon and image steps, so a missing stream stops at the first
    // failing step and is only printed.
    try {
      ((TextView) MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.stream_info))
          .setText(
              MiniPlayerConnection.getConnectedService(connection).getStream().getName() + " "
                  + MiniPlayerConnection.getActivity(connection).getString(StringResources.playing));
      ThemeColorUtils.setProminentIconColor(MiniPlayerConnection.getActivity(connection),
          (ImageView) MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.play_pause),
          R.drawable.icon_pause_filled);

      // Same image rule as onServiceConnected: a null or empty URL hides the image; otherwise the
      // shared target receives the plain image and the background gets a blurred copy (radius 20,
      // sampling 10).
      if (MiniPlayerConnection.getConnectedService(connection).getStream().getImage() != null
          && !MiniPlayerConnection.getConnectedService(connection).getStream().getImage().isEmpty()) {

        MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.stream_image)
            .setVisibility(View.VISIBLE);
        ImageView background = MiniPlayerConnection.getPlayerPopUp(connection)
            .findViewById(WsUtilsViewIds.blurred_background);

        if (MiniPlayerConnection.getActivity(connection) != null) {
          Picasso
              .get()
              .load(MiniPlayerConnection.getConnectedService(connection).getStream().getImage())
              .into(MiniPlayerConnection.getTarget(connection));

          RequestCreator requestCreator = Picasso
              .get()
              .load(MiniPlayerConnection.getConnectedService(connection).getStream().getImage());
          requestCreator.transform(new BlurTransformation(MiniPlayerConnection.getActivity(connection), 20, 10));
          requestCreator.into(background, null);
        }
      } else {
        MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.stream_image)
            .setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStop() {
    // Stop hides the bar with the fade-out if it is shown, and always restores the play icon.
    if (MiniPlayerConnection.getPlayerPopUp(connection).getVisibility() != View.GONE) {
      MiniPlayerConnection.getPlayerPopUp(connection)
          .startAnimation(AnimationUtils.loadAnimation(MiniPlayerConnection.getActivity(connection),
              AnimationIds.wsworldshaking_fade_out));
      MiniPlayerConnection.getPlayerPopUp(connection).setVisibility(View.GONE);
    }

    ThemeColorUtils.setProminentIconColor(MiniPlayerConnection.getActivity(connection),
        (ImageView) MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.play_pause),
        R.drawable.ic_icon_play_filled);
  }
}

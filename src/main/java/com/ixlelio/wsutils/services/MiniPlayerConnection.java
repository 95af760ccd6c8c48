/*
 * Binds a small floating player bar to a GNTAudioService and keeps it in step with playback. The
 * constructor picks the bar's background and icon colours from RootSettings. When the service
 * connects, onServiceConnected reads the current stream and fades the bar in or out. It loads the
 * stream image into a Picasso Target and a blurred copy into the background, then registers a
 * PlayerStreamListener for later changes and a StopClickListener on the play/pause button. Those
 * helper classes reach back through the static accessors, so they share this activity, bar view,
 * service and Target.
 */
package com.ixlelio.wsutils.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.Style;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.LocalBinder;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import androidx.core.content.res.ResourcesCompat;
import jp.wasabeef.picasso.transformations.BlurTransformation;

public final class MiniPlayerConnection implements ServiceConnection {

  private static final String TAG = "com.ixlelio.wsutils.services.g";
  private Activity mActivity;
  private GNTAudioService mService;
  private View mPlayerPopUp;
  /**
   * Held in a field because Picasso keeps only a weak reference to a Target; this one instance
   * serves every image load here and in PlayerStreamListener.
   */
  private Target mTarget;
  private Style mStyle;

  public MiniPlayerConnection(Activity activity, View playerPopUp, RootSettings rootSettings) {

    // Created before the null checks, so the target exists even when the bar or activity is
    // missing.
    mTarget = new StreamImageTarget(this);

    // If either argument is null the bar, activity and style stay unset, and the later view work
    // in onServiceConnected throws and is only printed.
    if (playerPopUp != null && activity != null){
      mPlayerPopUp = playerPopUp;
      mPlayerPopUp.setOnClickListener(new PopUpClickListener(this));
      mActivity = activity;

      // The dark translucent colour is the default; only a WHITE or LIGHT scheme switches to the
      // light translucent one and recolours the title text and play icon.
      int color = ResourcesCompat.getColor(mActivity.getResources(), ColorResources.BlackTransparent, null);

      if (rootSettings != null) {
        if (rootSettings.getSettings().getStyle() != null) {

          mStyle = rootSettings.getSettings().getStyle();
          if (mStyle != null && (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.WHITE) ||
                  mStyle.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT))) {

            color = ResourcesCompat.getColor(mActivity.getResources(), ColorResources.WhiteTransparent, null);
            ThemeColorUtils.setTitleTextColor(((TextView) mPlayerPopUp
                    .findViewById(WsUtilsViewIds.stream_info)));
            ThemeColorUtils.setProminentIconColor(mActivity,
                    ((ImageView) mPlayerPopUp
                            .findViewById(WsUtilsViewIds.play_pause)),
                    R.drawable.ic_icon_play_filled);
          }
        }
      }

      // Runs whenever the bar exists, so the background is always set: dark unless a WHITE or
      // LIGHT style was found.
      mPlayerPopUp.findViewById(WsUtilsViewIds.background).setBackgroundColor(color);
    }
  }

  // Static accessors used by the listener classes of this package.
  public static GNTAudioService getConnectedService(MiniPlayerConnection connection) {
    return connection.mService;
  }

  /**
   * Returns null until onServiceConnected has stored the service.
   */
  public GNTAudioService getService() {
    if (mService != null) {
      return mService;
    }
    return null;
  }

  public static View getPlayerPopUp(MiniPlayerConnection connection) {
    return connection.mPlayerPopUp;
  }

  public static Target getTarget(MiniPlayerConnection connection) {
    return connection.mTarget;
  }

  public static Activity getActivity(MiniPlayerConnection connection) {
    return connection.mActivity;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {

    try {
      // The binder must be the service's LocalBinder; any other type throws here, the outer catch
      // prints it, and mService keeps its previous value.
      mService = ((LocalBinder) service).getService();

      // When the service is playing, the bar fades in only if it is not already visible, so
      // repeated connects do not replay the animation.
      if (mService.isPlaying()) {
        if (mPlayerPopUp.getVisibility() != View.VISIBLE) {
          mPlayerPopUp.startAnimation(
                  AnimationUtils.loadAnimation(mActivity, AnimationIds.wsworldshaking_fade_in));
          mPlayerPopUp.setVisibility(View.VISIBLE);
          mPlayerPopUp.findViewById(WsUtilsViewIds.stream_info).setSelected(true);
        }

        // The inner try means a missing stream or image failure still lets the listeners below be
        // registered.
        try {

          // A null or empty image URL hides the stream image view.
          if (mService.getStream().getImage() != null &&
                  !mService.getStream().getImage().isEmpty()) {

            mPlayerPopUp.findViewById(WsUtilsViewIds.stream_image).setVisibility(View.VISIBLE);
            ImageView background = mPlayerPopUp.findViewById(WsUtilsViewIds.blurred_background);

            if (mActivity != null) {
              // The same URL is loaded twice: once plainly through mTarget into the stream image,
              // and once through BlurTransformation (radius 20, sampling 10) into the blurred
              // background view.
              Picasso
                      .get()
                      .load(mService.getStream().getImage())
                      .into(mTarget);

              RequestCreator requestCreator = Picasso
                      .get()
                      .load(mService.getStream().getImage());
              requestCreator.transform(new BlurTransformation(mActivity, 20, 10));
              requestCreator.into(background, null);
            }
          } else {
            mPlayerPopUp.findViewById(WsUtilsViewIds.stream_image).setVisibility(View.GONE);
          }

          // While playing, the button shows the pause icon, and the title reads the stream name, a
          // space, then the playing string resource.
          ThemeColorUtils.setProminentIconColor(mActivity,
                  (ImageView) mPlayerPopUp.findViewById(WsUtilsViewIds.play_pause),
                  R.drawable.icon_pause_filled);

          ((TextView) mPlayerPopUp.findViewById(WsUtilsViewIds.stream_info))
                  .setText(mService.getStream().getName() + " " +
                          mActivity.getString(StringResources.playing));

        } catch (Exception e) {
          e.printStackTrace();
        }

      } else {

        // When the service is not playing, the bar fades out if it is not already gone, and the
        // button shows the play icon.
        if (mPlayerPopUp.getVisibility() != View.GONE) {
          mPlayerPopUp.startAnimation(
                  AnimationUtils.loadAnimation(mActivity, AnimationIds.wsworldshaking_fade_out));
          mPlayerPopUp.setVisibility(View.GONE);
        }

        ThemeColorUtils.setProminentIconColor(mActivity,
                (ImageView) mPlayerPopUp.findViewById(WsUtilsViewIds.play_pause),
                R.drawable.ic_icon_play_filled);
      }

      // Registered whatever the playback state, so later start, stop and metadata events drive the
      // bar from here on.
      mService.addMediaChangeListener(new PlayerStreamListener(this));
      mPlayerPopUp.findViewById(WsUtilsViewIds.play_pause).setOnClickListener(new StopClickListener(this));

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Nothing is cleared on disconnect; mService keeps the last connected service.
   */
  @Override
  public void onServiceDisconnected(ComponentName name) {

  }
}

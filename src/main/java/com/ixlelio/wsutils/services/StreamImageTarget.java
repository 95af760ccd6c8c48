/*
 * Picasso target that places the stream artwork into the mini player's stream image view. Each of
 * the three callbacks (placeholder, loaded bitmap and failure drawable) looks up that same view
 * through the connection. Each prints and swallows any exception, such as a bar that was never
 * set.
 */
package com.ixlelio.wsutils.services;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixlelio.wsutils.WsUtilsViewIds;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class StreamImageTarget implements Target {

  /**
   * The connection owns this target through a field, which keeps it reachable while Picasso's load
   * is in flight.
   */
  final MiniPlayerConnection connection;

  public StreamImageTarget(MiniPlayerConnection connection) {
    this.connection = connection;
  }

  @Override
  public void onBitmapFailed(Exception exception, Drawable errorDrawable) {
    try {
      ((ImageView) MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.stream_image))
          .setImageDrawable(errorDrawable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    try {
      ((ImageView) MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.stream_image))
          .setImageBitmap(bitmap);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {
    try {
      ((ImageView) MiniPlayerConnection.getPlayerPopUp(connection).findViewById(WsUtilsViewIds.stream_image))
          .setImageDrawable(placeHolderDrawable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

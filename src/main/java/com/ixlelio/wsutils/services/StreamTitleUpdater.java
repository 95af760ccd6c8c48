/*
 * Runnable that updates the mini player's title text from stream metadata on the UI thread.
 */
package com.ixlelio.wsutils.services;

import android.widget.TextView;

import com.ixlelio.gntutils.audio.StreamInfo;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;

public final class StreamTitleUpdater implements Runnable {

  final PlayerStreamListener listener;
  final StreamInfo info;

  public StreamTitleUpdater(PlayerStreamListener listener, StreamInfo info) {
    this.listener = listener;
    this.info = info;
  }

  @Override
  public void run() {
    try {
      TextView textView;

      // With metadata, an empty title leaves the text alone, a different title replaces it and an
      // equal one is skipped. For example, "Song A" over "Radio X playing" replaces it, and a
      // second "Song A" event changes nothing. With null metadata the text falls back to the
      // stream name plus the playing string resource.
      if (info != null) {
        if (info.getStreamTitle().equals(""))
          return;

        if (!info.getStreamTitle()
            .equals(
                ((TextView) MiniPlayerConnection.getPlayerPopUp(listener.connection)
                    .findViewById(WsUtilsViewIds.stream_info))
                    .getText().toString())) {

          textView = MiniPlayerConnection.getPlayerPopUp(listener.connection).findViewById(WsUtilsViewIds.stream_info);
          textView.setText(info.getStreamTitle());
          return;
        }

        return;
      }

      textView = MiniPlayerConnection.getPlayerPopUp(listener.connection).findViewById(WsUtilsViewIds.stream_info);
      textView.setText(MiniPlayerConnection.getConnectedService(listener.connection).getStream().getName() + " "
          + MiniPlayerConnection.getActivity(listener.connection).getString(StringResources.playing));
    } catch (Exception e) {
      // A null stream title, a missing view or a missing stream all end here and are only printed.
      e.printStackTrace();
    }
  }
}

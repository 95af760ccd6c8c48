package com.ixlelio.gntutils.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Stops the stream when the network is lost and plays the same stream again once it is back. A
 * missing extra counts as connected.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    final StreamPlayer player;
    /**
     * Set only when this receiver stopped a playing stream, so a reconnect never restarts a stream
     * the user stopped.
     */
    private boolean mStoppedByNetworkLoss = false;

    public ConnectivityReceiver(StreamPlayer streamPlayer) {
        player = streamPlayer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (noConnectivity) {
            if (player.isPlaying()) {
                mStoppedByNetworkLoss = true;
                player.stop();
            }
        } else if (mStoppedByNetworkLoss) {
            mStoppedByNetworkLoss = false;
            // Plays again the stream that was current when the network went; with none, nothing
            // happens.
            StreamSource stream = StreamPlayer.getCurrentStream(player);
            if (stream != null) {
                player.play(stream);
            }
        }
    }
}

package com.ixlelio.util;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Adapts the Google API connection callbacks to two functions.
 */
public final class ConnectionCallbacksImpl implements GoogleApiClient.ConnectionCallbacks
{

    final r9.l_2 connected;
    final r9.l_2 suspended;

    public ConnectionCallbacksImpl(r9.l_2 connected, r9.l_2 suspended) {
        this.connected = connected;
        this.suspended = suspended;
    }

    @Override
    public void onConnected(Bundle bundle) {
        this.connected.invoke(bundle);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The int cause is boxed when it is passed to the function.
        this.suspended.invoke(cause);
    }
}

/*
 * Adapts GoogleApiClient connection events to two Kotlin functions: a connection passes its Bundle
 * to connected, and a suspension passes its cause to suspended, boxed as an Integer. Nothing else
 * is done here, so each function owns all of the handling.
 */
package com.ixlelio.util;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import kotlin.jvm.functions.Function1;

public final class ConnectionCallbacksImpl implements GoogleApiClient.ConnectionCallbacks
{

    final Function1 connected;
    final Function1 suspended;

    public ConnectionCallbacksImpl(Function1 connected, Function1 suspended) {
        this.connected = connected;
        this.suspended = suspended;
    }

    @Override
    public void onConnected(Bundle bundle) {
        this.connected.invoke(bundle);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        this.suspended.invoke(cause);
    }
}

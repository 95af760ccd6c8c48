/*
 * Forwards a failed GoogleApiClient connection to the static notifyConnectionFailed helper, which
 * receives the Function1 given at construction together with the ConnectionResult.
 */
package com.ixlelio.util;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import kotlin.jvm.functions.Function1;

public final class ConnectionFailedForwarder implements
        GoogleApiClient.OnConnectionFailedListener
{

    public final Function1 callback;
    public ConnectionFailedForwarder(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        com.ixlelio.util.LocationUtilsKt.notifyConnectionFailed(callback, result);
    }
}

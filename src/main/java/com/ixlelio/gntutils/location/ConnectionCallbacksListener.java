/*
 * Bridges GoogleApiClient connection events to a LocationHelper through its static accessors. On
 * connection it starts periodic fused updates and then reads the last known fix; on suspension it
 * stops the updates.
 */
package com.ixlelio.gntutils.location;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ConnectionCallbacksListener implements GoogleApiClient.ConnectionCallbacks {

    final LocationHelper helper;

    public ConnectionCallbacksListener(LocationHelper helper) {
        this.helper = helper;
    }

    public void onConnected(Bundle bundle) {
        LocationHelper.startUpdates(helper);
        // The one-shot fetch needs a Context, so it is skipped when the helper holds no Activity,
        // as with the no-argument constructor.
        if (LocationHelper.getActivity(helper) != null) {
            LocationHelper.fetchLocation(helper, LocationHelper.getActivity(helper).getApplicationContext());
        }
    }

    public void onConnectionSuspended(int cause) {
        LocationHelper.stopUpdates(helper);
    }
}

/*
 * Reacts to a failed GoogleApiClient connection for a LocationHelper. When the failure has a
 * resolution, it launches it from the helper's Activity and marks this in the shared static
 * RESOLVING_ERROR flag. If the resolution intent cannot be sent, it simply reconnects. Otherwise
 * it clears the flag and shows an error dialog for the failure code.
 */
package com.ixlelio.gntutils.location;

import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixlelio.gntutils.DialogUtils;

public final class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {

    final LocationHelper helper;

    public ConnectionFailedHandler(LocationHelper helper) {
        this.helper = helper;
    }

    public void onConnectionFailed(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                // The flag is set before launching, so it already reads true while the resolution
                // screen is up. The Activity gets the outcome under request code
                // GOOGLE_API_REQUEST_RESOLVE_ERROR (1001).
                LocationHelper.RESOLVING_ERROR = true;
                result.startResolutionForResult(LocationHelper.getActivity(helper), LocationHelper.GOOGLE_API_REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                LocationHelper.getClient(helper).connect();
            }
        } else {
            // Show an error dialog for the failure code
            LocationHelper.RESOLVING_ERROR = false;
            DialogUtils.createErrorDialog(LocationHelper.getActivity(helper), result.getErrorCode()).show();
        }
    }
}

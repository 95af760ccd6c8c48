/*
 * Broadcast receiver that copies the no-connectivity flag of each connectivity broadcast into
 * CameraFiles; when the extra is missing the flag is set to false.
 */
package com.ixlelio.gntutils.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public final class ConnectivityReceiver extends BroadcastReceiver {

    public ConnectivityReceiver() {
    }

    @Override
    public void onReceive(Context anContext, Intent anIntent) {
        final boolean noConnectivity =
                anIntent.getBooleanExtra( ConnectivityManager.EXTRA_NO_CONNECTIVITY, false );
        CameraFiles.setNoConnectivity( noConnectivity );
    }

}

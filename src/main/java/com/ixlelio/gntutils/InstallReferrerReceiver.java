package com.ixlelio.gntutils;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import java.net.URLDecoder;
import java.util.HashMap;

public final class InstallReferrerReceiver {
    /**
     * Called when the setup of the install referrer service has finished.
     * On success the referrer parameters are passed to the registered callback,
     * afterwards the connection is closed.
     *
     * @param responseCode The response status of the service setup. One of:
     *                     * 0 (OK)
     *                     * 1 (SERVICE_UNAVAILABLE)
     *                     * 2 (FEATURE_NOT_SUPPORTED)
     *                     * 3 (DEVELOPER_ERROR)
     *                     * 4 (PERMISSION_ERROR)
     */
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case 0:
                // Connection established.
                //get referrer details:
                try {
                    // The close steps below share this try, so an exception thrown here skips them
                    // and only prints the stack trace.
                    String referrerUrl = ((Bundle) InstallReferrerHolder.getReferrerClient().a().a).getString("install_referrer");
                    HashMap<String, String> map = new HashMap<>();
                    try {
                        // "a=1&b=2" yields {a=1, b=2}. A pair without "=" or a null referrer
                        // throws inside this try, so parsing stops and the callback is not called.
                        // "a=b=c" stores only a=b.
                        String[] pairs = referrerUrl.split("&");
                        for (String pair : pairs) {
                            String[] splitted = pair.split("=");
                            map.put(URLDecoder.decode(splitted[0], LocationKeys.UTF8), URLDecoder.decode(splitted[1], LocationKeys.UTF8));
                            Logger.info("" + (int) 0, splitted[0] + "=" + splitted[1]);
                        }
                        // This is only reached once every pair has parsed. A null callback throws
                        // and is swallowed by the inner catch.
                        InstallReferrerHolder.getCallback().referrerReceived(map);
                    } catch (Exception e) {
                    }
                    // close the connection to the service
                    c3.c_2 client = (c3.c_2) InstallReferrerHolder.getReferrerClient();
                    // State 3 marks the client as closed, and listen reports code 3 for a client
                    // already in that state.
                    client.a = 3;
                    if (client.d != null) {
                        MediaBrowserCompat.h("Unbinding from service.");
                        // Unbinding happens only when a connection is held, and clearing it
                        // afterwards prevents a second unbind.
                        client.b.unbindService(client.d);
                        client.d = null;
                    }
                    client.c = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 2 falls through to code 1, so both close the client the same way. Codes 3 and 4
            // match no case and leave the client open.
            case 2:
                // API not available on the current Play Store app.
            case 1:
                // Connection couldn't be established.
                c3.c_2 client = (c3.c_2) InstallReferrerHolder.getReferrerClient();
                client.a = 3;
                if (client.d != null) {
                    MediaBrowserCompat.h("Unbinding from service.");
                    client.b.unbindService(client.d);
                    client.d = null;
                }
                client.c = null;
                break;
        }
    }

    /**
     * Called when the connection to the Play Store service gets lost; nothing is done here.
     */
    public void onInstallReferrerServiceDisconnected() {
    }
}

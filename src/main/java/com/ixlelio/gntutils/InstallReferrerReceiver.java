package com.ixlelio.gntutils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.net.URLDecoder;
import java.util.HashMap;

public final class InstallReferrerReceiver implements InstallReferrerStateListener {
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
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                //get referrer details:
                try {
                    // The close steps below share this try, so an exception thrown here skips them
                    // and only prints the stack trace.
                    String referrerUrl = InstallReferrerHolder.getReferrerClient().getInstallReferrer().getInstallReferrer();
                    HashMap<String, String> map = new HashMap<>();
                    try {
                        // "a=1&b=2" yields {a=1, b=2}. A pair without "=" or a null referrer
                        // throws inside this try, so parsing stops and the callback is not called.
                        // "a=b=c" stores only a=b.
                        String[] pairs = referrerUrl.split("&");
                        for (String pair : pairs) {
                            String[] splitted = pair.split("=");
                            map.put(URLDecoder.decode(splitted[0], LocationKeys.UTF8), URLDecoder.decode(splitted[1], LocationKeys.UTF8));
                            Logger.info("" + 0, splitted[0] + "=" + splitted[1]);
                        }
                        // This is only reached once every pair has parsed. A null callback throws
                        // and is swallowed by the inner catch.
                        InstallReferrerHolder.getCallback().referrerReceived(map);
                    } catch (Exception e) {
                    }
                    // close the connection to the service
                    InstallReferrerHolder.getReferrerClient().endConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 2 falls through to code 1, so both close the client the same way. Codes 3 and 4
            // match no case and leave the client open.
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                InstallReferrerHolder.getReferrerClient().endConnection();
                break;
        }
    }

    /**
     * Called when the connection to the Play Store service gets lost; nothing is done here.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}

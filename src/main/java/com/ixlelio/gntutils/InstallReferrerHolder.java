package com.ixlelio.gntutils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.support.v4.media.MediaBrowserCompat;

import java.util.List;

/**
 * The client and callback are static, so a later listen call replaces the callback that the
 * receiver reports to.
 */
public final class InstallReferrerHolder {

    private static ReferrerCallback callback;

    public static ReferrerCallback getCallback() {
        return callback;
    }

    public static c3.a_2 getReferrerClient() {
        return referrerClient;
    }

    private static c3.a_2 referrerClient;

    /**
     * This runs at most once per activity preference file. The flag is stored before connecting,
     * so a failed or interrupted attempt is never retried.
     */
    public static void listen(Activity activity, ReferrerCallback referrerCallback) {
        callback = referrerCallback;
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);

        if (!sp.contains("GNTInstallReferrerCheckDone")) {
            // commit writes synchronously, so the flag is persisted before setup starts.
            sp.edit().putBoolean("GNTInstallReferrerCheckDone", true).commit();
            c3.c_2 client = new c3.c_2(activity);
            referrerClient = client;
            InstallReferrerReceiver receiver = new InstallReferrerReceiver();

            // connect to the Play Store install referrer service
            int state = client.a;
            if (state == 2 && client.c != null && client.d != null) {
                MediaBrowserCompat.h("Service connection is valid. No need to re-initialize.");
                receiver.onInstallReferrerSetupFinished(0);
                return;
            }
            if (state == 1) {
                MediaBrowserCompat.j("Client is already in the process of connecting to the service.");
                receiver.onInstallReferrerSetupFinished(3);
                return;
            }
            if (state == 3) {
                MediaBrowserCompat.j("Client was already closed and can't be reused. Please create another instance.");
                receiver.onInstallReferrerSetupFinished(3);
                return;
            }
            MediaBrowserCompat.h("Starting install referrer service setup.");
            Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
            intent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
            Context context = client.b;
            // The explicit component restricts the lookup to the Play Store package. If there is
            // no match, code 2 is reported.
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            ServiceInfo serviceInfo;
            if (services == null || services.isEmpty() || (serviceInfo = services.get(0).serviceInfo) == null) {
                client.a = 0;
                MediaBrowserCompat.h("Install Referrer service unavailable on device.");
                receiver.onInstallReferrerSetupFinished(2);
                return;
            }
            boolean compatible = false;
            if ("com.android.vending".equals(serviceInfo.packageName) && serviceInfo.name != null) {
                PackageManager packageManager = context.getPackageManager();
                try {
                    // 128 is PackageManager.GET_META_DATA. Lower version codes are treated as
                    // incompatible and reported as code 2.
                    compatible = packageManager.getPackageInfo("com.android.vending", 128).versionCode >= 80837300;
                } catch (PackageManager.NameNotFoundException e) {
                    compatible = false;
                }
            }
            if (!compatible) {
                MediaBrowserCompat.j("Play Store missing or incompatible. Version 8.3.73 or later required.");
                client.a = 0;
                receiver.onInstallReferrerSetupFinished(2);
                return;
            }
            Intent bindIntent = new Intent(intent);
            c3.b_2 connection = new c3.b_2(client, receiver);
            // The connection is stored before bindService, so the receiver's close path can unbind
            // it.
            client.d = connection;
            boolean bound;
            try {
                bound = context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                MediaBrowserCompat.j("No permission to connect to service.");
                client.a = 0;
                receiver.onInstallReferrerSetupFinished(4);
                return;
            }
            // On a successful bind, no result code is reported from this method.
            if (bound) {
                MediaBrowserCompat.h("Service was bonded successfully.");
                return;
            }
            MediaBrowserCompat.j("Connection to service is blocked.");
            client.a = 0;
            receiver.onInstallReferrerSetupFinished(1);
        }
    }
}

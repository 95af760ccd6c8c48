/*
 * Relays process background and foreground events to StatisticsManager; backgrounding schedules
 * the upload of collected events.
 */
package com.ixlelio.wsutils.statistics;


public final class AppLifecycleListener implements receivers.AppLifecycleListener {

    @Override
    public void onAppBackgrounded() {
        StatisticsManager.notifyAppBackgrounded();
    }

    @Override
    public void onAppForegrounded() {
        StatisticsManager.notifyAppForegrounded();
    }
}

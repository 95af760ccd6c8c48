package com.ixlelio.wsutils.statistics;

import appstate.AppStateListener;

public final class AppLifecycleListener implements AppStateListener {

    @Override
    public void onAppBackgrounded() {
        // Backgrounding schedules the upload.
        StatisticsManager.notifyAppBackgrounded();
    }

    @Override
    public void onAppForegrounded() {
        StatisticsManager.notifyAppForegrounded();
    }
}

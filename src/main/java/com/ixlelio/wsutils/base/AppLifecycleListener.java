package com.ixlelio.wsutils.base;

import lifecycle.AppStateListener;

/**
 * Forwards app background and foreground events to WSWorldShaking.
 */
public final class AppLifecycleListener implements AppStateListener {

    final WSWorldShaking worldShaking;

    public AppLifecycleListener(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onAppBackgrounded() {
        worldShaking.onAppBackgrounded();
    }

    @Override
    public void onAppForegrounded() {
        worldShaking.onAppForegrounded();
    }
}

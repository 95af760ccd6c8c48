/*
 * Adapts the receivers.AppLifecycleListener callbacks to WSWorldShaking by forwarding each
 * background or foreground event to the matching method on the screen given at construction.
 */
package com.ixlelio.wsutils.base;


public final class AppLifecycleListener implements receivers.AppLifecycleListener {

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

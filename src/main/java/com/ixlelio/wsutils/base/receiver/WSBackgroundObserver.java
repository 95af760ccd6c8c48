package com.ixlelio.wsutils.base.receiver;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import receivers.AppLifecycleListener;

/**
 * Observer of the process lifecycle: the app comes to the foreground when its first activity
 * starts and goes to the background when its last one stops.
 */
public final class WSBackgroundObserver implements DefaultLifecycleObserver {

    private final AppLifecycleListener mListener;

    /**
     * listener must not be null, because both callbacks call it without a check.
     */
    public WSBackgroundObserver(AppLifecycleListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        mListener.onAppForegrounded();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // Lifecycle start and stop alternate, so the calls come as foreground, background,
        // foreground, and so on.
        mListener.onAppBackgrounded();
    }
}

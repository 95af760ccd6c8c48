package com.ixlelio.wsutils.base.receiver;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import receivers.ConnectivityReceiver;

/**
 * Shows the connection state in the main screen's app bar while the screen is started: the
 * connectivity receiver is registered on start and removed on stop.
 */
public final class WSConnectionObserver implements DefaultLifecycleObserver {

    private final View mRootView;
    private ConnectivityReceiver mReceiver;

    public WSConnectionObserver(View rootView) {
        mRootView = rootView;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // A new receiver on each start; the stop before it has already cleared the previous one.
        mReceiver = new ConnectivityReceiver(mRootView);
        mRootView.getContext().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // Guards against a stop with no start before it, since unregistering a receiver that was
        // never registered throws.
        if (mReceiver != null) {
            mRootView.getContext().unregisterReceiver(mReceiver);
            // Cleared so that a second stop does not unregister the same receiver twice.
            mReceiver = null;
        }
    }
}

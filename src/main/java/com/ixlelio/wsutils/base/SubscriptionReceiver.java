/*
 * Passes every broadcast it receives, unchanged, to the fragment given at construction through
 * handleSubscriptionReceiverIntent, and holds no other state.
 */
package com.ixlelio.wsutils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SubscriptionReceiver extends BroadcastReceiver {

    final WSBaseFragment fragment;

    public SubscriptionReceiver(WSBaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.handleSubscriptionReceiverIntent(context, intent);
    }
}

/*
 * Turns a broadcast into a call to one of three onViewChanged overloads on its fragment, chosen by
 * the int extras the intent carries.
 */
package com.ixlelio.wsutils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ViewChangeReceiver extends BroadcastReceiver {

    final WSBaseFragment fragment;

    public ViewChangeReceiver(WSBaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int pos = intent.getIntExtra("pos", -1);
            int action = intent.getIntExtra("action", -1);
            // A missing action, or -1, calls the no-argument form whatever pos holds. Otherwise,
            // action 2 with pos 5 calls onViewChanged(2, 5), and action 2 with no pos calls
            // onViewChanged(2).
            if (action == -1) {
                fragment.onViewChanged();
            } else if (pos >= 0) {
                fragment.onViewChanged(action, pos);
            } else {
                fragment.onViewChanged(action);
            }
        }
    }
}

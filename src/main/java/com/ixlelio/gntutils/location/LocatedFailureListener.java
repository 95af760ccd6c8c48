/*
 * Turns a failed last-location Task into an onLocatedFailure call; the exception is dropped, and a
 * null callback makes this a no-op.
 */
package com.ixlelio.gntutils.location;

import com.google.android.gms.tasks.OnFailureListener;

public final class LocatedFailureListener implements OnFailureListener {

    final LocationCallback2 callback;

    public LocatedFailureListener(LocationCallback2 callback) {
        this.callback = callback;
    }

    public void onFailure(Exception e) {
        if (callback != null) {
            callback.onLocatedFailure();
        }
    }

}

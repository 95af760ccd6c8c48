/*
 * Routes a touch event to a screen handler chosen by an integer kind and returns that handler's
 * result as whether the event was consumed.
 */
package com.ixlelio.wsutils;

import android.view.MotionEvent;
import android.view.View;

import com.ixlelio.wsutils.fragments.WSNotificationHistoryFragment;

public final class TouchDispatcher implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    /**
     * Kind 0 needs a WSEmbeddedVideoActivity target, and any other kind needs a
     * WSNotificationHistoryFragment; otherwise the cast fails on touch.
     */
    public TouchDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                return WSEmbeddedVideoActivity.onVideoTouch(((WSEmbeddedVideoActivity) target), v, event);
            default:
                return ((WSNotificationHistoryFragment) target).onRecyclerTouch(v, event);
        }
    }
}

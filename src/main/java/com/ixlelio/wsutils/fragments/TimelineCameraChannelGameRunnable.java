/*
 * Runnable that performs one of four deferred UI steps on a timeline animator, camera fragment,
 * channel fragment or a plain View, selected by kind.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

public final class TimelineCameraChannelGameRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public TimelineCameraChannelGameRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WSTimelineFragment.OpenSubscriptionAnimator.hideLoadingIndicator((WSTimelineFragment.OpenSubscriptionAnimator)this.target);
                break;
            case 1:
                ((WSBaseCameraFragment)this.target).showCaptureMenu();
                break;
            case 2:
                ((WSChannelMultiPageFragment)this.target).adaptViewTopMargin();
                break;
            // Kinds outside 0 to 2 treat the target as a View, not a fragment, and pass it to a
            // static fade-in helper.
            default:
                WSGameFragment.fadeInView((View)this.target);
                break;
        }
    }
}

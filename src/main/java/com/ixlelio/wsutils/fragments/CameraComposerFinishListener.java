/*
 * Runs one of two hide actions when a FinishCallback fires, chosen by the stored kind.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.gntutils.animation.FinishCallback;
import com.ixlelio.wsutils.base.WSBaseFragment;

public final class CameraComposerFinishListener implements FinishCallback {
    public final int kind;
    public final WSBaseFragment fragment;
    public CameraComposerFinishListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onFinish() {
        // Kind 0 selects the camera fragment, and every other value assumes a message composer
        // fragment, so the fragment passed in must match the kind or the cast fails.
        switch (this.kind) {
            case 0:
                ((WSBaseCameraFragment)this.fragment).hideActionMenuForShare();
                break;
            default:
                ((WSMessageComposerFragment)this.fragment).hideCamIcon();
                break;
        }
    }
}

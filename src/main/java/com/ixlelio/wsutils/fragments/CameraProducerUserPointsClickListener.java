/*
 * Picks one of three click handlers, on camera, producer or user-points fragments, by the kind
 * stored at construction and forwards the clicked view.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class CameraProducerUserPointsClickListener
        implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public CameraProducerUserPointsClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // 0 and 1 are explicit; any other value, e.g. 2, takes the hide action and needs a
        // WSUserPointsFragment.
        switch (this.kind) {
            case 0:
                ((WSBaseCameraFragment)this.fragment).onUploadQueueClick(v);
                break;
            case 1:
                ((WSProducerFragment)this.fragment).onGalleryPhotoClick(v);
                break;
            default:
                ((WSUserPointsFragment)this.fragment).handleHideClick(v);
                break;
        }
    }
}

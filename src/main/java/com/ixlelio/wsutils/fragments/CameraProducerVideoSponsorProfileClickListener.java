/*
 * Forwards a click to one of four handlers, on camera, producer video, sponsor share or user
 * profile fragments, selected by the kind given to the constructor; the fragment is cast to the
 * matching class at click time.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class CameraProducerVideoSponsorProfileClickListener
        implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public CameraProducerVideoSponsorProfileClickListener(WSBaseFragment fragment,
            int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // Any kind beyond 0 to 2, e.g. 3, runs the static edit-profile handler.
        switch (this.kind) {
            case 0:
                ((WSBaseCameraFragment)this.fragment).onGalleryButtonClick(v);
                break;
            case 1:
                ((WSProducerVideoFragment)this.fragment).onCaptureClick(v);
                break;
            case 2:
                ((WSSponsorWebShareFragment)this.fragment).handleInstagramClick(v);
                break;
            default:
                WSUserProfile.handleEditProfileClick((WSUserProfile)this.fragment, v);
                break;
        }
    }
}

/*
 * Maps a click to one of three handlers on camera, redeem-detail or sponsor share fragments by the
 * kind fixed at construction.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class CameraRedeemSponsorClickListener
        implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public CameraRedeemSponsorClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // 0 and 1 are explicit; every other kind, e.g. 2, triggers the Facebook share handler, so
        // the fragment must then be a WSSponsorWebShareFragment.
        switch (this.kind) {
            case 0:
                ((WSBaseCameraFragment)this.fragment).onSwitchLayoutsClick(v);
                break;
            case 1:
                ((WSPointsHandlerRedeemDetailFragment)this.fragment).handleDeleteClick(v);
                break;
            default:
                ((WSSponsorWebShareFragment)this.fragment).handleFacebookClick(v);
                break;
        }
    }
}

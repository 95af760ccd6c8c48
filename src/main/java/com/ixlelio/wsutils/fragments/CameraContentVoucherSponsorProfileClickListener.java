/*
 * Sends a click to one of six handlers spread over camera, content list, voucher list, producer
 * video, sponsor share and user profile fragments, chosen by the kind fixed at construction.
 * onClick casts the shared fragment field to the expected class before calling.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class CameraContentVoucherSponsorProfileClickListener
        implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public CameraContentVoucherSponsorProfileClickListener(WSBaseFragment fragment,
            int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // Kinds 0 to 4 have explicit cases; anything else, such as 5 or 9, calls the static
        // crop-image handler, which needs a WSUserProfile.
        switch (this.kind) {
            case 0:
                ((WSBaseCameraFragment)this.fragment).onSaveButtonClick(v);
                break;
            case 1:
                ((WSContentListFragment)this.fragment).scrollToIndexLetter(v);
                break;
            case 2:
                ((WSLoginRequiredVoucherList)this.fragment).handleInviteMenuClick(v);
                break;
            case 3:
                ((WSProducerVideoFragment)this.fragment).onGalleryClick(v);
                break;
            case 4:
                ((WSSponsorWebShareFragment)this.fragment).handleSnapchatClick(v);
                break;
            default:
                WSUserProfile.handleCropImageClick((WSUserProfile)this.fragment, v);
                break;
        }
    }
}

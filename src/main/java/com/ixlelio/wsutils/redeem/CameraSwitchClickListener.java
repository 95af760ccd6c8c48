/*
 * On each click, switches a QrRedeemFragment to its other camera and flips the switch icon, with
 * no animation listener.
 */
package com.ixlelio.wsutils.redeem;

import android.view.View;

import com.ixlelio.gntutils.animation.Animations;

public final class CameraSwitchClickListener implements View.OnClickListener {
    final QrRedeemFragment fragment;

    public CameraSwitchClickListener(QrRedeemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.changeCamera();
        Animations.flipAnimation(this.fragment.mCamSwitch, null);
    }
}

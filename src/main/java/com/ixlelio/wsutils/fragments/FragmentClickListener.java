/*
 * Shares one click-listener class among five fragment types, dispatching on the kind passed to the
 * constructor and casting the held fragment to the class that branch needs.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public FragmentClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 goes through a static WSAddApp method that takes the fragment as an argument,
        // kind 3 ignores the clicked view, and 4 or any unlisted value reaches the
        // WSUserPointsFragment default.
        switch(this.kind) {
            case 0:
                WSAddApp.onNewAppButtonClick((WSAddApp)this.fragment, view);
                return;
            case 1:
                ((WSContentFragment)this.fragment).shareByEmail(view);
                return;
            case 2:
                ((WSHandlerVoucherRedeemFragment)this.fragment).onRedeemClick(view);
                return;
            case 3:
                ((WSPointsHandlerRedeemDetailFragment)this.fragment).finishActivity();
                return;
            default:
                ((WSUserPointsFragment)this.fragment).handleRefreshClick(view);
        }
    }
}

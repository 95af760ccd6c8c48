/*
 * Sends a click either to the support fragment's static navigation handler or to the voucher
 * list's invite handler, depending on kind.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class SupportVoucherClickListener implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public SupportVoucherClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // Only kind 0 reaches the support handler; every other value needs a
        // WSVoucherListFragment.
        switch (this.kind) {
            case 0:
                WSSupportFragment.handleNavigationClick((WSSupportFragment)this.fragment, v);
                break;
            default:
                ((WSVoucherListFragment)this.fragment).onInviteButtonClick(v);
                break;
        }
    }
}

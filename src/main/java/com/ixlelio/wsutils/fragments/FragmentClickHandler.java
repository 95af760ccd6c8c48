/*
 * Lets one View.OnClickListener class serve three fragments: onClick picks a handler by the kind
 * fixed at construction and casts the stored fragment to that handler's class.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class FragmentClickHandler implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;

    public FragmentClickHandler(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // A fragment of the wrong class for its kind fails the cast only when the view is clicked;
        // every kind other than 0 and 1 takes the default branch.
        switch(this.kind) {
            case 0:
                ((WSAdsFragment)this.fragment).handleScrollClick(view);
                return;
            case 1:
                ((WSHandlerVoucherRedeemFragment)this.fragment).onCancelClick(view);

                return;
            default:
                ((WSPointsHandlerRedeemDetailFragment)this.fragment).handlePostClick(view);
        }
    }
}

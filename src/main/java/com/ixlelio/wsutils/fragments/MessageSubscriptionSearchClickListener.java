/*
 * Routes a click to one of three handlers on message, subscription list or search list fragments,
 * chosen by the kind given at construction.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class MessageSubscriptionSearchClickListener
        implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public MessageSubscriptionSearchClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // Kinds other than 0 and 1, such as 2, call the back-click handler and need a
        // WSSearchListFragment.
        switch (this.kind) {
            case 0:
                WSMessageFragment.callOnUserClick((WSMessageFragment)this.fragment, v);
                break;
            case 1:
                ((WSProduceSubscriptionListFragment)this.fragment).onQRHelperClick(v);
                break;
            default:
                ((WSSearchListFragment)this.fragment).onBackClick(v);
                break;
        }
    }
}

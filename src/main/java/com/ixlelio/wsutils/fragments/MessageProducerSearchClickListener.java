/*
 * Dispatches a click to one of three handlers on message, subscription list or search list
 * fragments by the stored kind.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class MessageProducerSearchClickListener
        implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public MessageProducerSearchClickListener(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // 0 and 1 are explicit; any other kind, e.g. 2, calls the to-top handler and needs a
        // WSSearchListFragment.
        switch (this.kind) {
            case 0:
                WSMessageFragment.callOnChatButtonClick((WSMessageFragment)this.fragment, v);
                break;
            case 1:
                ((WSProduceSubscriptionListFragment)this.fragment).onLoginClick(v);
                break;
            default:
                ((WSSearchListFragment)this.fragment).onToTopClick(v);
                break;
        }
    }
}

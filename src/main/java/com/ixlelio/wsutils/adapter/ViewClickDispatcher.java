/*
 * Click listener whose kind, fixed at construction, routes each click either to
 * StripePagerAdapter's quote handler or to the show-profile forwarder.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

import com.ixlelio.wsutils.base.WSWorldShaking;

public final class ViewClickDispatcher implements View.OnClickListener {

    // Selects which handler the click is forwarded to
    public final int kind;

    public ViewClickDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 goes to the quote handler, and every other value goes to the profile forwarder.
        switch (kind) {
            case 0:
                StripePagerAdapter.handleQuoteClick(view);
                return;
            default:
                WSWorldShaking.forwardShowProfileClick(view);
        }
    }
}

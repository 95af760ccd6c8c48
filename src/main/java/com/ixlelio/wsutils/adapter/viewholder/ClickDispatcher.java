/*
 * Shared click listener that routes a click to a holder's static dispatch method. It passes the
 * stored position and the clicked view, and actionType selects the holder class.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class ClickDispatcher implements View.OnClickListener {

    public final int actionType;
    public final BaseViewHolder holder;
    public final int position;

    public ClickDispatcher(BaseViewHolder holder, int position, int actionType) {
        this.actionType = actionType;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        // The holder is cast to the class that matches actionType, so a mismatched pair throws
        // ClassCastException. Any value other than 0, 1 or 2 goes to WebcamStripeViewHolder, which
        // registers itself with 3.
        switch (actionType) {
            case 0:
                ContactViewHolder.dispatchItemClick((ContactViewHolder) holder, position, view);
                return;
            case 1:
                SponsorViewHolder2.invokeSecondClick((SponsorViewHolder2) holder, position, view);
                return;
            case 2:
                PostViewHolder3.runCommentAction((PostViewHolder3) holder, position, view);
                return;
            default:
                WebcamStripeViewHolder.dispatchStripeClick((WebcamStripeViewHolder) holder, position, view);
        }
    }
}

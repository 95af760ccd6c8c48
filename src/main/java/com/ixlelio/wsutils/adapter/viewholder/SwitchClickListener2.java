/*
 * Routes one click listener to three holder types by type code. 0 goes to a MapCategoryViewHolder
 * category click, 1 goes to the EventStripeViewHolder click handler, and any other value runs the
 * PostViewHolder3 popup action. viewHolder must be the class that matches the type, or the cast
 * throws.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class SwitchClickListener2 implements View.OnClickListener {
    public final int type;
    public final BaseViewHolder viewHolder;
    public final int position;

    public SwitchClickListener2(BaseViewHolder viewHolder, int position, int type) {
        this.type = type;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                MapCategoryViewHolder.dispatchCategoryClick((MapCategoryViewHolder)viewHolder, position, view);
                return;
            }
            case 1: {
                EventStripeViewHolder.handleItemClick((EventStripeViewHolder)viewHolder, position, view);
                return;
            }
        }
        // Reached for any type other than 0 and 1, so an unknown code is treated as a
        // PostViewHolder3.
        PostViewHolder3.runPopUpAction((PostViewHolder3)viewHolder, position, view);
    }
}

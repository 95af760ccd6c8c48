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
        int type = this.type;
        int position = this.position;
        BaseViewHolder baseViewHolder = this.viewHolder;
        // Type 0 goes to MapCategoryViewHolder and 1 to EventStripeViewHolder; every other value
        // falls through to PostViewHolder3, and the holder must be of the matching class or the
        // cast throws.
        switch (type) {
            case 0: {
                MapCategoryViewHolder.dispatchCategoryClick((MapCategoryViewHolder)baseViewHolder, position, view);
                return;
            }
            case 1: {
                EventStripeViewHolder.handleItemClick((EventStripeViewHolder)baseViewHolder, position, view);
                return;
            }
        }
        PostViewHolder3.runPopUpAction((PostViewHolder3)baseViewHolder, position, view);
    }
}

package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.objects.Item;

/**
 * Click listener for a cart item
 *
 */
public final class ItemClickListener implements View.OnClickListener
{
    final Item item;
    final int position;
    /**
     * Used to reference to the outer class
     */
    final CartItemViewHolder viewHolder;

    public ItemClickListener(CartItemViewHolder viewHolder, int position, Item item)
    {
        this.viewHolder = viewHolder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        // The delete dialog gets the view, position and item captured when the listener was
        // created.
        CartItemViewHolder.showDeleteDialog(viewHolder, view, position, item);
    }
}

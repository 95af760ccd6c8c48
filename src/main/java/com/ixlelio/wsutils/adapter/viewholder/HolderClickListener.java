/*
 * Sends a row tap to a static handler of the holder class chosen by type, passing the item, its
 * position and the tapped view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.Sponsor;

import recycler.BaseViewHolder;

/**
 * Used to handle the click listener
 *
 */
public final class HolderClickListener implements View.OnClickListener
{
    public final int type;
    public final int position;
    public final Sponsor sponsor;
    public final BaseViewHolder holder;

    public HolderClickListener(BaseViewHolder holder, Sponsor sponsor, int position, int type)
    {
        this.type = type;
        this.holder = holder;
        this.sponsor = sponsor;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        // Type 0 needs a SongViewHolder and a Content item. Any other value needs a
        // SponsorViewHolder and a Post item; a mismatched pair throws ClassCastException on click.
        switch (type)
        {
            case 0:
                SongViewHolder.handleItemClick((SongViewHolder) holder, (Content) sponsor, position, view);
                break;
            default:
                SponsorViewHolder.dispatchItemClick((SponsorViewHolder) holder, (Post) sponsor, position, view);
                break;
        }
    }
}

/*
 * Sizes the holder's container to the item view's width and to a height taken from the info
 * layout. It reads the view sizes at the moment it runs, so the result only reflects real sizes
 * once those views have been laid out.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.widget.RelativeLayout;

import com.ixlelio.wsutils.objects.Content;

public final class ContentLayoutRunnable implements Runnable {
    final ContentViewHolder6 contentViewHolder;
    final Content content;

    public ContentLayoutRunnable(ContentViewHolder6 holder, Content content) {
        contentViewHolder = holder;
        this.content = content;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ContentViewHolder6.getContainer(contentViewHolder).getLayoutParams();
        layoutParams.width = contentViewHolder.itemView.getWidth();
        // Content with no image adds the image view's height to the info layout's height;
        // otherwise only the info layout's height is used.
        if (content.getImage().isEmpty()) {
            layoutParams.height = (ContentViewHolder6.getInfoLayout(contentViewHolder)).getHeight() + contentViewHolder.mImage.getHeight();
        } else {
            layoutParams.height = (ContentViewHolder6.getInfoLayout(contentViewHolder)).getHeight();
        }
        (ContentViewHolder6.getContainer(contentViewHolder)).setLayoutParams(layoutParams);
    }
}

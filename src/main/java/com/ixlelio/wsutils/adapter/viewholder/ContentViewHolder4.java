/*
 * Binds a Content item into a row with title, subtitle, image and a call-to-action button. Title
 * and subtitle are sized at fixed sp values that are converted to pixels on each bind, and empty
 * text hides its view. The image is loaded with Picasso, or any pending request is cancelled when
 * there is no URL. Button clicks go through handleItemClick to the item listener with the position
 * captured at bind time. Any exception while binding hides the whole row.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.gntutils.widgets.GNTRoundCornersButton;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

public final class ContentViewHolder4 extends BaseViewHolder {

    private boolean mHasTopMargin = false;
    private final DefaultSettings mSettings = DefaultSettings.getInstance();

    private GNTPrimaryTextView mTitleTextView;
    private GNTPrimaryTextView mSubtitleTextView;
    private ImageView mContentImageView;
    private GNTRoundCornersButton mCTAButton;

    /**
     * Taken from the item view and used only to read display metrics for the sp-to-pixel
     * conversion.
     */
    private final Context mContext;
    private int mTopMargin = 0;
    private final ItemActionListener2 mItemClickListener;

    public ContentViewHolder4(View convertView,
                              boolean hasTopMargin, int topMargin,
                              ItemActionListener2 itemClickListener) {
        super(convertView);

        mContext = convertView.getContext();

        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = itemClickListener;

        mTitleTextView = convertView.findViewById(WsUtilsViewIds.title);
        mSubtitleTextView = convertView.findViewById(WsUtilsViewIds.subtitle);
        mContentImageView = convertView.findViewById(WsUtilsViewIds.content_image);
        mCTAButton = convertView.findViewById(WsUtilsViewIds.ctabutton);
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        // bind data
        float mTitleSizeSP = 18;
        float mSubtitleSizeSP = 14;

        // Set before the try, so each bind replaces the listener with one holding the new position
        // even if the model later fails.
        mCTAButton.setOnClickListener(view -> handleItemClick(position, view));
        // Reset on every bind because a failed earlier bind may have set this recycled row to
        // GONE.
        itemView.setBackgroundColor(Color.TRANSPARENT);
        itemView.setVisibility(View.VISIBLE);

        try {
            Content model = (Content) object;

            // set title text
            if (!model.getTitle().equals("")) {
                // Converting sp to pixels here and then setting the size in PX avoids scaling
                // twice; at a scaled density of 2, 18 sp becomes 36 px. A null title throws and
                // the catch hides the row.
                float titleSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        mTitleSizeSP, mContext.getResources().getDisplayMetrics());
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizePx);
                mTitleTextView.setText(model.getTitle());
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }

            // set subtitle text
            if (!model.getSubtitle().equals("")) {

                // Same conversion for 14 sp; at a scaled density of 3 this gives 42 px.
                float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        mSubtitleSizeSP, mContext.getResources().getDisplayMetrics());

                mSubtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                mSubtitleTextView.setText(model.getSubtitle());
                mSubtitleTextView.setVisibility(View.VISIBLE);

            } else {
                mSubtitleTextView.setVisibility(View.GONE);
            }

            // Unlike the text checks, this one is null-safe, so a missing image just takes the
            // else branch.
            if (model.getImage() != null && !model.getImage().equals("")) {
                Picasso.get()
                        .load(model.getImage())
                        .into(mContentImageView, null);
            } else {
                // Cancelling keeps a load started for an earlier item from finishing into this
                // reused view, and clearing the drawable removes that item's old picture.
                Picasso.get().cancelRequest(mContentImageView);
                mContentImageView.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Hiding the row keeps a partly bound item off screen; the next successful bind makes
            // it visible again.
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled() {

    }

    /**
     * With no listener, button clicks are ignored.
     */
    void handleItemClick(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }
}

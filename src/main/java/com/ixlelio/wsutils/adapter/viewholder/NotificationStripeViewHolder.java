/*
 * Binds a Content item to a notification stripe row: a tinted background bar, an optional bold
 * title, an optional subtitle and a colorized icon. Colors come from the DefaultSettings singleton
 * on each bind, so a settings change shows on the next bind. Any failure while reading the item
 * hides the whole row, and onViewRecycled resets texts and icon before the holder is reused.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;

import recycler.BaseViewHolder;

public final class NotificationStripeViewHolder extends BaseViewHolder {

    private final Context mContext;
    private final ItemActionListener2 mItemClickListener;

    private LinearLayout mLinearLayout;
    private ImageView mIcon;
    private GNTPrimaryTextView mTitleTextView;
    private GNTPrimaryTextView mSubtitleTextView;

    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;

    /**
     * Taken once per holder; its settings object is queried again on every bind and recycle.
     */
    private final DefaultSettings mSettings = DefaultSettings.getInstance();

    public NotificationStripeViewHolder(View itemView, boolean hasTopMargin, int topMargin, ItemActionListener2 itemClickListener) {
        super(itemView);

        // Context of the inflated row, used to convert sp sizes to pixels with the current display
        // metrics.
        mContext = itemView.getContext();

        mHasTopMargin = hasTopMargin;
        mTopMargin    = topMargin;

        mItemClickListener = itemClickListener;

        mTitleTextView    = itemView.findViewById(WsUtilsViewIds.title);
        mSubtitleTextView = itemView.findViewById(WsUtilsViewIds.subtitle);

        mIcon = itemView.findViewById(WsUtilsViewIds.notificationStripeItemIcon);

        mLinearLayout = itemView.findViewById(WsUtilsViewIds.board_item_layout);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        // Set onItemClickListener
        itemView.setOnClickListener( (View v) -> {
            // Checked at tap time, so a holder created without a listener ignores taps.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, position);
        });

        // View appearance
        itemView.setBackgroundColor(Color.TRANSPARENT);

        // The bar gets the primary color passed through adjustAlpha with 0.5f, while the row
        // itself was made transparent just above.
        mLinearLayout.setBackgroundColor( ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.5f) );

        try {
            // Try setting data
            itemView.setVisibility(View.VISIBLE);
            // A non-Content item throws here, and a null title or subtitle throws at its equals
            // check; both land in the catch and hide the row.
            final Content content = (Content) object;

            // Title
            if (!content.getTitle().equals("")) {
                mTitleTextView.setVisibility(View.VISIBLE);
                ThemeColorUtils.setFontType(mTitleTextView, GNTTextView.FONT_TYPE_BOLD, null);

                // 18sp converted to pixels, e.g. 36px at a font scale factor of 2.0; the size is
                // then set in pixels so it is not scaled twice.
                float titleFontPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, mContext.getResources().getDisplayMetrics());
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontPixel);

                mTitleTextView.setText( content.getTitle() );
                mTitleTextView.setTextColor(mSettings.getSettings().getStyle().getColors().getDark_primary_color());
            } else {
                // Hidden here; the branch above makes it visible again when a later item has a
                // title.
                mTitleTextView.setVisibility(View.GONE);
            }

            // Subtitle
            if(!content.getSubtitle().equals("")) {

                // Same conversion at 14sp, e.g. 28px at a scale factor of 2.0.
                float subtitleFontPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics());
                mSubtitleTextView.setVisibility(View.VISIBLE);
                mSubtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleFontPixel);

                mSubtitleTextView.setText( content.getSubtitle() );
                mSubtitleTextView.setTextColor(mSettings.getSettings().getStyle().getColors().getDark_primary_color());

            } else {
                mSubtitleTextView.setVisibility(View.GONE);
            }

            // AppUtils.getIcon resolves the item's icon with ic_icon_warning passed as the
            // default, and the result is tinted with the dark primary color.
            mIcon.setImageDrawable(
                    ColorUtils.getColorizedDrawable(
                            mIcon.getContext(),
                            AppUtils.getIcon(content.getIcon(), R.drawable.ic_icon_warning),
                            mSettings.getSettings().getStyle().getColors().getDark_primary_color()
                    )
            );

        } catch (Exception e) {
            e.printStackTrace();
            // If exception occured, set the view visibility to gone.
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled() {
        // Clears both texts and shows the map marker icon in the dark primary color; visibility is
        // not reset here because the next bind sets it again.
        mTitleTextView.setText("");
        mSubtitleTextView.setText("");
        mIcon.setImageDrawable( ColorUtils.getColorizedDrawable(mIcon.getContext(),
                R.drawable.ic_icon_map_marker, mSettings.getSettings().getStyle().getColors().getDark_primary_color()) );
    }
}

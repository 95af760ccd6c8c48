/*
 * Binds an event Content row: title, city, a formatted start date and an optional preview image
 * loaded with Picasso. Each bind first resets the row to transparent and visible, then colors the
 * date from the current color scheme, then fills the fields. Any failure while filling the fields
 * hides the whole row. Clicks go through handleItemClick to the optional ItemActionListener2, and
 * getPreviewImage exposes the image view to the image load callback.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;
import util.date.TimeUtils;

public final class EventStripeViewHolder extends BaseViewHolder {
    private GNTPrimaryTextView mTitleTextView;
    private ImageView mPreviewImage;
    private GNTPrimaryTextView mCityTextView;
    private GNTTextView mDateTextView;
    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;
    private final Context mContext;
    private final DefaultSettings mSettings = DefaultSettings.getInstance();
    private final ItemActionListener2 mItemClickListener;

    public EventStripeViewHolder(final View itemView, boolean hasTopMargin, int topMargin, ItemActionListener2 itemClickListener) {
        super(itemView);
        // The context is taken from the row view once and reused by ThemeColorUtils.setText on
        // every bind.
        this.mContext = itemView.getContext();
        this.mHasTopMargin = hasTopMargin;
        this.mTopMargin = topMargin;
        this.mItemClickListener = itemClickListener;

        mTitleTextView = itemView.findViewById(WsUtilsViewIds.eventStripeTitle);
        mPreviewImage = itemView.findViewById(WsUtilsViewIds.eventStripePreviewImage);
        mCityTextView = itemView.findViewById(WsUtilsViewIds.eventStripeCity);
        mDateTextView = itemView.findViewById(WsUtilsViewIds.wseventstipedate);
    }

    // Entry point for the item click listener.
    public static void handleItemClick(EventStripeViewHolder holder, int position, View view) {
        holder.notifyItemClick(position, view);
    }

    // Used by the image load callback.
    public static ImageView getPreviewImage(EventStripeViewHolder holder) {
        return holder.mPreviewImage;
    }

    private void notifyItemClick(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onViewRecycled() {
        // Only the title is cleared here, because the next bind sets or hides every other field.
        mTitleTextView.setText("");
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        // A fresh SwitchClickListener2 with the bound position and code 1 replaces the previous
        // one. This stops a recycled row from reporting the position of its earlier item.
        itemView.setOnClickListener(new SwitchClickListener2(this, position, 1));
        itemView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // Visibility is restored here because an earlier failed bind may have set this recycled
        // row to GONE.
        itemView.setVisibility(View.VISIBLE);

        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        if (defaultSettings != null) {
            try {
                com.ixlelio.gntutils.AppColors colors = defaultSettings.getSettings().getStyle().getColors();
                com.ixlelio.gntutils.AppAppearance appearance = defaultSettings.getSettings().getStyle().getAppearance();
                // LIGHT and WHITE use the primary color, and DARK and BLACK use the text-and-icon
                // color. Any other scheme leaves the date with the color it last had.
                switch (appearance.getColor_scheme()) {
                    case LIGHT:
                    case WHITE:
                        mDateTextView.setTextColor(colors.getPrimary_color());
                        break;
                    case DARK:
                    case BLACK:
                        mDateTextView.setTextColor(colors.getText_icons_color());
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            Content content = (Content) object;

            ThemeColorUtils.setText(mTitleTextView, content.getTitle(), 2, 18f, -1, true, mContext);
            ThemeColorUtils.setText(mCityTextView, content.getCity(), 1, 18f, -1, true, mContext);

            String startDate = content.getStartdate();
            // The time suffix is dropped only at exactly midnight. A start time of 19:30 gives the
            // suffix " | 19:30", while 00:00 gives an empty suffix.
            String time = TimeUtils.getTime(startDate, "HH:mm");
            String bodyDate;
            if (!time.equals("00:00")) {
                bodyDate = " | " + time;
            } else {
                bodyDate = "";
            }
            // The text is built as weekday, comma, day value with a period, month abbreviation and
            // year, followed by the suffix chosen above.
            bodyDate = TimeUtils.getDay(startDate, "EEEE") + ", " + TimeUtils.getDayOfYear(startDate) + ". " + TimeUtils.getMonth(startDate, "MMM") + " " + TimeUtils.getYear(startDate, "yyyy") + bodyDate;

            mDateTextView.setText(bodyDate);

            // An empty image string hides the preview. A null one throws here, and the catch below
            // hides the whole row.
            if (!content.getImage().equals("")) {
                mPreviewImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load((content.getImage()))
                        .into(mPreviewImage, new HideOnErrorCallback(this));
            } else {
                mPreviewImage.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception from the cast, the text helpers or the date helpers ends here, so a
            // bad item takes no space in the list.
            itemView.setVisibility(View.GONE);
        }
    }
}

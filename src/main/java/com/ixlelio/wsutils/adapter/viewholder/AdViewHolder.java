/*
 * Binds a Content item into a sponsored-content row of a recycler list. The constructor looks up
 * the row's child views once, and onBindViewHolder fills them on every bind, choosing between a
 * full card and a placeholder layout depending on whether a title exists. Button tint and
 * container colour come from the style held by the DefaultSettings singleton, and the button tint
 * changes with the colour scheme. A tap goes through handleClick, which turns the content type
 * into an action code for the ItemActionListener2. onViewRecycled cancels any pending Picasso
 * load, so a recycled row does not receive an old image.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;
import recycler.BaseViewHolder;
import util.date.TimeUtils;
import androidx.core.content.res.ResourcesCompat;

public final class AdViewHolder extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.h0";
    private Context mContext;
    /**
     * Top margin and its flag, passed to FilterableAdapter.setMargin at the end of each successful
     * bind.
     */
    private int mTopMargin = 0;
    private boolean mHasTopMargin = false;

    private TextView mTitle;
    private TextView mDescription;
    private ImageView mImage;
    private LinearLayout mBottomLayout;
    private TextView mButton;
    private TextView mDisplayName;
    private TextView mDisplayAdd;
    private TextView mDot;

    private ItemActionListener2 mItemClickListener;
    /**
     * Shared settings singleton, read on every bind for the colour scheme and colour set.
     */
    private DefaultSettings mSettings = DefaultSettings.getInstance();

    /**
     * The context comes from the inflated view and is later cast to Activity for time formatting
     * and margins, so the view must be inflated with an Activity context.
     */
    public AdViewHolder(View view, boolean hasTopMargin, int topMargin, ItemActionListener2 itemActionListener) {
        super(view);
        this.mContext = view.getContext();

        this.mHasTopMargin = hasTopMargin;
        this.mTopMargin = topMargin;
        this.mItemClickListener = itemActionListener;

        mTitle = view.findViewById(WsUtilsViewIds.title);
        mDescription = view.findViewById(WsUtilsViewIds.description);
        mImage = view.findViewById(WsUtilsViewIds.image);
        mBottomLayout = view.findViewById(WsUtilsViewIds.bottom_layout);
        mButton = view.findViewById(WsUtilsViewIds.ads_button);
        mDisplayName = view.findViewById(WsUtilsViewIds.sponsor_from_display_name);
        mDisplayAdd = view.findViewById(WsUtilsViewIds.sponsor_sponsored_by);
        mDot = view.findViewById(WsUtilsViewIds.sponsor_dot);
    }

    /**
     * Any exception while binding, such as an item that is not a Content, hides the whole row
     * instead of crashing the list. The tag is set in either case.
     */
    @Override
    public void onBindViewHolder(Object item, int position) {
        try {
            // Visibility is reset first because an earlier failed bind on this reused holder may
            // have left the row GONE.
            itemView.setVisibility(View.VISIBLE);
            Content content = (Content) item;

            AppUtils.setText(mButton, content.resolveCallToAction(itemView.getResources()));

            // The bottom bar's weight sum is 1 when the call-to-action text is empty and 2
            // otherwise, which changes how its weighted children share the width.
            float weightSum = content.getCallToAction().isEmpty() ? 1 : 2;
            mBottomLayout.setWeightSum(weightSum);


            String title = "";
            // An empty title switches to placeholder mode: polite placeholder text, unlimited
            // lines, 14sp text, and the bottom bar and sponsor line hidden. A non-empty title
            // makes both visible again, which reused holders need.
            if (content.getContentTitle().isEmpty()) {
                title = AppUtils.getPoliteText(mContext, StringResources.polite_sponsor_placeholder_text, StringResources.sponsor_placeholder_text);
                mTitle.setMaxLines(Integer.MAX_VALUE);
                mTitle.setTextSize(14);

                mBottomLayout.setVisibility(View.GONE);
                itemView.findViewById(WsUtilsViewIds.sponsored_by_layout).setVisibility(View.GONE);
            } else {
                title = content.getContentTitle();
                mBottomLayout.setVisibility(View.VISIBLE);
                itemView.findViewById(WsUtilsViewIds.sponsored_by_layout).setVisibility(View.VISIBLE);
            }

            mTitle.setText(title);
            mDescription.setText(content.getDescription());
            AppUtils.setText(mDisplayName, content.getFromDisplayName());

            // Sponsored items show the dot and the sponsored label. Other items show the creation
            // time in resolved form when one is present, and otherwise hide the dot and the label.
            if (content.getSponsoredFlag()) {
                AppUtils.setText(mDot, itemView.getResources().getString(StringResources.dot));
                AppUtils.setText(mDisplayAdd, itemView.getResources().getString(StringResources.sponsored));
            } else {
                if (!AppUtils.checkIfStringNotEmpty(content.getCreated())) {
                    mDisplayAdd.setVisibility(View.GONE);
                    mDot.setVisibility(View.GONE);
                } else {
                    AppUtils.setText(mDot, itemView.getResources().getString(StringResources.dot));
                    AppUtils.setText(mDisplayAdd, TimeUtils.getTimeResolvedString(((Activity) mContext), content.getCreated()));
                }
            }

            // When the display name view is GONE, the dot and the second label are hidden as well,
            // overriding whatever the branch above set.
            if (mDisplayName.getVisibility() == View.GONE) {
                mDisplayAdd.setVisibility(View.GONE);
                mDot.setVisibility(View.GONE);
            }

            // A non-empty content URL is loaded with Picasso and the image is made visible.
            // Otherwise the placeholder icon is tinted in, and the image's visibility is left as
            // it was.
            if (!content.getContent().isEmpty()) {
                Picasso.get().load(content.getContent()).into(mImage, null);
                mImage.setVisibility(View.VISIBLE);
            } else {
                ThemeColorUtils.setIconColor(mImage, R.drawable.ic_icon_placeholder);
            }

            // The listener captures this bind's content and position. Taps do nothing when the
            // holder was built without a listener.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    handleClick(content, position);
                }
            });

            Drawable drawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.round_corners, null);

            // By default the button is tinted with the text/icon colour. The WHITE and LIGHT
            // schemes use the ad primary text colour instead.
            ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors colorSet = mSettings.getSettings().getStyle().getColors();
            int color = colorSet.getText_icons_color();
            if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                color = colorSet.getAd_primary_text_color();
            }

            // The rounded background is applied, with 7dp horizontal and 4dp vertical padding,
            // only when the drawable resource resolves. Otherwise the button keeps its previous
            // background.
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                mButton.setBackground(drawable);
                int topBottomPadding = AppUtils.convertDpToPixel(4);
                int leftRightPadding = AppUtils.convertDpToPixel(7);
                mButton.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
            }
            itemView.findViewById(WsUtilsViewIds.container).setBackgroundColor(colorSet.getAd_background_Color());

            FilterableAdapter.setMargin((Activity) mContext, itemView, mHasTopMargin, position, mTopMargin, 1);

        } catch (Exception e) {
            e.printStackTrace();
            itemView.setVisibility(View.GONE);
        }

        itemView.setTag(this);
    }


    /**
     * Cancels the Picasso request still in flight for the image, so a late result cannot land in a
     * row that has been rebound. Failures are only printed.
     */
    @Override
    public void onViewRecycled() {
        try {
            Picasso.get().cancelRequest(mImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps the content type to the action code passed to the listener
    private void handleClick(Content content, int position) {
        // Action codes: URL gives 4, PAG gives 5, APP gives 6 and FUN gives 7. Any other type
        // sends no callback. equals is called on getType(), so the type must be non-null.
        if (content.getType().equals("URL")) {
            mItemClickListener.onActionClick(itemView, position, 4);
        } else if (content.getType().equals("PAG")) {
            mItemClickListener.onActionClick(itemView, position, 5);
        } else if (content.getType().equals("APP")) {
            mItemClickListener.onActionClick(itemView, position, 6);
        } else if (content.getType().equals("FUN")) {
            mItemClickListener.onActionClick(itemView, position, 7);
        }
    }
}

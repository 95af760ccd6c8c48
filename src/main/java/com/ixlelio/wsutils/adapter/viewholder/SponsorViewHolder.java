package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.adapter.ItemActionListener;
import com.ixlelio.gntutils.widgets.GNTConstraintLayout;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Post;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;
import recycler.BaseViewHolder;
import util.date.TimeUtils;

/**
 * Binds a sponsored Post into a card with image, texts, call-to-action button and author line;
 * click handling depends on the post type.
 */
public final class SponsorViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.d7";

    private DefaultSettings mSettings;
    ItemActionListener mItemClickListener;
    private boolean mHasTopMargin;

    private GNTConstraintLayout mRootLayout;
    private RelativeLayout mBackground;
    private TextView mDescription;
    private ImageView mImage;
    private TextView mContentTitle;
    private TextView mRedirectUrl;
    private TextView mButtonSponsor;
    private TextView mDisplayName;
    private TextView mDot;
    private TextView mDisplayAdd;

    /**
     * Views are looked up once here; onBindViewHolder assumes every id exists in the item layout,
     * otherwise the bind throws and the item is hidden.
     */
    public SponsorViewHolder(View itemView,
                             boolean hasTopMargin,
                             ItemActionListener mItemClickListener) {
        super(itemView);

        mHasTopMargin = hasTopMargin;

        this.mItemClickListener = mItemClickListener;

        // Get DefaultSettings
        mSettings = DefaultSettings.getInstance();

        // Get views
        mRootLayout = itemView.findViewById(WsUtilsViewIds.root_layout);
        mDescription = itemView.findViewById(WsUtilsViewIds.sponsor_description);
        mBackground = itemView.findViewById(WsUtilsViewIds.sponsor_background);
        mImage = itemView.findViewById(WsUtilsViewIds.sponsor_content);
        mContentTitle = itemView.findViewById(WsUtilsViewIds.sponsor_content_title);
        mRedirectUrl = itemView.findViewById(WsUtilsViewIds.sponsor_redirect_url);
        mButtonSponsor = itemView.findViewById(WsUtilsViewIds.button_sponsor);
        mDisplayName = itemView.findViewById(WsUtilsViewIds.sponsor_from_display_name);
        mDisplayAdd = itemView.findViewById(WsUtilsViewIds.sponsor_sponsored_by);
        mDot = itemView.findViewById(WsUtilsViewIds.sponsor_dot);
    }

    /**
     * Forwards a click on the item view to the click handling of the holder
     */
    public static void dispatchItemClick(SponsorViewHolder holder, Post post, int position, View view) {
        holder.handleClick(post, position);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        try {
            // Get the object instance
            final Post post = (Post) object;
            itemView.setVisibility(View.VISIBLE);

            // Bind elements to views
            AppUtils.setText(mDescription, post.getDescription());
            AppUtils.setText(mContentTitle, post.getContentTitle());
            AppUtils.setText(mRedirectUrl, post.getRedirectUrlDisplay());
            AppUtils.setText(mButtonSponsor, post.resolveCallToAction(itemView.getResources()));

            // Only show images if set, otherwise hide view
            if (post.getContent() != null && !post.getContent().isEmpty()) {
                // A null callback means load failures leave the view as it was; visibility is
                // reset to VISIBLE first, so a recycled holder that once hid the image shows it
                // again.
                mImage.setVisibility(View.VISIBLE);
                Picasso.get().
                        load(post.getContent()).
                        into(mImage, null);
            } else {
                mImage.setVisibility(View.GONE);
            }

            // Set the author name for the promoted post
            AppUtils.setText(mDisplayName, post.getFromDisplayName());

            // Set the created date (formatted) if available for the promoted post
            // Or the sponsored tag
            if (post.getSponsoredFlag()) {
                // Sponsored posts show the sponsored label instead of the created date, even when
                // a date is present.
                AppUtils.setText(mDot, itemView.getResources().getString(StringResources.dot));
                AppUtils.setText(mDisplayAdd, itemView.getResources().getString(StringResources.sponsored));
            } else if (!AppUtils.checkIfStringNotEmpty(post.getCreated())) {
                // With no created date there is nothing to put after the dot, so both are hidden.
                mDisplayAdd.setVisibility(View.GONE);
                mDot.setVisibility(View.GONE);
            } else {
                AppUtils.setText(mDot, itemView.getResources().getString(StringResources.dot));
                AppUtils.setText(
                        mDisplayAdd,
                        TimeUtils.getTimeResolvedString(
                                (Activity) itemView.getContext(),
                                post.getCreated()
                        )
                );
            }

            // Hide layout if display name is not available
            if (mDisplayName.getVisibility() == View.GONE) {
                // The dot and trailing label only make sense after a name; this relies on
                // AppUtils.setText having already hidden the name view when it is empty.
                mDisplayAdd.setVisibility(View.GONE);
                mDot.setVisibility(View.GONE);
            }

            // Hide background if none of the content fields is set
            mBackground.setVisibility(View.VISIBLE);
            if (post.getContent().isEmpty() &&
                    post.getRedirectUrlDisplay().isEmpty() &&
                    post.getContentTitle().isEmpty() &&
                    post.getCallToAction().isEmpty()) {
                // Unlike the image check above, these calls are not null-guarded; a null field
                // throws and the outer catch hides the whole item.
                mBackground.setVisibility(View.GONE);
            }

            // Set click listener on the sponsor button
            mButtonSponsor.setOnClickListener(view -> handleClick(post, position));

            // Set on click listener
            itemView.setOnClickListener(new HolderClickListener(this, post, position, 1));

            // Get colors
            AppColors appColors = mSettings.getSettings().getStyle().getColors();

            // Set background color
            mBackground.setBackgroundColor(appColors.getAd_background_Color());

            // Get color scheme from settings
            ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            // Dark schemes use the text/icon color for the button; WHITE and LIGHT switch to the
            // ad primary text color below.
            int buttonBackgroundColor = appColors.getText_icons_color();

            if (!colorScheme.equals(ColorScheme.WHITE) && !colorScheme.equals(ColorScheme.LIGHT)) {
                if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                    // Only BLACK clears the root background; other dark schemes keep it.
                    mRootLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                buttonBackgroundColor = appColors.getAd_primary_text_color();
            }

            // Color the button background
            try {
                // The drawable gets a color filter, so a shared cached instance would tint other
                // users too; nothing here mutates it first.
                Drawable drawable = ResourcesCompat.getDrawable(
                        itemView.getResources(),
                        R.drawable.round_corners,
                        null
                );
                if (drawable != null) {
                    // Set button color
                    drawable.setColorFilter(buttonBackgroundColor, PorterDuff.Mode.SRC_ATOP);

                    // Bind drawable to button
                    mButtonSponsor.setBackground(drawable);

                    // Set button padding
                    int buttonPadding = AppUtils.convertDpToPixel(5);
                    mButtonSponsor.setPadding(
                            buttonPadding,
                            buttonPadding,
                            buttonPadding,
                            buttonPadding
                    );
                }
            } catch (Exception e) {
                // A failure here only loses the button styling; the rest of the bind continues.
                e.printStackTrace();
            }

            // Set margin view
            FilterableAdapter.setMargin((Activity) itemView.getContext(), itemView, mHasTopMargin, position, 1);

            // Set view holder to view
            itemView.setTag(this);
        } catch (Exception e) {
            // Set layout to gone
            itemView.setVisibility(View.GONE);
            // Print stack trace of exception thrown
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled() {
        // Do Nothing
    }

    /**
     * Handle click action on Sponsor
     *
     * @param post     The instance of the object being passed
     * @param position Position of the item that has been selected
     */
    private void handleClick(Post post, int position) {
        // Type "URL" reports action 1 and "PAG" action 0; any other type does nothing, and a null
        // type throws.
        if (post.getType().equals("URL")) {
            mItemClickListener.onItemActionClick(itemView, position, 1);
        } else if (post.getType().equals("PAG")) {
            mItemClickListener.onItemActionClick(itemView, position, 0);
        }
    }
}

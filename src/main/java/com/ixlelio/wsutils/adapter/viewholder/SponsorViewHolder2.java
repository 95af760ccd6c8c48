/*
 * Binds a Message as a sponsored entry. onBindViewHolder fills the description, content title,
 * redirect URL, call to action and sender name, loads optional media with Picasso, chooses the
 * byline, wires voting and two click listeners, and then styles the block from DefaultSettings.
 * The static invokeFirstClick and invokeSecondClick are the entry points for click listener
 * classes; both run handleClick, which maps the message type to an action id for the
 * AdapterClickListener. A failure while binding hides the item, but margins and the tag are set in
 * every case.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.widgets.GNTConstraintLayout;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Message;
import com.squareup.picasso.Picasso;
import util.date.TimeUtils;
import recycler.BaseViewHolder;
import voting.VotingLayoutHelper;

/**
 * ViewHolder of the Sponsoring entries
 */
public final class SponsorViewHolder2 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.n4";

    private RelativeLayout mBackground;
    private ImageView mImage;

    private GNTConstraintLayout mRootLayout;
    private TextView mContentTitle;
    private TextView mDescription;
    private TextView mRedirectUrl;
    private TextView mButtonSponsor;
    private TextView mDisplayName;
    private TextView mDisplayAdd;
    private TextView mDot;

    /**
     * This is the message from the latest bind; the click handlers read it at click time.
     */
    private Message mMessage;

    private Context mContext;
    private boolean mHasTopMargin = false;
    private AdapterClickListener mItemClickListener;

    /**
     * When this is null, the styling block is skipped and only the content is bound.
     */
    private DefaultSettings mSettings;

    public SponsorViewHolder2(View view, boolean hasTopMargin, AdapterClickListener itemClickListener) {
        super(view);

        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;

        mSettings = DefaultSettings.getInstance();

        mContext = view.getContext();
        mRootLayout = view.findViewById(WsUtilsViewIds.root_layout);
        mDescription = view.findViewById(WsUtilsViewIds.sponsor_description);
        mBackground = view.findViewById(WsUtilsViewIds.sponsor_background);

        mImage = view.findViewById(WsUtilsViewIds.sponsor_content);
        mContentTitle = view.findViewById(WsUtilsViewIds.sponsor_content_title);
        mRedirectUrl = view.findViewById(WsUtilsViewIds.sponsor_redirect_url);

        mButtonSponsor = view.findViewById(WsUtilsViewIds.button_sponsor);

        mDisplayName = view.findViewById(WsUtilsViewIds.sponsor_from_display_name);
        mDisplayAdd = view.findViewById(WsUtilsViewIds.sponsor_sponsored_by);
        mDot = view.findViewById(WsUtilsViewIds.sponsor_dot);
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        try {
            mMessage = (Message) item;
            // Visibility is reset because a failed earlier bind of this recycled view may have set
            // it to GONE.
            itemView.setVisibility(View.VISIBLE);

            AppUtils.setText(mDescription, mMessage.getMessage());
            AppUtils.setText(mContentTitle, mMessage.getContentTitle());
            AppUtils.setText(mRedirectUrl, mMessage.getRedirectUrlDisplay());

            AppUtils.setText(mButtonSponsor, mMessage.resolveCallToAction(itemView.getResources()));

            // An empty media string hides the image; any other value is loaded into it.
            if (!mMessage.getMedia().isEmpty()) {
                mImage.setVisibility(View.VISIBLE);
                Picasso.get().load(mMessage.getMedia()).into(mImage, null);
            } else {
                mImage.setVisibility(View.GONE);
            }

            AppUtils.setText(mDisplayName, mMessage.getFromDisplayName());
            // There are three byline cases: a sponsored message shows the dot and the sponsored
            // label; a non-sponsored message with no created value hides both; otherwise the dot
            // and a relative time built from the created value are shown.
            if (mMessage.getSponsoredFlag()) {
                AppUtils.setText(mDot, itemView.getResources().getString(StringResources.dot));
                AppUtils.setText(mDisplayAdd,
                        itemView.getResources().getString(StringResources.sponsored));
            } else if (!AppUtils.checkIfStringNotEmpty(mMessage.getCreated())) {
                mDisplayAdd.setVisibility(View.GONE);
                mDot.setVisibility(View.GONE);
            } else {
                AppUtils.setText(mDot, itemView.getResources().getString(StringResources.dot));
                // The time formatter needs the context cast to an Activity.
                AppUtils.setText(mDisplayAdd,
                        TimeUtils.getTimeResolvedString((Activity) mContext, mMessage.getCreated()));
            }

            if (mMessage.isVotingEnabled()) {
                // A new helper is built on each bind so the vote listeners carry this bind's
                // position.
                VotingLayoutHelper votingHelper = new VotingLayoutHelper(itemView, mMessage);
                votingHelper.setVotingClickListeners(mItemClickListener, position);
            }

            // This runs after the byline branches, so whenever the sender name view is GONE, the
            // dot and byline are hidden too, whichever branch set them.
            if (mDisplayName.getVisibility() == View.GONE) {
                mDisplayAdd.setVisibility(View.GONE);
                mDot.setVisibility(View.GONE);
            }

            // The content block is hidden only when all four fields are empty; a message with just
            // a call to action still shows it.
            if (mMessage.getMedia().isEmpty()
                    && mMessage.getRedirectUrlDisplay().isEmpty()
                    && mMessage.getContentTitle().isEmpty()
                    && mMessage.getCallToAction().isEmpty()) {
                mBackground.setVisibility(View.GONE);
            } else {
                mBackground.setVisibility(View.VISIBLE);
            }

            // The button and the whole item get separate listeners with route values 0 and 1, both
            // carrying this position.
            mButtonSponsor.setOnClickListener(new MultiRouteClickListener(this, position, 0));
            itemView.setOnClickListener(new ClickDispatcher(this, position, 1));

            // set style
            if (mSettings != null) {
                // set background color
                AppColors appColors = mSettings.getSettings().getStyle().getColors();
                mBackground.setBackgroundColor(appColors.getAd_background_Color());

                ColorScheme colorScheme =  mSettings.getSettings().getStyle().getAppearance().getColor_scheme();

                //getting front color
                int frontColor = appColors.getText_icons_color();

                // WHITE and LIGHT schemes switch the front color to the ad primary text color;
                // BLACK keeps the text-and-icon color and makes the root transparent; other
                // schemes change neither.
                if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                    frontColor = appColors.getAd_primary_text_color();
                } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                    mRootLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                // Styling errors are caught here so that a failed tint does not reach the outer
                // catch and hide the item.
                try {
                    // Tint the button background with the front color
                    Drawable drawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.round_corners, null);
                    if (drawable != null) {
                        drawable.setColorFilter(frontColor, PorterDuff.Mode.SRC_ATOP);
                        mButtonSponsor.setBackground(drawable);

                        float density = AppUtils.getScreenDensity(itemView.getResources());
                        // Five density-independent pixels are converted to pixels with truncation:
                        // density 2.0 gives 10 and density 2.75 gives 13.
                        int padding = (int) (5 * density);

                        mButtonSponsor.setPadding(padding, padding, padding, padding);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            // Any binding failure hides the whole entry instead of showing it half-filled.
            e.printStackTrace();
            itemView.setVisibility(View.GONE);
        }

        // Margins are set outside the try, so even a hidden entry gets them, and the context must
        // be an Activity.
        FilterableAdapter.setMargin((Activity) mContext, itemView,
                mHasTopMargin, position, 1);
        // The tag holds the holder itself, not the message.
        itemView.setTag(this);
    }

    // entry points used by the click listener classes
    public static void invokeFirstClick(SponsorViewHolder2 holder, int position, View view) {
        holder.onFirstClick(position, view);
    }

    public static void invokeSecondClick(SponsorViewHolder2 holder, int position, View view) {
        holder.onSecondClick(position, view);
    }

    /**
     * Maps the message type to an action id: URL gives 8, PAG 9, APP 10 and FUN 11. Any other type
     * returns without reporting. Every branch uses the same listener and view, so only the id
     * differs.
     */
    private void handleClick(Message msg, final int position) {
        AdapterClickListener listener;
        View view;
        int id;

        if (msg.getType().equals("URL")) {
            listener = mItemClickListener;
            view = itemView;
            id = 8;
        } else if (msg.getType().equals("PAG")) {
            listener = mItemClickListener;
            view = itemView;
            id = 9;
        } else if (msg.getType().equals("APP")) {
            listener = mItemClickListener;
            view = itemView;
            id = 10;
        } else if (msg.getType().equals("FUN")) {
            listener = mItemClickListener;
            view = itemView;
            id = 11;
        } else {
            return;
        }

        // The reported view is always itemView, even when the click came from the sponsor button.
        listener.onActionClick(view, id, position);
    }

    /**
     * The clicked view is ignored; the report depends only on the stored message and the position.
     */
    private void onFirstClick(final int position, View view) {
        handleClick(mMessage, position);
    }

    // handles second click action
    private void onSecondClick(final int position, View view) {
        // This matches onFirstClick, so both click routes report the same action id for a given
        // message.
        handleClick(mMessage, position);
    }
}

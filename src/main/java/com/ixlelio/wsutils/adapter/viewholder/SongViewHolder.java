/*
 * Binds a Content item into a song row. It shows the title, artist and image, an optional
 * one-based position label, an optional vote share with a vote button, and buy and play buttons
 * only for the URLs the item carries. Taps reach ItemActionListener2 as action codes with the
 * position: the static handle methods call private dispatchers that send code 3, 2 or 0.
 * handleItemClick and the play button each run PurchaseChecker.checkIfPurchased, each with its own
 * callback. Ordering, voting, margins and the vote total are fixed per holder at construction.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.external.EqualizerView;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;
import recycler.BaseViewHolder;

import java.util.Locale;

public final class SongViewHolder extends BaseViewHolder {

    private final static String TAG = "com.ixlelio.wsutils.adapter.viewholder.u2";

    /**
     * Receives the action codes; each dispatcher skips the call when it is null, and
     * getItemClickListener exposes it to other classes.
     */
    private ItemActionListener2 mItemClickListener;
    private BaseWSActivity mActivity;
    private DefaultSettings mSettings;

    private TextView mSongTitle;
    private TextView mArtistName;
    public ImageView mBackgroundImage;
    public View mBackgroundOverlay;

    /**
     * When true, bind shows a position label counted from one.
     */
    private boolean mIsOrdered;
    /**
     * When true, bind shows the vote layout with the percentage and the vote button.
     */
    private boolean mIsVoteable;
    /**
     * Denominator for the vote share, set once at construction, so every row later bound by this
     * holder uses the same total.
     */
    private int mTotalVotes;
    private TextView mVoteTextView;
    private TextView mVoteButton;
    private View mVoteLayout;
    private TextView mSongPosition;

    private boolean mHasTopMargin;
    /**
     * Top margin size handed to FilterableAdapter.setMargin together with mHasTopMargin.
     */
    private int mTopMargin;

    private final EqualizerView mEqualizer;
    private final View mPlayButton;
    private final View mItunesBuy;
    private final View mAmazonBuy;
    private final ImageView mPlayIcon;
    private final View mLoadingIcon;
    private final View mBuyLayout;

    public SongViewHolder(View v, final BaseWSActivity activity, boolean isOrdered, boolean isVotable, boolean hasTopMargin,
                          int topMargin, ItemActionListener2 itemClickListener, int totalVotes) {
        super(v);

        mActivity = activity;
        mIsOrdered = isOrdered;
        mIsVoteable = isVotable;
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = itemClickListener;
        mTotalVotes = totalVotes;
        mSettings = DefaultSettings.getInstance();


        mSongTitle = v.findViewById(WsUtilsViewIds.song_title);
        mArtistName = v.findViewById(WsUtilsViewIds.artist_name);
        mSongPosition = v.findViewById(WsUtilsViewIds.position);
        mBackgroundImage = v.findViewById(WsUtilsViewIds.image);
        mBackgroundOverlay = v.findViewById(WsUtilsViewIds.background_overlay);
        mVoteTextView = v.findViewById(WsUtilsViewIds.votes);
        mVoteButton = v.findViewById(WsUtilsViewIds.vote_button);
        mVoteLayout = v.findViewById(WsUtilsViewIds.vote_layout);
        mEqualizer = v.findViewById(WsUtilsViewIds.equalizer_view);
        mPlayButton = v.findViewById(WsUtilsViewIds.action_play);
        mItunesBuy = v.findViewById(WsUtilsViewIds.itunes_buy);
        mAmazonBuy = v.findViewById(WsUtilsViewIds.amazon_buy);
        mPlayIcon = v.findViewById(WsUtilsViewIds.stream_play_icon);
        mLoadingIcon = v.findViewById(WsUtilsViewIds.stream_loading_icon);
        mBuyLayout = v.findViewById(WsUtilsViewIds.buy_layout);


        // Only the BLACK scheme recolors the equalizer bars with the primary color; other schemes
        // keep the view's own bar color.
        if (mSettings.getColorScheme().equals(ColorScheme.BLACK)) {
            mEqualizer.setBarColor(mSettings.getSettings().getStyle().getColors().getPrimary_color());
        }

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    // Static entry points used by the click listener classes.
    public static void handleActionThree(SongViewHolder holder, View view, int position) {
        // The names and codes differ: handleActionThree ends in code 3 via dispatchActionTwo, and
        // handleActionTwo ends in code 2 via dispatchActionOne.
        holder.dispatchActionTwo(position, view);
    }

    public static void handleActionTwo(SongViewHolder holder, View view, int position) {
        holder.dispatchActionOne(position, view);
    }

    public static void handleActionZero(SongViewHolder holder, View view, int position) {
        holder.dispatchActionZero(position, view);
    }

    /**
     * Entry point for a row tap; it runs the purchase check with SongPurchaseCallback instead of
     * sending a code directly.
     */
    public static void handleItemClick(SongViewHolder holder, Content content, int position, View view) {
        holder.checkIfPurchasedOnItemClick(content, position, view);
    }

    public static ItemActionListener2 getItemClickListener(SongViewHolder holder) {
        return holder.mItemClickListener;
    }

    /**
     * Forwards action 3 to the listener.
     */
    private void dispatchActionTwo(int position, final View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 3, position);
        }
    }

    /**
     * Forwards action 2 to the listener.
     */
    private void dispatchActionOne(int position, final View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 2, position);
        }
    }

    /**
     * Forwards action 0 to the listener.
     */
    private void dispatchActionZero(int position, final View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 0, position);
        }
    }

    private void checkIfPurchasedOnItemClick(Content content, int position, final View view) {
        // Unlike the play button, a whole-row click goes through SongPurchaseCallback, so
        // the two paths can react differently once the purchase check finishes.
        PurchaseChecker.checkIfPurchased(mActivity, content, false, new SongPurchaseCallback(this, view, position));
    }

    /**
     * Used by the play button; the result goes to a PurchaseActionListener holding this holder,
     * the tapped view and the position.
     */
    private void checkIfPurchased(Content content, int position, final View view) {
        PurchaseChecker.checkIfPurchased(mActivity, content, false, new PurchaseActionListener(this, view, position));
    }

    @Override
    public void onBindViewHolder(Object o, int position) {
        // The cast is outside the try, so an item that is not Content throws out of the bind
        // instead of being printed.
        Content content = (Content) o;

        try {
            AppUtils.setText(mSongTitle, content.getTitle());
            AppUtils.setText(mArtistName, content.getSubtitle());
            AppUtils.loadImageWithLightPlaceholder(mActivity, mBackgroundImage, content.getImage());

            if (mIsOrdered) {
                // Labels count from one: position 0 is formatted into list_position as 1.
                String pos = mActivity.getString(StringResources.list_position, position + 1);
                mSongPosition.setText(pos);
                mSongPosition.setVisibility(View.VISIBLE);
            } else {
                mSongPosition.setVisibility(View.GONE);
            }

            if (mIsVoteable) {
                mVoteLayout.setVisibility(View.VISIBLE);
                // Share of all votes as a percent, for example 12 of 48 votes gives 25.0. If
                // mTotalVotes is 0, the share is shown as 0.
                float votesPerc = mTotalVotes != 0
                        ? ((float) content.getVoting().getCount() / mTotalVotes) * 100 : 0f;
                // Uses one decimal in the default locale, so a 25 percent share shows as 25.0, or
                // as 25,0 where the locale uses a decimal comma, followed by percentage_sign.
                final String votesString = String.format(Locale.getDefault(), "%.1f", votesPerc)
                        + mActivity.getResources().getString(StringResources.percentage_sign);
                mVoteTextView.setText(votesString);

                // A voted flag of 1 removes the click handler and shows already_voted, so a reused
                // holder keeps no vote handler from another row. Any other value shows vote and
                // installs a ViewTypeAltClickListener with code 0.
                if (content.getVoting().getVoted() == 1) {
                    mVoteButton.setOnClickListener(null);
                    mVoteButton.setText(mActivity.getString(StringResources.already_voted));
                } else {
                    mVoteButton.setText(mActivity.getString(StringResources.vote));
                    mVoteButton.setOnClickListener(new ViewTypeAltClickListener(this, position, 0));
                }
            } else {
                mVoteLayout.setVisibility(View.GONE);
            }


            itemView.setOnClickListener(new HolderClickListener(this, content, position, 0));

            // The play button goes through the purchase check before anything is forwarded; the
            // result is handled by PurchaseActionListener.
            mPlayButton.setOnClickListener(v ->
                    checkIfPurchased(content, position, v)

            );

            // A null from containsURL means the item has no URL for that key, so the button is
            // hidden; otherwise it is shown and gets its click handler.
            if (content.containsURL("amazon_buy") != null) {
                mAmazonBuy.setVisibility(View.VISIBLE);
                mAmazonBuy.setOnClickListener(new ViewHolderClickListener(this, position, 1));
            } else {
                mAmazonBuy.setVisibility(View.GONE);
            }

            if (content.containsURL("itunes_buy") != null) {
                mItunesBuy.setVisibility(View.VISIBLE);
                mItunesBuy.setOnClickListener(new DispatchClickListener2(this, position, 0));
            } else {
                mItunesBuy.setVisibility(View.GONE);
            }

            if (content.containsURL("audio_preview") != null) {
                mPlayButton.setVisibility(View.VISIBLE);
                // When a preview exists, the loading icon and equalizer are reset to INVISIBLE on
                // each bind, so a reused row starts with only the play button showing.
                mLoadingIcon.setVisibility(View.INVISIBLE);
                mEqualizer.setVisibility(View.INVISIBLE);
            } else {
                mPlayButton.setVisibility(View.GONE);
            }

            // hide entire layout if no action is available
            if (content.containsURL("audio_preview") == null
                    && content.containsURL("itunes_buy") == null
                    && content.containsURL("amazon_buy") == null) {
                mBuyLayout.setVisibility(View.GONE);
            } else {
                mBuyLayout.setVisibility(View.VISIBLE);
            }

            if (mPlayIcon.getDrawable() != null) {
                mPlayIcon.getDrawable().setColorFilter( Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }

            // Applies the top-margin flag and mTopMargin for this position through
            // FilterableAdapter.
            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is outside the try, so the row is tagged with this holder even when binding fails
        // partway.
        itemView.setTag(this);

    }


    @Override
    public void onViewRecycled() {
    }


}

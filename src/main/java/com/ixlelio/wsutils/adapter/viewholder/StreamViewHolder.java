/*
 * Binds a Content item to a stream row: a square cover image, a blurred full-width backdrop, a
 * title and subtitle, optional buy buttons, and an audio preview control. Which buttons appear
 * depends on whether the content holds a URL under each key. The play area reflects the content's
 * loading and playing flags at every bind. Row and play-button taps go to purchase-checking
 * listeners built from this holder, the content and the position, while buy-button taps go
 * straight to the ItemActionListener2. The static accessors let those listeners reach the activity
 * and the click listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.external.EqualizerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;
import recycler.BaseViewHolder;
import jp.wasabeef.picasso.transformations.BlurTransformation;

public final class StreamViewHolder extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.c3";

    private BaseWSActivity mActivity;

    private ImageView mImage;
    private ImageView mBackgroundImage;

    private TextView mStreamTitle;
    private TextView mStreamSubTitle;
    private View mPlayButton;
    private RelativeLayout mBackground;

    private ImageView mPlayIcon;
    private View mLoadingIcon;
    private EqualizerView mEqualizer;

    private boolean mHasTopMargin;
    private int mTopMargin;
    private ItemActionListener2 mItemClickListener;
    private DefaultSettings mSettings;

    private final View mItunesBuy;
    private final View mAmazonBuy;

    public StreamViewHolder(final View itemView, final BaseWSActivity activity,
            final boolean hasTopMargin, final int topMargin,
            final ItemActionListener2 itemClickListener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mTopMargin = topMargin;

        mSettings = DefaultSettings.getInstance();

        mImage = itemView.findViewById(WsUtilsViewIds.image);
        mBackgroundImage = itemView.findViewById(WsUtilsViewIds.background_image);
        mBackground = itemView.findViewById(WsUtilsViewIds.over_layout);
        mPlayIcon = itemView.findViewById(WsUtilsViewIds.stream_play_icon);
        mLoadingIcon = itemView.findViewById(WsUtilsViewIds.stream_loading_icon);
        mStreamTitle = itemView.findViewById(WsUtilsViewIds.stream_title);
        mStreamSubTitle = itemView.findViewById(WsUtilsViewIds.stream_sub_title);
        mEqualizer = itemView.findViewById(WsUtilsViewIds.equalizer_view);
        mPlayButton = itemView.findViewById(WsUtilsViewIds.action_play);
        mItunesBuy = itemView.findViewById(WsUtilsViewIds.itunes_buy);
        mAmazonBuy = itemView.findViewById(WsUtilsViewIds.amazon_buy);

        // Only the BLACK scheme recolors the equalizer bars with the primary color; other schemes
        // leave the bars as they are.
        if (mSettings.getColorScheme().equals(ColorScheme.BLACK)) {
            mEqualizer.setBarColor(mSettings.getSettings().getStyle().getColors()
                    .getPrimary_color());
        }

        // An alpha of 220/255, about 0.86, lets the views underneath show faintly through the
        // overlay layout.
        mBackground.setAlpha(220 / 255f);
    }

    public static BaseWSActivity getActivity(final StreamViewHolder viewHolder) {
        return viewHolder.mActivity;
    }

    public static ItemActionListener2 getItemClickListener(final StreamViewHolder viewHolder) {
        return viewHolder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(final Object item, final int position) {
        final Content content = (Content) item;
        // Clearing both images first keeps a recycled row from showing the previous item's
        // pictures while the new loads are pending.
        mImage.setImageBitmap(null);
        mBackgroundImage.setImageBitmap(null);

        // getDimension returns pixels as a float, which is truncated to int here.
        int streamListItemHeight = (int) mActivity.getResources().getDimension(
                R.dimen.stream_list_item_height);
        int audioPreviewHeight = (int) mActivity.getResources().getDimension(
                R.dimen.audio_preview_height);
        // The display width is read on every bind and becomes the backdrop's target width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        try {
            // The cover is resized to a square whose side equals the row height.
            Picasso.get()
                    .load(content.getImage())
                    .resize(streamListItemHeight, streamListItemHeight)
                    .into(mImage, null);
            // The backdrop is stretched to full display width by preview height and blurred with
            // BlurTransformation's radius and sampling both set to 10; the callback receives this
            // holder.
            Picasso.get()
                    .load(content.getImage())
                    .resize(width, audioPreviewHeight)
                    .transform(new BlurTransformation(mActivity, 10, 10))
                    .into(mBackgroundImage, new ImageVisibleCallback(this));
        } catch (Exception e) {
            // An exception from starting either load is only logged, and binding carries on so the
            // text and buttons are still set.
            Log.e(TAG, e.toString());
        }

        AppUtils.setText(mStreamTitle, content.getTitle());
        AppUtils.setText(mStreamSubTitle, content.getSubtitle());

        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin,
                1);

        // The row and the play button get separate listener objects, each built from this holder,
        // the content and this bind's position.
        itemView.setOnClickListener(
                new CheckPurchaseClickListener(StreamViewHolder.this, content, position));

        mPlayButton.setOnClickListener(
                new PurchaseCheckClickListener(StreamViewHolder.this, content, position));

        // A null result from containsURL means the key is absent. A non-null result shows the
        // button and sends its tap to the item listener with the bound position.
        if (content.containsURL("amazon_buy") != null) {
            mAmazonBuy.setVisibility(View.VISIBLE);
            // Both buy buttons report the same position, so the listener can tell them apart only
            // by the view it receives.
            mAmazonBuy.setOnClickListener(
                    v -> mItemClickListener.onItemClick(v, position));
        } else {
            // Hiding explicitly is required because a recycled row may still show the button from
            // an earlier item.
            mAmazonBuy.setVisibility(View.GONE);
        }

        if (content.containsURL("itunes_buy") != null) {
            mItunesBuy.setVisibility(View.VISIBLE);
            mItunesBuy.setOnClickListener(
                    v -> mItemClickListener.onItemClick(v, position));
        } else {
            mItunesBuy.setVisibility(View.GONE);
        }

        // Play state: loading shows only the spinner; otherwise the play icon shows and the
        // equalizer is shown and animated only while the content is playing.
        if (content.containsURL("audio_preview") != null) {
            mPlayButton.setVisibility(View.VISIBLE);
            if (!content.isLoading()) {
                mLoadingIcon.setVisibility(View.GONE);
                if (content.isPlaying()) {
                    mEqualizer.setVisibility(View.VISIBLE);
                    mEqualizer.animateBars();
                } else {
                    mEqualizer.setVisibility(View.GONE);
                    // Stopping the bars on every non-playing bind matters because a recycled row
                    // may still be animating from a previous item.
                    mEqualizer.stopBars();
                }
                mPlayIcon.setVisibility(View.VISIBLE);
            } else {
                mEqualizer.setVisibility(View.GONE);
                mEqualizer.stopBars();
                mPlayIcon.setVisibility(View.GONE);
                mLoadingIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Without an audio preview only the play button is hidden; the equalizer, icons and
            // spinner keep whatever state an earlier bind left.
            mPlayButton.setVisibility(View.GONE);
        }
        // Tagging with the holder lets code that has only the row view reach this holder.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }

}

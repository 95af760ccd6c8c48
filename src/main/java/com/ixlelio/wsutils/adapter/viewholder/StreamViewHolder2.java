/*
 * Binds a Content item into a stream row. It loads the item's image at a square size through a
 * brightness transformation, sets title and subtitle, and tints the background and the play,
 * loading and equalizer indicators from the shared DefaultSettings colour scheme. It then shows
 * one of three states: loading, playing or idle. Clicks on the row and on the play button go to
 * ContentClickListener4 and PurchaseClickListener4, which reach the activity and
 * ItemActionListener2 through the static accessors. All bind steps run inside one try, so an
 * exception skips the remaining steps, but the row is still tagged with this holder.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.external.EqualizerView;
import com.ixlelio.gntutils.widgets.GNTProgressWheel;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import recycler.BaseViewHolder;
import transformations.BrightnessTransformation;

public final class StreamViewHolder2 extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.q0";

    private BaseWSActivity mActivity;

    private boolean mHasTopMargin, mIsOrdered;

    /**
     * Passed to FilterableAdapter.setMargin together with mHasTopMargin on every bind.
     */
    private int mTopMargin;

    private ItemActionListener2 mItemClickListener;

    private ImageView mImage;

    private ImageView mPlayIcon;

    private GNTProgressWheel mLoadingIcon;

    private TextView mStreamTitle;

    private TextView mStreamSubTitle;

    private TextView mRadioPosition;

    private View mPlayButton;

    private EqualizerView mEqualizer;

    /**
     * Shared settings singleton. Its colour scheme is read once in the constructor and again on
     * every bind.
     */
    private DefaultSettings mSettings;

    public StreamViewHolder2(View itemView, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ItemActionListener2 onItemClickListener) {
        super(itemView);
        mActivity = activity;
        mIsOrdered = false;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = onItemClickListener;
        mTopMargin = topMargin;

        mSettings = DefaultSettings.getInstance();

        mImage = itemView.findViewById(WsUtilsViewIds.image);
        mPlayIcon = itemView.findViewById(WsUtilsViewIds.stream_play_icon);
        mLoadingIcon = itemView.findViewById(WsUtilsViewIds.stream_loading_icon);
        mStreamTitle = itemView.findViewById(WsUtilsViewIds.stream_title);
        mStreamSubTitle = itemView.findViewById(WsUtilsViewIds.stream_sub_title);

        mEqualizer = itemView.findViewById(WsUtilsViewIds.equalizer_view);
        mPlayButton = itemView.findViewById(WsUtilsViewIds.action_play);

        // Computed before the try but applied only when the scheme is BLACK. Other schemes keep
        // the layout's own background until the first bind.
        int color = ResourcesCompat.getColor(mActivity.getResources(), ColorResources.BlackTransparentAA, null);

        // Any failure in the settings chain, such as a null appearance or colour scheme, is
        // printed and swallowed, so the holder is still built with default colours.
        try {
            // The instanceof test is false when getInstance returned null, which skips the chain.
            if (mSettings instanceof DefaultSettings) {
                if (mSettings.getSettings().getStyle() != null) {
                    if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                        mEqualizer.setBarColor(Color.WHITE);
                        itemView.setBackgroundColor(color);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Accessors used by the click listeners of this view holder.
    public static BaseWSActivity getActivity(StreamViewHolder2 holder) {
        return holder.mActivity;
    }

    public static ItemActionListener2 getItemClickListener(StreamViewHolder2 holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object data, int position) {
        final Content content = (Content) data;
        try {
            // Clears the previous item's bitmap so a recycled row does not show the old image
            // while Picasso loads. When the content has no image, the row stays blank.
            mImage.setImageBitmap(null);

            BrightnessTransformation blackAndWhite = new BrightnessTransformation(25);

            // The image is resized to a square whose side is the row-height dimension in pixels,
            // truncated to int.
            int size = (int) mActivity.getResources().getDimension(R.dimen.stream_list_item_height);

            // getImage() must be non-null. An empty string skips the load.
            if (!content.getImage().isEmpty()) {
                RequestCreator request = Picasso.get().load(content.getImage());
                request.transform(blackAndWhite);
                request.resize(size, size);
                request.into(mImage);
            }

            // Both branches set a background on every bind, so a recycled row never keeps the
            // colour from its previous item.
            if (mSettings != null) {
                if (mActivity != null) {
                    // Unlike the check at the next colour step, a null style here throws; the
                    // outer catch then skips everything below, including the click listeners and
                    // the state icons.
                    if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                        int backgroundColor = ResourcesCompat.getColor(mActivity.getResources(), ColorResources.BlackTransparentAA, null);
                        itemView.setBackgroundColor(backgroundColor);
                    } else {
                        itemView.setBackgroundColor(ThemeColorUtils.getBackgroundColor(mActivity, false));
                    }
                }
            }

            AppUtils.setText(mStreamTitle, content.getTitle());
            AppUtils.setText(mStreamSubTitle, content.getSubtitle());

            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);

            ThemeColorUtils.setTitleTextColor(mStreamTitle);
            ThemeColorUtils.setSubTitleTextColor(mStreamSubTitle);

            if (mSettings != null && mSettings.getSettings().getStyle() != null) {
                AppColors appColors = mSettings.getSettings().getStyle().getColors();
                // Schemes other than BLACK and DARK tint with the primary colour. BLACK and DARK
                // use the text and icons colour instead.
                if (!mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)
                        && !mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.DARK)
                        ) {
                    mPlayIcon.getDrawable().setColorFilter(appColors.getPrimary_color(), PorterDuff.Mode.MULTIPLY);
                    mEqualizer.setBarColor(appColors.getPrimary_color());
                    mLoadingIcon.setBarColor(appColors.getPrimary_color());
                } else {
                    mPlayIcon.getDrawable().setColorFilter(appColors.getText_icons_color(), PorterDuff.Mode.MULTIPLY);
                    mLoadingIcon.setBarColor(appColors.getText_icons_color());
                    mEqualizer.setBarColor(appColors.getText_icons_color());
                }
            }

            // New listeners are created on every bind so that they capture this item's content and
            // position, not those of an earlier item shown in the recycled row.
            itemView.setOnClickListener(new ContentClickListener4(this, content, position));
            mPlayButton.setOnClickListener(new PurchaseClickListener4(this, content, position));

            // Exactly one indicator is visible: the loading wheel while loading, the animated
            // equalizer while playing, and the play icon otherwise. stopBars runs whenever the
            // equalizer is hidden so that its animation does not keep running on a recycled row.
            if (!content.isLoading()) {

                mLoadingIcon.setVisibility(View.GONE);

                if (content.isPlaying()) {
                    mEqualizer.setVisibility(View.VISIBLE);
                    mEqualizer.animateBars();
                    mPlayIcon.setVisibility(View.GONE);
                } else {
                    mEqualizer.setVisibility(View.GONE);
                    mEqualizer.stopBars();
                    mPlayIcon.setVisibility(View.VISIBLE);
                }
            } else {
                mEqualizer.setVisibility(View.GONE);
                mEqualizer.stopBars();
                mPlayIcon.setVisibility(View.GONE);
                mLoadingIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Outside the try, so the tag is set even when the bind failed partway.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }
}

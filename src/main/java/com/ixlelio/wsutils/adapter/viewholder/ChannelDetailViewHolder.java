/*
 * Binds a Channel to a detail row: title text, a placeholder user image, an arrow icon loaded by
 * Picasso, and the theme's primary text color on the title and created fields. Row taps go through
 * handleItemClick to the ChannelClickListener given at construction. The static accessors let
 * other classes in this package reach the activity, the icon and the click path without touching
 * the fields. Any exception while binding is printed and swallowed, so a failure partway leaves
 * the remaining views as a previous bind set them.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ChannelClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Channel;
import com.squareup.picasso.Picasso;
import recycler.BaseViewHolder;

public final class ChannelDetailViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.b4";

    private BaseWSActivity mActivity;

    private TextView mTitle;
    private TextView mCreated;
    private TextView mUserName;
    private ImageView mUserImage;
    private TextView mContentPreview;
    private ImageView mIcon;

    private DefaultSettings mSettings;

    private boolean mHasTopMargin;
    private ChannelClickListener mItemClickListener;

    public ChannelDetailViewHolder(final View itemView, final BaseWSActivity activity,
            final boolean hasTopMargin, final ChannelClickListener itemClickListener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        // The settings instance is fetched once per holder, but its colors are read again on every
        // bind.
        mSettings = DefaultSettings.getInstance();

        // View lookups run once per holder, and each later bind reuses these references.
        mTitle = itemView.findViewById(
                WsUtilsViewIds.title);
        mCreated = itemView.findViewById(
                WsUtilsViewIds.created);
        mUserName = itemView.findViewById(
                WsUtilsViewIds.user_name);
        mUserImage = itemView.findViewById(
                WsUtilsViewIds.user_image);
        mContentPreview = itemView.findViewById(
                WsUtilsViewIds.content_preview);
        mIcon = itemView.findViewById(WsUtilsViewIds.icon_arrow);
    }

    /**
     * Lets code outside the instance trigger the same path as a row tap; with a null listener it
     * does nothing.
     */
    public static void dispatchItemClick(final ChannelDetailViewHolder viewHolder,
            final int position, final View view) {
        viewHolder.handleItemClick(position, view);
    }

    public static BaseWSActivity getActivity(final ChannelDetailViewHolder viewHolder) {
        return viewHolder.mActivity;
    }

    public static ImageView getIcon(final ChannelDetailViewHolder viewHolder) {
        return viewHolder.mIcon;
    }

    @Override
    public void onBindViewHolder(final Object item, final int position) {
        try {
            final Channel channel = (Channel) item;
            // A null item skips all updates, so the row keeps the text, images and click listener
            // from its previous bind.
            if (channel != null) {
                mTitle.setText(channel.getTitle());
                Picasso.get().load(R.drawable.user_placeholder_small).into(mUserImage,
                        null);

                // The callback receives this holder, which is why the icon accessor below exists.
                Picasso.get()
                        .load(R.drawable.ic_icon_next)
                        .into(mIcon, new DrawableColorCallback(this));

                // The lambda captures the position at bind time, so a row that moves without being
                // rebound reports its old position.
                itemView.setOnClickListener(v -> handleItemClick(position, v));

                // If any level of this settings chain is null, the catch below runs and the title
                // and created texts keep their earlier colors.
                final int primaryTextColor = mSettings.getSettings().getStyle().getColors()
                        .getPrimary_text_color();
                mTitle.setTextColor(primaryTextColor);
                mCreated.setTextColor(primaryTextColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles an item click and notifies via the ItemClickListener.
     *
     * @param position Adapter position of the viewHolder.
     * @param view     The view clicked.
     */
    private void handleItemClick(final int position, final View view) {
        // A null listener makes clicks a silent no-op instead of a crash.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onViewRecycled() {

    }
}

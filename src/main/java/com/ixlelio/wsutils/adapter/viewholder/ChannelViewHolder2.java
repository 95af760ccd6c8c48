/*
 * Binds a Channel row: it loads the small user placeholder and the next-arrow icon with Picasso,
 * colors the name and date text from the shared style settings, and attaches a click listener
 * built from this holder. The listener and icon callback classes reach the holder only through the
 * static accessors. dispatchItemClick ends in handleItemClick, which passes the row view and
 * position to the listener. A null item leaves the row as it was, and a wrong item type is caught
 * and printed.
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

/**
 * <p/>
 * ViewHolder for Channel Objects
 *
 */
public final class ChannelViewHolder2 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.i5";
    private TextView mUserName, mCreated, mContentPreview;
    private ImageView mUserImage, mIcon;

    private ChannelClickListener mItemClickListener;
    private boolean mHasTopMargin;
    private BaseWSActivity mActivity;

    /**
     * Views are looked up once and reused across binds; the activity and listener are kept for the
     * static accessors.
     */
    public ChannelViewHolder2(View v, BaseWSActivity a, boolean topMargin, ChannelClickListener callback) {
        super(v);

        mActivity = a;
        mHasTopMargin = topMargin;
        mItemClickListener = callback;

        mUserImage = v.findViewById(WsUtilsViewIds.user_image);
        mCreated = v.findViewById(WsUtilsViewIds.created);
        mUserName = v.findViewById(WsUtilsViewIds.user_name);
        mContentPreview = v.findViewById(WsUtilsViewIds.content_preview);
        mIcon = v.findViewById(WsUtilsViewIds.icon_arrow);
    }

    // Entry points for the listener and callback classes of this holder
    public static void dispatchItemClick(ChannelViewHolder2 holder, int position, View v) {
        holder.handleItemClick(position, v);
    }

    public static BaseWSActivity getActivity(ChannelViewHolder2 holder) {
        return holder.mActivity;
    }

    public static ImageView getIcon(ChannelViewHolder2 holder) {
        return holder.mIcon;
    }

    /**
     * Forwards a click on the whole item to the listener.
     */
    private void handleItemClick(int position, View v) {
        // With no listener, the click is dropped without any effect.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, position);
        }
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        try {
            Channel object = (Channel) item;
            if (object != null) {
                // The arrow icon load is given DrawableColorCallback2 with this holder, and the
                // row listener is given this holder, the position and a fixed 2.
                DefaultSettings settings = DefaultSettings.getInstance();
                // Load Images
                Picasso.get().load(R.drawable.user_placeholder_small)
                        .into(mUserImage, null);
                // Colorize the Icons
                Picasso.get().load(R.drawable.ic_icon_next).into(mIcon,
                        new DrawableColorCallback2(this));

                /* onClick Action */
                itemView.setOnClickListener(new QuadActionClickListener(this, position, 2));

                // Both name and date use the primary text color from DefaultSettings; a null
                // anywhere along that getter chain throws and is caught below, leaving the colors
                // unchanged.
                mUserName.setTextColor(settings.getSettings().getStyle().getColors().getPrimary_text_color());
                mCreated.setTextColor(settings.getSettings().getStyle().getColors().getPrimary_text_color());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing to reset: each bind reloads both images and reapplies the colors and the listener.
     */
    @Override
    public void onViewRecycled() {
    }
}

/*
 * Binds a Channel row in a recycler list. The constructor looks up the row's views once.
 * onBindViewHolder sets the title, loads the arrow icon through Picasso and colors the title and
 * created text from the shared DefaultSettings style. Clicks reach the holder through the static
 * handleItemClick, which passes them to the optional ChannelClickListener. getActivity and getIcon
 * let the icon load callback read the holder's activity and icon view without touching its private
 * fields.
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

public final class ChannelViewHolder3 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.y4";
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mUserName;
    private TextView mContentPreview;
    private TextView mCreated;

    private BaseWSActivity mActivity;
    private boolean mHasTopMargin;
    private DefaultSettings mSettings;
    private ChannelClickListener mItemClickListener;

    public ChannelViewHolder3(View itemView, BaseWSActivity activity, boolean hasTopMargin,
                       ChannelClickListener itemClickListener) {
        super(itemView);
        mActivity = activity;
        mSettings = DefaultSettings.getInstance();
        mHasTopMargin = hasTopMargin;
        this.mItemClickListener = itemClickListener;

        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mCreated = itemView.findViewById(WsUtilsViewIds.created);
        mUserName = itemView.findViewById(WsUtilsViewIds.user_name);
        mContentPreview = itemView.findViewById(WsUtilsViewIds.content_preview);
        mIcon = itemView.findViewById(WsUtilsViewIds.icon_arrow);
    }

    // Entry point for the item click listener.
    public static void handleItemClick(ChannelViewHolder3 holder, int position, View view) {
        holder.notifyItemClick(position, view);
    }

    // Used by the icon load callback.
    public static BaseWSActivity getActivity(ChannelViewHolder3 holder) {
        return holder.mActivity;
    }

    // Used by the icon load callback.
    public static ImageView getIcon(ChannelViewHolder3 holder) {
        return holder.mIcon;
    }

    private void notifyItemClick(int position, View view) {
        // A holder built with a null listener ignores clicks instead of failing.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    public void onBindViewHolder(Object object, final int viewType) {
        try {
            // A null object skips all binding. An object of another type throws
            // ClassCastException, which the catch below logs, and the row keeps what it showed
            // before.
            Channel content = (Channel) object;

            if (content != null) {

                mTitle.setText(content.getTitle());

                Picasso.get()
                        .load((R.drawable.ic_icon_next))
                        .into(mIcon, new DrawableColorCallback3(this));


                // A new ViewTypeClickListener is made on each bind with the value received as
                // viewType and the fixed code 1. It replaces the listener set by the previous bind
                // of this recycled row.
                itemView.setOnClickListener(new ViewTypeClickListener(this, viewType, 1));


                // Only the title and created fields take the theme's primary text color. If any
                // level of this settings chain is missing, the call throws; the catch then logs it
                // and the title set above stays with its old color.
                int textColor = mSettings.getSettings().getStyle().getColors().getPrimary_text_color();
                mTitle.setTextColor(textColor);
                mCreated.setTextColor(textColor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

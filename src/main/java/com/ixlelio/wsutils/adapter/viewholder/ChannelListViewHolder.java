/*
 * Binds a Channel to a simple list row: the title, a click listener that carries the bound
 * position, and an arrow icon loaded by Picasso and handed to ChannelIconCallback. After the
 * guarded part, it always applies the adapter's margin rule and tags the row view with this
 * holder. The static accessors let the callback and click helpers in this package reach the
 * activity, icon and listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ChannelClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Channel;
import com.squareup.picasso.Picasso;
import recycler.BaseViewHolder;

public final class ChannelListViewHolder extends BaseViewHolder {

    private static final String TAG = "c";

    private BaseWSActivity mActivity;

    private ImageView mImage;
    private ImageView mIcon;

    private TextView mTitle;
    private TextView mSubTitle;

    private boolean mHasTopMargin;
    private ChannelClickListener mItemClickListener;

    public ChannelListViewHolder(final View itemView, final BaseWSActivity activity,
            final boolean hasTopMargin, final ChannelClickListener itemClickListener) {
        super(itemView);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;

        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mIcon = itemView.findViewById(WsUtilsViewIds.icon_arrow);
    }

    public static BaseWSActivity getActivity(final ChannelListViewHolder viewHolder) {
        return viewHolder.mActivity;
    }

    public static ImageView getIcon(final ChannelListViewHolder viewHolder) {
        return viewHolder.mIcon;
    }

    public static ChannelClickListener getItemClickListener(
            final ChannelListViewHolder viewHolder) {
        return viewHolder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(final Object item, final int position) {
        // The cast is outside the try, so a wrong item type propagates to the caller; a null
        // channel instead fails at getTitle inside the try and is only printed.
        final Channel channel = (Channel) item;
        try {
            mTitle.setText(channel.getTitle());
            itemView.setOnClickListener(new ItemPositionClickListener(this, position));
            Picasso.get()
                    .load(R.drawable.ic_icon_next)
                    .into(mIcon, new ChannelIconCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the try failed, so a row whose content did not bind still gets its
        // spacing; the trailing 1 is passed unchanged to FilterableAdapter.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
        // Tagging the row with its holder lets code that has only the view get back to this
        // holder.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }

}

/*
 * Binds a Channel item to a list row: it shows its title and subtitle, clears the date, tints the
 * arrow icon and hides the channel image. Taps go to the shared GenericItemClickListener and long
 * presses to a ChannelLongClickListener, which reaches that listener through the static accessor.
 * After the bind attempt the row margin is set and the holder is stored as the view's tag.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.GenericItemClickListener;
import com.ixlelio.wsutils.objects.Channel;

import recycler.BaseViewHolder;

public final class ChannelViewHolder extends BaseViewHolder {
    private static final String TAG = "b0";
    private Activity mActivity;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mDate;

    private ImageView mIcon;
    private  ImageView mChannelImage;

    private int mWidth;
    private boolean mHasTopMargin = false;

    private GenericItemClickListener mItemClickListener;

    public ChannelViewHolder(View itemView, Activity activity, boolean hasTopMargin, GenericItemClickListener itemClickListener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        // Screen width is read once from the activity's default display, so it reflects the width
        // when the holder was created.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mWidth = displaymetrics.widthPixels;

        mChannelImage = itemView.findViewById(WsUtilsViewIds.channel_image);
        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mSubTitle = itemView.findViewById(WsUtilsViewIds.sub_title);
        mDate = itemView.findViewById(WsUtilsViewIds.date);

        mIcon = itemView.findViewById(WsUtilsViewIds.icon_arrow);
    }

    /**
     * Static accessor so listener objects built around this holder can reach its click listener.
     */
    public static GenericItemClickListener getItemClickListener(ChannelViewHolder holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object item, final int position) {
        // A non-Channel item makes the cast throw; the exception is printed and the margin and tag
        // below are still applied.
        try {
            Channel channel = (Channel) item;
            AppUtils.setText(mTitle, channel.getTitle());
            AppUtils.setText(mSubTitle, channel.getSubTitle());
            // The date is cleared on every bind so a recycled row never keeps earlier text.
            AppUtils.setText(mDate, "");

            ThemeColorUtils.setIconColor(mActivity, mIcon, R.drawable.ic_icon_next);
            mChannelImage.setVisibility(View.GONE);

            // The listener is checked when the tap happens, so a null listener just ignores taps.
            itemView.setOnClickListener((view) -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, channel);
                }
            });
            itemView.setOnLongClickListener(new ChannelLongClickListener(this,channel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so even a failed bind gets its position-based margin.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1
        );
        itemView.setTag(this);
    }
    @Override
    public void onViewRecycled() {

    }
}

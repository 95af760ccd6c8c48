/*
 * Binds a Content news item to a row. It sets title, subtitle and text, tints the star icon, and
 * shows a relative date string. A "new" marker is shown unless the creation time is more than 24
 * hours ago. Taps go to the ItemActionListener2 with the position captured at bind time. Row
 * margins use both the top-margin flag and the top-margin value given to the constructor.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

import util.date.TimeUtils;
import recycler.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Used for showing news items in a list
 *
 */
public final class NewsViewHolder extends BaseViewHolder
{
    private static final String TAG = NewsViewHolder.class.getName();
    private boolean mHasTopMargin;
    private ItemActionListener2 mItemClickListener;
    private BaseWSActivity mActivity;
    private int mTopMargin;

    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mContent;
    private ImageView mIconStar;
    private TextView mIconNew;
    private TextView mDate;

    public NewsViewHolder(View itemView, BaseWSActivity activity, boolean showTopMargin, int topMargin,
                          ItemActionListener2 clickListener)
    {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = showTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = clickListener;

        mIconNew = itemView.findViewById(WsUtilsViewIds.icon_new);
        mIconStar = itemView.findViewById(WsUtilsViewIds.icon_star);
        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mSubTitle = itemView.findViewById(WsUtilsViewIds.sub_title);
        mContent = itemView.findViewById(WsUtilsViewIds.content);
        mDate = itemView.findViewById(WsUtilsViewIds.date);
    }

    /**
     * Checks whether the given creation date lies more than 24 hours in the past
     *
     * @param createdInfo - The creation date of the item
     * @return true if the date is more than 24 hours old, otherwise false
     */
    private boolean isOlderThan24Hours(String createdInfo)
    {
        long difference;
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currentDate = dateFormat.format(new Date());
            // The current time is written as a "yyyy-MM-dd HH:mm:ss" string in the device locale
            // and handed to TimeUtils together with the creation string as it came from the item.
            difference = TimeUtils.getDiffInHours(mActivity, currentDate, createdInfo);

            // The test is strictly greater than 24, so an item exactly 24 hours old still counts
            // as new.
            if (difference > 24)
            {
                return true;
            }
        }
        catch (Exception ex)
        {
            // Any failure, such as an unparsable creation string, falls through to false, so the
            // item is treated as new and the marker shows.
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Invoke item click callback
     *
     * @param position - The position of item in list
     */
    void invokeItemClick(int position, View itemView)
    {
        // With no listener set, a tap is ignored.
        if (mItemClickListener != null)
        {
            mItemClickListener.onItemClick(itemView, position);
        }
    }

    /**
     * Data binding
     *
     * @param object   - News Element
     * @param position - The position of item in list
     */
    @Override
    public void onBindViewHolder(Object object, int position)
    {
        try
        {
            Content news = (Content) object;

            ThemeColorUtils.setProminentIconColor(mIconStar, R.drawable.icon_star);
            AppUtils.setText(mTitle, news.getTitle());
            AppUtils.setText(mSubTitle, news.getSubtitle());
            AppUtils.setText(mContent, news.getContent());

            // The lambda captures the position of this bind; if rows move without a rebind, the
            // callback receives the old position.
            itemView.setOnClickListener(view -> invokeItemClick(position, view));

            String newsDate = TimeUtils.getTimeResolvedString(mActivity, news.getCreated());
            AppUtils.setText(mDate, newsDate);
            // GONE rather than INVISIBLE, so an old item's row gives up the marker's space.
            mIconNew.setVisibility(isOlderThan24Hours(news.getCreated()) ? View.GONE : View.VISIBLE);

            // This is inside the try, so an exception in any earlier step skips the margin for
            // this bind, while the tag below is still set.
            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        itemView.setTag(NewsViewHolder.this);
    }

    @Override
    public void onViewRecycled()
    {
    }
}

/*
 * Binds a content item as a schedule row: background and marker colors from the content, the title
 * and subtitle, and the start and end times cut down to hours and minutes. A click runs the
 * purchase check with a callback, and the row's margin and tag are set last. The static getter
 * gives code outside the holder access to the item listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import recycler.BaseViewHolder;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ScheduleViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.j2";
    private BaseWSActivity mActivity;
    private DefaultSettings mSettings;
    private boolean mHasTopMargin;
    private int mTopMargin;
    private ItemActionListener2 mItemClickListener;
    private RelativeLayout mParentLayout, mMarker;
    private TextView mTitle, mSubTitle, mStartTime, mEndTime;
    /**
     * Each holder has its own pair of formats. The start and end strings must match the input
     * pattern, year-month-day and then hours:minutes:seconds, or parsing throws and the rest of
     * the binding is skipped.
     */
    private SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
    private SimpleDateFormat mDateFormatTime = new SimpleDateFormat("HH:mm", Locale.GERMAN);

    public ScheduleViewHolder(View view, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ItemActionListener2 itemActionListener) {
        super(view);
        this.mActivity = activity;
        this.mSettings = DefaultSettings.getInstance();
        this.mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = itemActionListener;

        mParentLayout = view.findViewById(WsUtilsViewIds.parent);
        mTitle = view.findViewById(WsUtilsViewIds.title);
        mSubTitle = view.findViewById(WsUtilsViewIds.sub_title);
        mStartTime = view.findViewById(WsUtilsViewIds.start_time);
        mEndTime = view.findViewById(WsUtilsViewIds.end_time);
        mMarker = view.findViewById(WsUtilsViewIds.marker);
    }

    public static ItemActionListener2 getItemClickListener(ScheduleViewHolder holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        try {
            Content content = (Content) item;

            // An empty main color leaves the background unchanged. A string that Color.parseColor
            // cannot read throws, and the binding ends early.
            if (!content.getMainColor().isEmpty())
                mParentLayout.setBackgroundColor(Color.parseColor(content.getMainColor()));

            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mSubTitle, content.getSubtitle());

            // A failure from here on skips the time labels, marker, click listener, margin and
            // tag.
            Date startDate = mDateTimeFormat.parse(content.getStartdate());
            Date endDate = mDateTimeFormat.parse(content.getEnddate());

            mStartTime.setText(mDateFormatTime.format(startDate));
            mEndTime.setText(mDateFormatTime.format(endDate));

            if (!content.getAccentcolor().equals(""))
                mMarker.setBackgroundColor(Color.parseColor(content.getAccentcolor()));

            // The listener is installed on each bind, so it captures the current content and
            // position. The clicked view is passed on to the callback.
            itemView.setOnClickListener(v -> PurchaseChecker.checkIfPurchased(mActivity, content, false, new PurchaseClickCallback(this, v, position)));
            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);

            // The tag is set to the bound content only when every step above succeeded.
            itemView.setTag(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled() {}
}

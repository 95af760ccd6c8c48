/*
 * Binds a Content event to a list row showing title, subtitle, start time, weekday and a composed
 * date line, loads its image and routes taps through a purchase check. The constructor caches the
 * row's views and the display size once; onBindViewHolder fills the views, starts the image load
 * with an ImageLoadCallback7 and sets a click handler that hands an EventPurchaseCallback to
 * PurchaseChecker. The private listener is reached by other classes through the static
 * getItemClickListener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;

import util.date.TimeUtils;
import recycler.BaseViewHolder;

import java.net.URLEncoder;
import androidx.core.content.res.ResourcesCompat;

public final class EventViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.a1";

    private BaseWSActivity mActivity;

    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mStartTime;
    private TextView mDate;
    private TextView mDay;

    private boolean mHasTopMargin;
    private int mTopMargin;
    private int mWidth;
    private int mHeight;
    private View mBackgroundOverlay;

    private ItemActionListener2 mItemClickListener;
    public ImageView mImage;

    public EventViewHolder(View view, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ItemActionListener2 itemClickListener) {

        super(view);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = itemClickListener;


        mTitle = view.findViewById(WsUtilsViewIds.title);
        mSubTitle = view.findViewById(WsUtilsViewIds.sub_title);
        mStartTime = view.findViewById(WsUtilsViewIds.start_time);
        mDate = view.findViewById(WsUtilsViewIds.date);
        mDay = view.findViewById(WsUtilsViewIds.day);
        mImage = view.findViewById(WsUtilsViewIds.image);
        mBackgroundOverlay = view.findViewById(WsUtilsViewIds.background_overlay);
        // Colored once per holder from ColorResources.BlackTransparent44, not on each bind.
        mBackgroundOverlay.setBackgroundColor(ResourcesCompat.getColor(mActivity.getResources(), ColorResources.BlackTransparent44, null));

        DisplayMetrics metrics;
        metrics = new DisplayMetrics();
        // Display size is read once per holder; mWidth later sizes the image load.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    public static ItemActionListener2 getItemClickListener(EventViewHolder holder) {
        return holder.mItemClickListener;
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        final Content content = ((Content) object);

        try {

            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mSubTitle, content.getSubtitle());
            mStartTime.setText(TimeUtils.getTime(content.getStartdate(), "HH:mm"));
            mDay.setText(TimeUtils.getDay(content.getStartdate(), "EEEE") + ", ");

            String monthName = TimeUtils.getMonth(content.getStartdate(), "MMM");

            String dayNumber = TimeUtils.getDayOfYear(content.getStartdate());

            // The year is added only when both start and end dates fall in the current year;
            // otherwise it stays empty and the date line ends in a space, e.g. a day value 12 and
            // month Mar give "12. Mar ".
            String yearnumber = "";
            if (TimeUtils.isCurrentYear(mActivity, content.getStartdate(), "yyyy-MM-dd HH:mm:ss")) {
                if (TimeUtils.isCurrentYear(mActivity, content.getEnddate(), "yyyy-MM-dd HH:mm:ss")) {
                    // A failure reading the year is printed and leaves the year empty without
                    // stopping the bind.
                    try {
                        yearnumber = TimeUtils.getYear(content.getStartdate(), "yyyy");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            String dateTxt = dayNumber + ". " + monthName + " " + yearnumber;
            mDate.setText(dateTxt);

            // With no image URL no load starts, and mImage is not cleared here.
            if (content.getImage() != null) {
                // mWidth is passed for both size arguments, so both equal the screen width in
                // pixels.
                AppUtils.loadImageWithLightPlaceholderDeepScale(mActivity, mImage, content.getImage(), mWidth, mWidth, new ImageLoadCallback7(this, content));
            }

            itemView.setOnClickListener(v -> PurchaseChecker.checkIfPurchased(mActivity, content, false, new EventPurchaseCallback(this, v, position)));


        } catch (Exception e) {

            // A failure above skips the remaining steps of the block, for example the click
            // handler; the margin and tag below still run.
            e.printStackTrace();
        }

        // Outside the try, so every bind sets the row margin from the position and stored
        // top-margin settings.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);


        // Lets code holding only the row view get back to this holder.
        itemView.setTag(this);
    }


    @Override
    public void onViewRecycled() {
    }

    private String ImageUrlEncoding(String itemLink) {
        try {
            String url = itemLink;
            String encoded = URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1), "UTF-8");
            url = url.substring(0, url.lastIndexOf("/")).concat("/").concat(encoded);
            return url;
        } catch (Exception e) {
            Logger.e(TAG, "Encoding failed for: " + itemLink);
        }
        return null;
    }


}

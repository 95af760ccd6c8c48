/*
 * Binds a Content video to a row. It sets title, subtitle and price, shows the overlay and buy
 * layout, and fills start time, weekday and short date from the start-date string. The image loads
 * at screen width. PurchaseChecker reports to a PurchaseStateListener2, image loading to an
 * ImageLoadCallback3, and taps go to a PurchasableClickListener; each receives this holder. The
 * static getters expose the activity, overlay, buy layout, click listener and log tag to classes
 * given a holder.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import recycler.BaseViewHolder;
import androidx.core.content.res.ResourcesCompat;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Used to show the video item structure
 *
 */
public final class VideoViewHolder2 extends BaseViewHolder
{
    private static final String TAG = VideoViewHolder2.class.getName();
    /**
     * Timestamp parsing and the clock time use a fixed German locale. The weekday uses the device
     * locale, and "EEEE," gives the full day name followed by a comma.
     */
    private SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
    private SimpleDateFormat mDateFormatTime = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    private SimpleDateFormat mDateFormatDay = new SimpleDateFormat("EEEE,", Locale.getDefault());
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mDate;
    private TextView mStartTime;
    private TextView mDay;
    private TextView mPrice;
    private RelativeLayout mBuyLayout;
    private View mOverlay;
    private ImageView mBuyButton;
    private int mWidth;
    private int mHeight;

    private BaseWSActivity mActivity;
    private boolean mHasTopMargin;
    private int mTopMargin;
    private ItemActionListener2 mItemClickListener;

    public ImageView mImage;

    public VideoViewHolder2(View itemView, BaseWSActivity activity, boolean showTopMargin, int topMargin,
                            ItemActionListener2 clickListener)
    {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = showTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = clickListener;

        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mSubTitle = itemView.findViewById(WsUtilsViewIds.sub_title);
        mStartTime = itemView.findViewById(WsUtilsViewIds.start_time);
        mDate = itemView.findViewById(WsUtilsViewIds.date);
        mDay = itemView.findViewById(WsUtilsViewIds.day);
        mPrice = itemView.findViewById(WsUtilsViewIds.video_price);
        mBuyLayout = itemView.findViewById(WsUtilsViewIds.buy_layout);

        mImage = itemView.findViewById(WsUtilsViewIds.image);
        mOverlay = itemView.findViewById(WsUtilsViewIds.overlay);
        mBuyButton = itemView.findViewById(WsUtilsViewIds.buy_video_button);

        // The overlay color is set once here rather than on each bind.
        mOverlay.setBackgroundColor(ResourcesCompat.getColor(mActivity.getResources(), ColorResources.BlackTransparent,
                null));

        // Screen size is read once per holder. The width is later passed as both target width and
        // height for the image.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    /**
     * Used to encode the URL filename
     *
     * @param url String value that contains the full url of the image
     * @return the image url with the encoded filename
     */
    private String ImageUrlEncoding(String url)
    {
        String result;
        try
        {
            // Only the part after the last slash is encoded. For example, "img/a b.png" becomes
            // "img/a+b.png", because URLEncoder writes a space as a plus. A URL with no slash
            // makes substring(0, -1) throw, and the method returns null.
            String filename = URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1), "UTF-8");
            result = url.substring(0, url.lastIndexOf("/")).concat("/").concat(filename);
        }
        catch (Exception ex)
        {
            Logger.e(TAG, "Encoding failed for: " + url);
            return null;
        }
        return result;
    }

    /**
     * Gives the listener classes access to the activity
     */
    public static BaseWSActivity getActivity(VideoViewHolder2 viewHolder)
    {
        return viewHolder.mActivity;
    }

    /**
     * Gives the listener classes access to the buy layout
     */
    public static RelativeLayout getBuyLayout(VideoViewHolder2 viewHolder)
    {
        return viewHolder.mBuyLayout;
    }

    /**
     * Gives the listener classes access to the item click listener
     */
    public static ItemActionListener2 getItemClickListener(VideoViewHolder2 viewHolder)
    {
        return viewHolder.mItemClickListener;
    }

    /**
     * Gives the listener classes access to the overlay
     */
    public static View getOverlay(VideoViewHolder2 viewHolder)
    {
        return viewHolder.mOverlay;
    }

    /**
     * Gives the listener classes access to the log tag
     */
    public static String getLogTag()
    {
        return TAG;
    }

    /**
     * Return date after conversion
     *
     * @param inputPattern  - The input pattern
     * @param outputPattern - The output pattern
     * @param dateInString  - The input date in string
     * @return The date string
     */
    private static String formatDateFromString(String inputPattern, String outputPattern, String dateInString)
    {
        // On a ParseException the empty string is returned. DateFormat.parse reads from the start
        // and ignores trailing text, so a full timestamp still yields its date with "yyyy-MM-dd".
        // The output gives day, month and two-digit year separated by dots.
        String formattedDate = "";
        Locale locale = Locale.GERMAN;
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, locale);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, locale);

        try
        {
            Date date = inputFormat.parse(dateInString);
            formattedDate = outputFormat.format(date);
        }
        catch (ParseException e)
        {
            Logger.e(TAG, e);
        }

        return formattedDate;
    }

    /**
     * Data binding
     *
     * @param object   - Video element
     * @param position - The position of item in list
     */
    @Override
    public void onBindViewHolder(Object object, int position)
    {
        Content video = (Content) object;
        try
        {
            // Both are made visible again on every bind, since the holder is reused and the static
            // getters let other classes change these views.
            mOverlay.setVisibility(View.VISIBLE);
            mBuyLayout.setVisibility(View.VISIBLE);

            mPrice.setText(video.getPrice());
            AppUtils.setText(mTitle, video.getTitle());
            AppUtils.setText(mSubTitle, video.getSubtitle());

            // The answer comes back through a PurchaseStateListener2 that is given this holder.
            PurchaseChecker.checkIfPurchasable(mActivity, video, false, new PurchaseStateListener2(VideoViewHolder2.this));

            // A start date that is missing or does not parse gives null and leaves the time and
            // day blank.
            Date date = mDateTimeFormat.parse(video.getStartdate(), new ParsePosition(0));

            String dateString = formatDateFromString("yyyy-MM-dd", "dd.MM.yy", video.getStartdate());
            mStartTime.setText(date == null ? "" : mDateFormatTime.format(date));
            mDay.setText(date == null ? "" : mDateFormatDay.format(date));
            mDate.setText(dateString);

            String imageUrl = video.getImage();

            // A null or empty URL skips the load, and the ImageView keeps whatever it last showed.
            if (imageUrl != null && !imageUrl.isEmpty())
            {
                AppUtils.loadImageWithLightPlaceholderDeepScale(mActivity, mImage, imageUrl, mWidth, mWidth, new ImageLoadCallback3(this, video));
            }

            // The position is fixed when the listener is built at bind time.
            itemView.setOnClickListener(new PurchasableClickListener(VideoViewHolder2.this, video, position));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // This is outside the try, so margin and tag are applied even when an earlier bind step
        // throws.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);

        itemView.setTag(VideoViewHolder2.this);
    }

    @Override
    public void onViewRecycled()
    {
    }
}

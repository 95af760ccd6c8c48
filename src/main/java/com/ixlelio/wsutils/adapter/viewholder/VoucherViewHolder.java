/*
 * Binds a Content item as a voucher card: title and subtitle, a banner sized from the screen
 * width, a brand icon drawn through a target, and a badge shown while the item is new. The banner
 * uses the content image when there is one, otherwise a blurred copy of the icon, and the whole
 * image area is hidden when both are empty. After binding, a posted step sizes the container from
 * the laid-out item width and the heights of the voucher and image layouts. Clicks go through a
 * DispatchClickListener, and recycling cancels Picasso requests on both image views.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.widgets.GNTImageViewWithTarget;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import util.date.TimeUtils;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import recycler.BaseViewHolder;

public final class VoucherViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.k1";
    private BaseWSActivity mActivity;
    private boolean mHasTopMargin = false;
    private ItemActionListener2 mOnItemClickListener;

    // view controls
    private View mVoucherLayout;
    private ImageView mVoucherLogo;
    private TextView mTitle;
    private TextView mShortDescription;
    private ImageView mClickIcon;
    private TextView mBadgeState;
    private View mContainer;
    public ImageView mImage;
    private View mVoucherImageLayout;
    private View mBrandLayout;
    private GNTImageViewWithTarget mBrandImage;

    // private values
    private int mWidth;
    private int mHeight;
    private int mPos;
    /**
     * Shared parser for the two date strings compared in onBindViewHolder; it uses the device's
     * default time zone.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    public VoucherViewHolder(final View view, final BaseWSActivity activity, boolean hasTopMargin, ItemActionListener2 onItemClickListener) {
        super(view);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mOnItemClickListener = onItemClickListener;

        // mWidth is the full display width in pixels. The half-width height set here is replaced
        // on every bind by width / 1.91.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mWidth = displayMetrics.widthPixels;
        mHeight = mWidth/2;

        mVoucherLayout = view.findViewById(WsUtilsViewIds.voucher_layout);
        mVoucherLogo = view.findViewById(WsUtilsViewIds.voucher_logo);
        mTitle = view.findViewById(WsUtilsViewIds.title);
        mShortDescription = view.findViewById(WsUtilsViewIds.short_description);

        mClickIcon = view.findViewById(WsUtilsViewIds.click_icon);

        mBadgeState = view.findViewById(WsUtilsViewIds.badge_voucher);
        mContainer = view.findViewById(WsUtilsViewIds.container_layout);
        mVoucherImageLayout = view.findViewById(WsUtilsViewIds.voucher_image_layout);
        mImage = view.findViewById(WsUtilsViewIds.image);
        mBrandLayout = view.findViewById(WsUtilsViewIds.brand_image_layout);
        mBrandImage = view.findViewById(WsUtilsViewIds.brand_image);
        // The brand image's target is set once here, and each bind loads the icon into it through
        // getTarget.
        mBrandImage.setTarget(new BrandBitmapTarget(this, mBrandImage));
    }

    // entry points for the helper listener, runnable and target classes
    public static void dispatchItemClick(VoucherViewHolder holder, int pos, View v) {
        holder.onItemClick(pos, v);
    }

    public static void dispatchContainerLayoutUpdate(VoucherViewHolder holder) {
        holder.updateContainerLayout();
    }

    public static View getBrandLayout(VoucherViewHolder holder) {
        return holder.mBrandLayout;
    }

    /**
     * Does nothing when no listener was given.
     */
    private void onItemClick(int pos, View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, pos);
        }
    }

    /**
     * The container takes the item's width, and its height is the sum of the voucher and image
     * layout heights, for example 300 + 565 = 865. These sizes read as zero before layout, which
     * is why this step is run through post.
     */
    private void updateContainerLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        int viewHeight = itemView.getWidth();
        layoutParams.width = viewHeight;
        int voucherHeight = mVoucherLayout.getHeight();
        int voucherImageHeight = mVoucherImageLayout.getHeight();
        layoutParams.height = voucherHeight + voucherImageHeight;
        mContainer.setLayoutParams(layoutParams);
    }

    /**
     * Parses the time as UTC, adds five minutes and formats it again in UTC, so 10:58:00 becomes
     * 11:03:00. A parse error leaves the result empty.
     */
    private String getReferenceDateTime(String eventDateTime) {
        String result = "";
        try {
            DateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = gmtFormat.parse(eventDateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MINUTE, 5);
            result = gmtFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        try {
            Content content = (Content) object;
            mPos = position;

            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mShortDescription, content.getSubtitle());

            // The 1.91 ratio makes a wide banner: a width of 1080 gives 1080 / 1.91 = 565.4, cut
            // down to a height of 565.
            mHeight = (int) (mWidth / 1.91F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mVoucherImageLayout.getLayoutParams();
            layoutParams.height = mHeight;
            layoutParams.width = mWidth;
            mVoucherImageLayout.setLayoutParams(layoutParams);
            ThemeColorUtils.setProminentIconColor(mActivity, mVoucherLogo, R.drawable.icon_booth);

            // A null image or icon string throws here, and the catch skips the rest of the bind,
            // including the click listener and the margin.
            if (!content.getImage().isEmpty()) {
                mImage.setVisibility(View.VISIBLE);
                Picasso.get().load(content.getImage()).into(mImage, null);
            }

            if (content.getIcon().isEmpty()) {
                mBrandLayout.setVisibility(View.GONE);
                mBrandImage.setVisibility(View.GONE);
            } else {
                // The icon always goes to the brand target. When there is no main image, it is
                // also loaded blurred, with radius 3 and sampling 2, into the banner.
                Picasso.get().load(content.getIcon()).into(mBrandImage.getTarget());
                if (content.getImage().isEmpty()) {
                    RequestCreator requestCreator = Picasso.get().load(content.getIcon());

                    requestCreator.transform(new BlurTransformation(mActivity, 3, 2));
                    requestCreator.into(mImage, null);

                    mImage.setVisibility(View.VISIBLE);
                }
                mBrandLayout.setVisibility(View.VISIBLE);
                mBrandImage.setVisibility(View.VISIBLE);
            }

            // With neither picture, the image area is hidden and the subtitle is given two lines.
            if (content.getImage().isEmpty() && content.getIcon().isEmpty()) {
                mVoucherImageLayout.setVisibility(View.GONE);
                mShortDescription.setMaxLines(2);
            } else {
                mVoucherImageLayout.setVisibility(View.VISIBLE);
            }

            ThemeColorUtils.setIconColor(mActivity, mClickIcon, R.drawable.ic_icon_next);
            // The badge shows while the current time is before the created time plus five minutes.
            // For example, a created time of 10:00:00 gives 10:05:00, so the badge is visible at
            // 10:03:00 and hidden at 10:06:00.
            String currentDateTime = TimeUtils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss");
            String eventDateTime = TimeUtils.getTime(mActivity, content.getCreated(), "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss");
            String referenceDateTime = getReferenceDateTime(eventDateTime);
            // If either string is empty, the badge keeps whatever visibility it had before.
            if (!currentDateTime.isEmpty() && !eventDateTime.isEmpty()) {
                Date currentDate = mDateFormat.parse(currentDateTime);
                Date referenceDate = mDateFormat.parse(referenceDateTime);
                if (currentDate.before(referenceDate)) {
                    mBadgeState.setVisibility(View.VISIBLE);
                } else {
                    mBadgeState.setVisibility(View.GONE);
                }
            }
            mVoucherLayout.setAlpha(1.0F);
            mVoucherImageLayout.setAlpha(1.0F);

            itemView.setOnClickListener(new DispatchClickListener(this, mPos, 0));

            // Posted so the container is sized only after the item and its child layouts have been
            // measured.
            itemView.post(() -> dispatchContainerLayoutUpdate(this));

            // The margin and the tag are applied only when the bind gets this far without
            // throwing.
            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, mPos, 1);
            itemView.setTag(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled() {
        try {
            // Cancels any Picasso request still tied to the two image views, so a late bitmap does
            // not land in a reused row.
            Picasso.get().cancelRequest(mImage);
            Picasso.get().cancelRequest(mBrandImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Binds a Voucher into a card row. It fills title and description and sizes the image area to the
 * screen width at a 1.91:1 ratio. It picks the main image from the preview image, the image or a
 * blurred brand image, and loads the brand logo into its target. It starts a countdown when the
 * voucher has one, shows the badge for five minutes after creation, and dims redeemed vouchers and
 * removes their click. Helper classes such as BrandTarget, VoucherCountdownTimer,
 * ViewHolderClickDispatcher2 and DispatchRunnable reach the private views and methods through the
 * static accessors.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.widgets.GNTImageViewWithTarget;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Voucher;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import recycler.BaseViewHolder;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import util.date.TimeUtils;

public final class VoucherViewHolder2 extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.p7";

    private BaseWSActivity mActivity;

    private boolean mHasTopMargin;

    private AdapterClickListener mOnItemClickListener;

    /**
     * Full screen width in pixels, taken once in the constructor.
     */
    private int mWidth;

    /**
     * Starts at half the width but is overwritten on each bind as width / 1.91. For example, 1080
     * gives 565.
     */
    private int mHeight;

    private View mVoucherLayout;

    private ImageView mVoucherLogo;

    private TextView mTitle;

    private TextView mShortDescription;

    private ImageView mClickIcon;

    private TextView mBadgeState;

    private View mContainer;

    private View mVoucherImageLayout;

    private ImageView mImage;

    private View mBrandLayout;

    private GNTImageViewWithTarget mBrandImage;

    private View mCountDownLayout;

    private TextView mCountDown;

    private ImageView mIconVoucherRedeemed;

    /**
     * Parses the two timestamps compared for the badge. It uses the device's default time zone,
     * not UTC.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    public VoucherViewHolder2(View itemView, BaseWSActivity activity, boolean hasTopMargin, AdapterClickListener onItemClickListener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mOnItemClickListener = onItemClickListener;

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = mWidth /2;

        mVoucherLayout = itemView.findViewById(WsUtilsViewIds.voucher_layout);
        mVoucherLogo = itemView.findViewById(WsUtilsViewIds.voucher_logo);
        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mShortDescription = itemView.findViewById(WsUtilsViewIds.short_description);
        mClickIcon = itemView.findViewById(WsUtilsViewIds.click_icon);
        mBadgeState = itemView.findViewById(WsUtilsViewIds.badge_voucher);

        mContainer = itemView.findViewById(WsUtilsViewIds.container_layout);
        mVoucherImageLayout = itemView.findViewById(WsUtilsViewIds.voucher_image_layout);
        mImage = itemView.findViewById(WsUtilsViewIds.image);
        mBrandLayout = itemView.findViewById(WsUtilsViewIds.brand_image_layout);

        mBrandImage = itemView.findViewById(WsUtilsViewIds.brand_image);
        // The brand view owns its own target from construction on. Binds load the brand image into
        // mBrandImage.getTarget(), not into the view itself.
        mBrandImage.setTarget(new BrandTarget(this, mBrandImage));

        mCountDownLayout = itemView.findViewById(WsUtilsViewIds.countdown_layout);
        mCountDown = itemView.findViewById(WsUtilsViewIds.countdown);

        mIconVoucherRedeemed = itemView.findViewById(WsUtilsViewIds.icon_voucher_redeemed);
    }

    // Accessors used by the helper classes of this view holder.
    public static void relayout(VoucherViewHolder2 holder) {
        holder.relayoutContainer();
    }

    public static void performItemClick(VoucherViewHolder2 holder, int position, View view) {
        holder.dispatchItemClick(position, view);
    }

    public static BaseWSActivity getActivity(VoucherViewHolder2 holder) {
        return holder.mActivity;
    }

    public static View getBrandLayout(VoucherViewHolder2 holder) {
        return holder.mBrandLayout;
    }

    public static TextView getCountDown(VoucherViewHolder2 holder) {
        return holder.mCountDown;
    }

    public static View getCountDownLayout(VoucherViewHolder2 holder) {
        return holder.mCountDownLayout;
    }

    public static AdapterClickListener getOnItemClickListener(VoucherViewHolder2 holder) {
        return holder.mOnItemClickListener;
    }

    /**
     * Returns a new Animation on every call, so each caller can start its own without sharing
     * state.
     */
    public static Animation createBlinkAnimation(VoucherViewHolder2 holder) {
        return holder.getBlinkAnimation();
    }

    @Override
    public void onBindViewHolder(Object data, final int position) {
        try {

            final Voucher voucher = (Voucher) data;

            AppUtils.setText(mTitle, voucher.getTitle());

            // getShortDescription() must be non-null. When it is empty, the full description is
            // shown instead.
            if (voucher.getShortDescription().isEmpty()) {
                AppUtils.setText(mShortDescription, voucher.getDescription());
            } else {
                AppUtils.setText(mShortDescription, voucher.getShortDescription());
            }

            mHeight = (int) (mWidth / 1.91f);
            // The cast requires the image layout's parent to be a RelativeLayout. Otherwise it
            // throws, and the outer catch skips the rest of the bind.
            RelativeLayout.LayoutParams involvedParams = (RelativeLayout.LayoutParams) mVoucherImageLayout.getLayoutParams();
            involvedParams.height = mHeight;
            involvedParams.width = mWidth;
            mVoucherImageLayout.setLayoutParams(involvedParams);

            ThemeColorUtils.setProminentIconColor(mActivity, mVoucherLogo, R.drawable.icon_booth);

            // Main image priority is the preview image, then the image. If both are empty, a
            // blurred brand image is used further down; with no brand image either, the view is
            // hidden.
            if (voucher.getPreviewImage().isEmpty()) {
                if (voucher.getImage().isEmpty()) {
                    mImage.setVisibility(View.GONE);
                } else {
                    mImage.setVisibility(View.VISIBLE);

                    Picasso.get()
                            .load(voucher.getImage())
                            .into(mImage);
                }
            } else {
                mImage.setVisibility(View.VISIBLE);

                Picasso.get()
                        .load(voucher.getPreviewImage())
                        .into(mImage);
            }

            if (voucher.getBrandImage().isEmpty()) {

                mBrandLayout.setVisibility(View.GONE);

            } else {
                Picasso.get()
                        .load(voucher.getBrandImage())
                        .into(mBrandImage.getTarget());

                // With neither preview nor main image, the brand image is loaded twice: once into
                // the brand target and once, blurred, into the main image.
                if (voucher.getPreviewImage().isEmpty() && voucher.getImage().isEmpty()) {
                    RequestCreator request = Picasso.get()
                            .load(voucher.getBrandImage());

                    request.transform(new BlurTransformation(mActivity, 3, 2));
                    request.into(mImage);
                    mImage.setVisibility(View.VISIBLE);
                }
            }

            // The whole image area is hidden only when all three URLs are empty, and in that case
            // the description is capped at two lines.
            if (voucher.getImage().isEmpty() && voucher.getPreviewImage().isEmpty() && voucher.getBrandImage().isEmpty()) {
                mVoucherImageLayout.setVisibility(View.GONE);
                mShortDescription.setMaxLines(2);
            } else {
                mVoucherImageLayout.setVisibility(View.VISIBLE);
            }

            ThemeColorUtils.setIconColor(mActivity, mClickIcon, R.drawable.ic_icon_next);

            if (voucher.hasCountDown()) {
                mCountDownLayout.setVisibility(View.VISIBLE);
                // setCountDown may still hide the layout again if the end time has already passed.
                setCountDown(voucher, position);
            } else {
                mCountDownLayout.setVisibility(View.GONE);
            }

            // The badge is shown while now is before created plus five minutes. For created
            // 10:00:00 the reference is 10:05:00, so the badge is visible at 10:03:00 and hidden
            // from 10:05:00 on. If either string is empty, the badge keeps its previous
            // visibility.
            String currentDT = TimeUtils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss");
            String createdDT = TimeUtils.getTime(mActivity, voucher.getCreated(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss");
            String referenceDT = getReferenceDateTime(createdDT);

            if (!currentDT.isEmpty() && !createdDT.isEmpty()) {
                // If getReferenceDateTime returned "", parsing it throws ParseException. The outer
                // catch then skips the redeemed state, the post, the margin and the tag.
                if (mDateFormat.parse(currentDT).before(mDateFormat.parse(referenceDT))) {
                    mBadgeState.setVisibility(View.VISIBLE);
                } else {
                    mBadgeState.setVisibility(View.GONE);
                }
            }

            // A redeemed voucher is drawn at 20% opacity with no click listener, a check icon and
            // no badge. Otherwise the row is fully opaque and clicks go through
            // ViewHolderClickDispatcher2 with code 3.
            if (!voucher.isRedeemed()) {
                mVoucherLayout.setAlpha(1f);
                mVoucherImageLayout.setAlpha(1f);
                mIconVoucherRedeemed.setVisibility(View.GONE);
                itemView.setOnClickListener(new ViewHolderClickDispatcher2(this, position, 3));
            } else {
                itemView.setOnClickListener(null);
                mVoucherLayout.setAlpha(0.2f);
                mVoucherImageLayout.setAlpha(0.2f);
                ThemeColorUtils.setProminentIconColor(mIconVoucherRedeemed, R.drawable.icon_checked);
                mIconVoucherRedeemed.setVisibility(View.VISIBLE);
                mBadgeState.setVisibility(View.GONE);
            }

            // Queued on the view's message loop, so it runs after this bind returns rather than
            // inside it.
            itemView.post(new DispatchRunnable(this, 0));

            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

            // Unlike the holder tags set by other rows, this tag is the bound Voucher itself.
            itemView.setTag(voucher);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sizes the container to the row's width and to the combined current heights of the title and
     * image layouts. For example, 200 + 565 gives 765. Before layout, getHeight() returns 0, so
     * this only gives real sizes once the views are laid out. It is reached through the static
     * relayout accessor.
     */
    private void relayoutContainer() {
        RelativeLayout.LayoutParams involvedParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        involvedParams.width = itemView.getWidth();

        int titleLayoutHeight = mVoucherLayout.getHeight();
        int previewLayoutHeight = mVoucherImageLayout.getHeight();

        involvedParams.height = titleLayoutHeight + previewLayoutHeight;

        mContainer.setLayoutParams(involvedParams);
    }

    /**
     * Does nothing when no listener was supplied.
     */
    private void dispatchItemClick(int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    /**
     * Parses the end time as UTC and subtracts the current time to get the milliseconds left. For
     * example, an end of 12:00:00 against a current 11:59:00 gives 60000. A positive value starts
     * a VoucherCountdownTimer that ticks every 1000 ms; zero or less hides the countdown. With no
     * activity, no voucher or an empty end time, it returns and leaves the layout as the caller
     * set it.
     */
    private void setCountDown(Voucher voucher, int position) {

        if (mActivity == null || voucher == null || voucher.getEndtime().isEmpty()) {
            return;
        }

        DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        dFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date endTime = dFormat.parse(voucher.getEndtime());
            long endTimeInMilliSecond = endTime.getTime();
            long millisUntilFinished = endTimeInMilliSecond - TimeUtils.getCurrentTime();
            if (millisUntilFinished > 0) {
                new VoucherCountdownTimer(this, millisUntilFinished, 1000, position).start();
            } else {
                mCountDownLayout.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the creation time in UTC, adds five minutes through Calendar, which carries over
     * hours and days, and formats the result back in UTC. For example, T23:58:00 becomes T00:03:00
     * of the next day. It returns "" when parsing fails.
     */
    private String getReferenceDateTime(String created) {
        String result = "";
        try {
            SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

            dFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = dFormat.parse(created);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);

            cal.add(Calendar.MINUTE, 5);
            date1 = cal.getTime();

            result = dFormat.format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private Animation getBlinkAnimation() {
        // Fades from transparent to opaque after a 20 ms offset. RESTART with a repeat count of 2
        // plays the fade three times, jumping back to transparent before each run.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(2);
        return anim;
    }

    @Override
    public void onViewRecycled() {
    }
}

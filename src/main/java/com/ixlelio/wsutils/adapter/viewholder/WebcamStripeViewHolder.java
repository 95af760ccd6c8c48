/*
 * Binds a Content item into a webcam card with a title and a preview image. A time-based query
 * parameter is added to the image URL, so Picasso fetches a fresh image each period. The first
 * position gets a wider left margin than the rest. Clicks go through ClickDispatcher with action
 * type 3 back to invokeItemClick. The preview image and placeholder are exposed statically so
 * PicassoVisibilityCallback can work with them.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import recycler.BaseViewHolder;

public final class WebcamStripeViewHolder extends BaseViewHolder {
    private final ItemActionListener2 mItemClickListener;

    // Layout elements
    private GNTPrimaryTextView mTitleTextView;
    private ImageView mPreviewImage;
    private ImageView mPreviewImagePlaceholder;
    private ConstraintLayout mPreviewImageWrapper;

    //values
    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;
    private final DefaultSettings mSettings;
    private final Context mContext;

    public WebcamStripeViewHolder(View itemView, boolean hasTopMargin, int topMargin, ItemActionListener2 listener) {
        super(itemView);

        mSettings = DefaultSettings.getInstance();
        mContext = itemView.getContext();
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = listener;

        mTitleTextView = itemView.findViewById(WsUtilsViewIds.webcamStripeTitle);
        mPreviewImage = itemView.findViewById(WsUtilsViewIds.webcamStripePreviewImage);
        mPreviewImagePlaceholder = itemView.findViewById(WsUtilsViewIds.webcamStripePreviewImagePlaceholder);
        mPreviewImageWrapper = itemView.findViewById(WsUtilsViewIds.webcamStripePreviewImageWrapper);

        // The card background is themed once at construction, not on each bind.
        ThemeColorUtils.setCardBackgroundColor(itemView.getContext(), itemView.findViewById(WsUtilsViewIds.webcamStripeCard));
    }

    public static void dispatchStripeClick(WebcamStripeViewHolder holder, int pos, View view) {
        holder.invokeItemClick(pos, view);
    }

    /**
     * Static accessor for the preview image, used by classes that hold only the holder.
     */
    public static ImageView getPreviewImage(WebcamStripeViewHolder holder) {
        return holder.mPreviewImage;
    }

    /**
     * Static accessor for the placeholder shown when there is no image.
     */
    public static ImageView getPreviewImagePlaceholder(WebcamStripeViewHolder holder) {
        return holder.mPreviewImagePlaceholder;
    }

    /**
     * Clears the title and preview image so a reused card does not briefly show old content.
     */
    @Override
    public void onViewRecycled() {
        mTitleTextView.setText("");
        mPreviewImage.setImageURI(null);
    }

    @Override
    public void onBindViewHolder(Object mItem, int pos) {
        RecyclerView.LayoutParams recyclerLayParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
        // Position 0 gets a 24dp left margin and every other position gets 8dp. The params are
        // written back so the change takes effect.
        if(pos == 0){
            recyclerLayParams.leftMargin = AppUtils.convertDpToPixel(24);
        }else{
            recyclerLayParams.leftMargin = AppUtils.convertDpToPixel(8);
        }
        itemView.setLayoutParams(recyclerLayParams);

        // Action type 3 falls into ClickDispatcher's default branch, which calls
        // dispatchStripeClick with this position.
        itemView.setOnClickListener(new ClickDispatcher(this, pos, 3));
        itemView.setBackgroundColor(Color.TRANSPARENT);
        itemView.setVisibility(View.VISIBLE);
        // The image wrapper shows the primary color at 50% alpha behind the preview.
        mPreviewImageWrapper.setBackgroundColor(ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.5));

        try {
            Content item = (Content) mItem;
            // An empty title hides the text view, and a titled item shows it again, so a recycled
            // holder does not stay hidden for later titled items.
            if (!item.getTitle().equals("")) {
                mTitleTextView.setVisibility(View.VISIBLE);
                float pixel2sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics());
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel2sp);
                mTitleTextView.setText(item.getTitle());
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }

            if (!item.getImage().equals("")) {
                mPreviewImage.setVisibility(View.VISIBLE);
                // Cache-busting value that changes every 10 minutes
                int unixTime = (int) Math.ceil(Calendar.getInstance().getTimeInMillis() / 600000L);
                String imgurl = item.getImage();
                // The parameter is joined with & when the URL already has a query and with ?
                // otherwise. For example, "a.jpg?x=1" becomes "a.jpg?x=1&gntcacheperiode=2".
                if (imgurl.contains("?")) {
                    imgurl += "&gntcacheperiode=" + unixTime;
                } else {
                    imgurl += "?gntcacheperiode=" + unixTime;
                }
                String finalImgurl = imgurl;
                Picasso.get()
                        .load(finalImgurl)
                        .into(mPreviewImage, new PicassoVisibilityCallback(this));
            } else {
                // With no image URL, the preview is hidden and the placeholder is shown.
                mPreviewImage.setVisibility(View.GONE);
                mPreviewImagePlaceholder.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null title or image, or a non-Content item, hides the whole
            // card.
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener makes the click a no-op.
     */
    private void invokeItemClick(int pos, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, pos);
        }
    }
}

/*
 * Binds a Content item into a row with an optional icon and a title. The title's start margin
 * shifts depending on whether the icon is shown. A click runs PurchaseChecker for the content, and
 * PurchaseCallback4 receives the result together with the clicked view and the bound position. The
 * item click listener is exposed statically so that callback can reach it.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class PurchasableContentViewHolder extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.s1";
    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;
    private BaseWSActivity mActivity;

    // Layout elements
    private ImageView mImage;
    private ImageView mImageBackground;
    private TextView mTitle;
    private TextView mSubTitle;
    /**
     * Exposed through getItemClickListener so the purchase callback can report the click once the
     * check finishes.
     */
    private ItemActionListener2 mItemClickListener;

    // Layout elements

    private LinearLayout mContentLayout;

    private View mContainer;

    public PurchasableContentViewHolder(View parent, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ItemActionListener2 clickListener) {
        super(parent);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mItemClickListener = clickListener;

        mTitle = parent.findViewById(WsUtilsViewIds.title);
        mImage = parent.findViewById(WsUtilsViewIds.image);
        mImageBackground = parent.findViewById(WsUtilsViewIds.image_background);
        mContainer = parent.findViewById(WsUtilsViewIds.container_layout);
    }

    public static ItemActionListener2 getItemClickListener(PurchasableContentViewHolder holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onViewRecycled() {
        // Cancels any pending image load into the reused ImageView. A failure here is only
        // printed.
        try {
            Picasso.get().cancelRequest(mImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(Object item, int pos) {

        final Content currentContent = (Content) item;

        try {
            // The icon is hidden first, so rows without an icon never show a previous item's
            // image.
            mImage.setVisibility(View.GONE);
            // The margin is 32dp without an icon and 77dp with one, leaving room for the image. At
            // density 2.0 these are 64px and 154px.
            int margin = 32;
            if (!currentContent.getIcon().isEmpty()) {
                AppUtils.loadImageWithLightPlaceholder(mActivity, mImage, currentContent.getIcon());
                margin = 77;
                mImage.setVisibility(View.VISIBLE);
            }
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTitle.getLayoutParams();
            params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, mActivity.getResources().getDisplayMetrics()));
            AppUtils.setText(mTitle, currentContent.getTitle());

            // Each click re-runs the purchase check, and the lambda captures this bind's content
            // and position.
            mContainer.setOnClickListener(view -> {
                PurchaseChecker.checkIfPurchased(mActivity, currentContent, false, new PurchaseCallback4(this, view, pos));
            });

            // Sits inside the try block, so a failure earlier in binding also skips the margin.
            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, pos, mTopMargin, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag is set to the Content even when binding failed.
        itemView.setTag(currentContent);
    }
}

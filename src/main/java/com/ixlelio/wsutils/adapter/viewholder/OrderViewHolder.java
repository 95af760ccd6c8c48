/*
 * Binds an order Item to a row that shows quantity, title and unit price, with no click handling.
 * The quantity is the amount followed by the multiplier string, and the price is the single price,
 * a space, then the euro sign string, both strings from resources. Margins and the holder tag are
 * applied after the guarded block, as in the other list holders.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Item;
import recycler.BaseViewHolder;

public final class OrderViewHolder extends BaseViewHolder {

    private static final String TAG = "b5";

    private BaseWSActivity mActivity;

    private TextView mOrderSize;
    private ImageView mOrderImage;
    private TextView mOrderTitle;
    private TextView mOrderPrice;

    private boolean mHasTopMargin;
    private int mTopMargin;

    public OrderViewHolder(final View itemView, final BaseWSActivity activity,
            final boolean hasTopMargin, final int topMargin) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;

        mOrderSize = itemView.findViewById(WsUtilsViewIds.order_size);
        mOrderImage = itemView.findViewById(WsUtilsViewIds.order_image);
        mOrderTitle = itemView.findViewById(WsUtilsViewIds.order_title);
        mOrderPrice = itemView.findViewById(WsUtilsViewIds.order_price);
    }

    @Override
    public void onBindViewHolder(final Object item, final int position) {
        final Item orderItem = (Item) item;
        try {
            // Example: an amount of 3 becomes "3" followed directly by the multiplier resource,
            // with no space between them.
            AppUtils.setText(mOrderSize, String.valueOf(orderItem.getAmount())
                    + mActivity.getResources().getString(StringResources.multiplier));
            AppUtils.setText(mOrderTitle, orderItem.getTitle());

            // The price is joined exactly as getSinglePrice returns it, with no number formatting.
            // If any line in this block throws, the fields after it keep their earlier text.
            AppUtils.setText(mOrderPrice, orderItem.getSinglePrice() + " "
                    + mActivity.getResources().getString(StringResources.euro_sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if setting the text failed, so row spacing does not depend on the item's data.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin,
                1);
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }
}

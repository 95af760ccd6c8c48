/*
 * Binds an Order into a row showing its creation date, id, total price and delivery state. The
 * activity given to the constructor supplies strings, colours and date formatting. Each bind
 * installs a PositionClickListener for the row's position. The static getItemClickListener exposes
 * the listener passed in, whose type is the ContentClickListener imported from
 * com.ixlelio.wsutils.adapter; that import takes precedence over a same-named class in this
 * package.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Order;
import util.date.TimeUtils;
import recycler.BaseViewHolder;

public final class OrderViewHolder2 extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.d5";
    private BaseWSActivity mActivity;
    private TextView mOrderDate;
    private TextView mOrderId;
    private TextView mDelivered;
    private TextView mTotalPrice;

    //top margin customization
    private boolean mHasTopMargin;
    private int mTopMargin;

    // Items click listener
    private ContentClickListener mItemClickListener;

    /**
     * Constructor
     * @param v - View of the holder.
     * @param activity - application activity.
     * @param hasTopMargin - flag for the top margin
     * @param topMargin - top margin
     * @param itemClickListener - listener for the clicks in this holder.
     */
    public OrderViewHolder2(View v, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ContentClickListener itemClickListener) {
        super(v);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        this.mTopMargin = topMargin;
        mItemClickListener = itemClickListener;

        // Get views resources
        mOrderDate = v.findViewById(WsUtilsViewIds.order_date);
        mOrderId = v.findViewById(WsUtilsViewIds.order_id);
        mTotalPrice = v.findViewById(WsUtilsViewIds.total_price);
        mDelivered = v.findViewById(WsUtilsViewIds.delivered);
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        try {
            Order order = (Order) item;
            // The date line has the form "<order_date> <TimeUtils.getDay result>,
            // <TimeUtils.formatDate result>", and both helpers receive the order's creation value.
            AppUtils.setText(mOrderDate, mActivity.getResources().getString(StringResources.order_date) + " " + TimeUtils.getDay(mActivity, order.getCreated()) + ", " + TimeUtils.formatDate(mActivity, order.getCreated()));
            AppUtils.setText(mOrderId, mActivity.getString(StringResources.order_number_text) + ": " + order.getId());
            // The price is printed as getTotalPrice returns it, followed by a space and the
            // euro_sign string.
            AppUtils.setText(mTotalPrice, order.getTotalPrice() + " " + mActivity.getResources().getString(StringResources.euro_sign));

            // The listener is built with the position of this bind, so a new one replaces the old
            // one whenever the holder is bound again.
            this.itemView.setOnClickListener(new PositionClickListener(this, position));

            String delivery = "";
            // Delivered orders show the delivered text in DarkSeaGreen and others the
            // not_delivered text in GooglePlusRed. The colour is set in both branches so a reused
            // row cannot keep the other state's colour.
            if (order.isDelivered()) {
                delivery = delivery + mActivity.getResources().getString(StringResources.delivered);
                mDelivered.setTextColor(mActivity.getResources().getColor(ColorResources.DarkSeaGreen));
            } else {
                delivery = delivery + mActivity.getResources().getString(StringResources.not_delivered);
                mDelivered.setTextColor(mActivity.getResources().getColor(ColorResources.GooglePlusRed));
            }

            mDelivered.setText(delivery);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is outside the try block, so margins and the holder tag are set even when the order
        // failed to bind.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
    }

    /**
     * Static getter that exposes the click listener passed to the constructor; it may be null if
     * none was given.
     */
    public static ContentClickListener getItemClickListener(OrderViewHolder2 holder) {
        return holder.mItemClickListener;
    }

}

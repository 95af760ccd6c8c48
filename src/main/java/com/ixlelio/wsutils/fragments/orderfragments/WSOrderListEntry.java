/*
 * Shows the details of one order: its number, total price, order and delivery dates, delivery
 * time, delivery state and the list of its items. newInstance both sets the Order directly and
 * stores it as JSON in the arguments under "order". onCreate parses that JSON only when the field
 * is empty, such as after the system recreates the fragment. onCreateView wires the views and the
 * adapter, and each onStart fills them from the order through initUI.
 */
package com.ixlelio.wsutils.fragments.orderfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.ColorDividerDecoration;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ShopAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Order;
import com.pnikosis.materialishprogress.ProgressWheel;

import util.date.TimeUtils;

/**
 * Fragment that displays the orderObject itself.
 */
public class WSOrderListEntry extends WSBaseFragment {

    private static final String TAG = WSOrderListEntry.class.getName();

    private ShopAdapter mAdapter;
    private DefaultSettings mSettings;
    private ProgressWheel mLoadingWheel;
    private GNTRecyclerView mRecyclerView;
    private TextView mEmptyView;
    private Order mOrder;
    private TextView mOrderDate;
    private TextView mDeliveryDate;
    private TextView mDeliveryTime;
    private TextView mDelivered;
    private TextView mTotalPrice;
    private TextView mOrderNumber;

    public WSOrderListEntry() {
    }

    /**
     * The order is also kept in the arguments, so a fragment recreated by the system still shows
     * it.
     */
    public static WSOrderListEntry newInstance(Order orderObject) {
        WSOrderListEntry fragment = new WSOrderListEntry();
        // Setting the field directly lets the first creation skip the JSON round trip in onCreate.
        fragment.setOrder(orderObject);
        Bundle args = new Bundle();
        args.putString("order", new Gson().toJson(orderObject));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field survives only within this instance; a recreated fragment starts with it null
        // and rebuilds it from the "order" argument.
        if (mOrder == null && getArguments() != null) {
            mOrder = new Gson().fromJson(getArguments().getString("order"), Order.class);
        }
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation sits outside the try, so an inflation failure propagates, while failures in
        // the wiring below are only printed.
        View mView = inflater.inflate(R.layout.fragment_order_list_entry, container, false);
        try {
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            String noProducts = getString(StringResources.no_orders);
            mEmptyView.setText(noProducts);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new ColorDividerDecoration());

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    recyclerView.getChildAt(0);
                }
            });

            mOrderDate = mView.findViewById(WsUtilsViewIds.order_date);
            mDeliveryDate = mView.findViewById(WsUtilsViewIds.delivery_date);
            mDeliveryTime = mView.findViewById(WsUtilsViewIds.delivery_time);
            mDelivered = mView.findViewById(WsUtilsViewIds.delivered);
            mTotalPrice = mView.findViewById(WsUtilsViewIds.total_price);
            mOrderNumber = mView.findViewById(WsUtilsViewIds.order_id);

            mAdapter = new ShopAdapter(mActivity, 4, false);
            mRecyclerView.setAdapter(mAdapter);
            mEmptyView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * initUI runs on every start, so returning to this screen rebuilds all text and the item list.
     */
    @Override
    public void onStart() {
        super.onStart();
        initUI();
    }

    /**
     * Relies on the views assigned in onCreateView; the wheel is hidden whether or not an order is
     * present.
     */
    private void initUI() {
        if (mOrder != null) {
            // Builds "<state label> " and then appends the delivered or not-delivered text, with
            // green or red text color to match.
            String delivered = mActivity.getResources().getString(StringResources.state) + " ";
            if (mOrder.isDelivered()) {
                delivered += mActivity.getResources().getString(StringResources.delivered);
                mDelivered.setTextColor(mActivity.getResources().getColor(ColorResources.DarkSeaGreen));
            } else {
                delivered += mActivity.getResources().getString(StringResources.not_delivered);
                mDelivered.setTextColor(mActivity.getResources().getColor(ColorResources.GooglePlusRed));
            }
            mDelivered.setText(delivered);

            // Rendered as "<order number label>: <id>", for example "Order number: 42".
            AppUtils.setText(mOrderNumber, mActivity.getString(StringResources.order_number_text) + ": " + mOrder.getId());
            // Rendered as "<sum label> <price> <euro sign>", with the price inserted as the order
            // returns it.
            AppUtils.setText(mTotalPrice, mActivity.getString(StringResources.sum) + " " + mOrder.getTotalPrice() + " " + mActivity.getResources().getString(StringResources.euro_sign));

            // The day name and the formatted date are joined with ", ", and the delivery date
            // below uses the same pattern.
            String orderDate = TimeUtils.getDay(mActivity, mOrder.getCreated()) + ", " + TimeUtils.formatDate(mActivity, mOrder.getCreated());
            AppUtils.setText(mOrderDate, orderDate);

            String deliveryDate = TimeUtils.getDay(mActivity, mOrder.getDeliveryDate()) + ", " + TimeUtils.formatDate(mActivity, mOrder.getDeliveryDate());
            AppUtils.setText(mDeliveryDate, deliveryDate);

            // Only the time part of the delivery date is used, followed by the o'clock text.
            String deliveryTime = TimeUtils.getTime(mActivity, mOrder.getDeliveryDate()) + " " + mActivity.getResources().getString(StringResources.o_clock);
            AppUtils.setText(mDeliveryTime, deliveryTime);

            // Clearing before addAll keeps repeated onStart calls from stacking the same items
            // twice.
            mAdapter.clear();
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.addAll(mOrder.getItems());
        } else {
            // With no order, the list shows the empty view and the detail texts keep their layout
            // defaults.
            mRecyclerView.setEmptyView(mEmptyView);
        }
        mLoadingWheel.setVisibility(View.GONE);
    }

    public void setOrder(Order orderObject) {
        this.mOrder = orderObject;
    }
}

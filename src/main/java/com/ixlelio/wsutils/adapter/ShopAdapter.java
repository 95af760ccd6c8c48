/*
 * Builds shop rows (products, cart entries, order history and its items), using one layout for the
 * whole list chosen by the view type passed to the constructor. The first two constructors read a
 * top margin from DefaultSettings, and the second also keeps an amount string for cart rows. The
 * third instead creates an empty list and computes item size from the screen and a row size.
 * filterData narrows the Content items by title or subtitle.
 */
package com.ixlelio.wsutils.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.CartItemViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.OrderViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.OrderViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ProductViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.TitleViewHolder;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;

public final class ShopAdapter extends FilterableAdapter {

    private static final String TAG = "com.ixlelio.wsutils.adapter.w0";

    public static final int ACTION_DELETE = 0;
    public static final int ACTION_ORDER_SIZE = 1;

    /**
     * Values of mViewType; -1 or any other value selects the small title list layout.
     */
    public static final int GRID_VIEW = 1;
    public static final int ORDERED = 2;
    public static final int ORDER_HISTORY = 3;
    public static final int ORDER_HISTORY_ITEMS = 4;

    private BaseWSActivity mActivity;
    private DefaultSettings mSettings;
    private boolean mHasTopMargin;
    /**
     * Stays 0 unless one of the first two constructors gets an instance from
     * DefaultSettings.getInstance.
     */
    private int mTopMargin = 0;
    private int mWidth;
    private int mHeight;
    private int mRowSize = 1;
    private int mViewType = -1;
    private ContentClickListener mItemClickListener;
    private String mAmount;

    public ShopAdapter(BaseWSActivity mActivity, int viewType, boolean hasTopMargin) {

        this.mActivity = mActivity;
        this.mViewType = viewType;
        this.mHasTopMargin = hasTopMargin;

        if ((this.mSettings = DefaultSettings.getInstance()) != null) {
            this.mTopMargin = this.mSettings.getTopMargin(this.mActivity);
        }
    }

    /**
     * mAmount is passed on only to CartItemViewHolder for ORDERED rows.
     */
    public ShopAdapter(BaseWSActivity activity, int viewType, boolean hasTopMargin, String amount) {

        this.mActivity = activity;
        this.mViewType = viewType;
        this.mHasTopMargin = hasTopMargin;
        this.mAmount = amount;

        if ((this.mSettings = DefaultSettings.getInstance()) != null) {
            this.mTopMargin = this.mSettings.getTopMargin(this.mActivity);
        }
    }

    /**
     * Only this constructor computes mWidth and mHeight, which only GRID_VIEW rows use. It does
     * not read the top margin, so mTopMargin stays 0.
     */
    public ShopAdapter(BaseWSActivity baseActivity, int viewType, boolean hasTopMargin, int rowSize) {

        this.mActivity = baseActivity;
        this.mObjects = new ArrayList<>();
        this.mHasTopMargin = hasTopMargin;
        this.mRowSize = rowSize;
        this.mViewType = viewType;

        this.resizeViews(this.mRowSize);
    }

    /**
     * Divides both screen dimensions by rowSize: 1080 x 1920 with rowSize 2 gives 540 x 960. A
     * rowSize of 0 throws ArithmeticException.
     */
    private void resizeViews(int rowSize) {
        this.mRowSize = rowSize;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        this.mWidth = displayMetrics.widthPixels / this.mRowSize;
        this.mHeight = displayMetrics.heightPixels / this.mRowSize;
    }

    @Override
    public ArrayList<Object> filterData(String term) {

        // Each item must be Content with a non-null title and subtitle, or the cast or toLowerCase
        // fails. The match ignores case.
        ArrayList<Object> items = this.mObjects;
        ArrayList<Object> results = new ArrayList<>(items.size());
        term = term.toLowerCase();

        Content item;
        for (int i = 0; i < items.size(); i++) {
            item = (Content) items.get(i);
            if (item.getTitle().toLowerCase().contains(term) || item.getSubtitle().toLowerCase().contains(term)) {
                results.add(item);
            }
        }

        return results;
    }

    @Override
    public recycler.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Switches on mViewType, not the viewType argument, so every row gets the layout fixed at
        // construction. Sizes and the listener are read when each holder is created, so
        // setOnItemClickListener reaches only holders made afterwards. ORDER_HISTORY_ITEMS rows
        // get no listener.
        View v;
        switch (this.mViewType) {
            case GRID_VIEW:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_list_item, parent, false);
                return new ProductViewHolder(v,
                        this.mActivity,
                        this.mWidth,
                        this.mHeight,
                        this.mHasTopMargin,
                        this.mTopMargin,
                        this.mItemClickListener);

            case ORDER_HISTORY:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history, parent, false);
                return new OrderViewHolder2(v,
                        this.mActivity,
                        this.mHasTopMargin,
                        this.mTopMargin,
                        this.mItemClickListener);

            case ORDERED:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ordered_item, parent, false);
                return new CartItemViewHolder(v,
                        this.mActivity,
                        this.mHasTopMargin,
                        this.mTopMargin,
                        this.mItemClickListener,
                        this.mAmount);

            case ORDER_HISTORY_ITEMS:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_item, parent, false);
                return new OrderViewHolder(v,
                        this.mActivity,
                        this.mHasTopMargin,
                        this.mTopMargin);

            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_list_item, parent, false);
                return new TitleViewHolder(v,
                        this.mActivity,
                        this.mHasTopMargin,
                        this.mTopMargin,
                        this.mItemClickListener);
        }
    }

    /**
     * Handed to every row type except ORDER_HISTORY_ITEMS.
     */
    public void setOnItemClickListener(ContentClickListener listener) {
        this.mItemClickListener = listener;
    }

}

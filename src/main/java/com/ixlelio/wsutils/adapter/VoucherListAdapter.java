/*
 * Adapter for voucher rows. The layout comes from the type passed to the constructor: CARD_VIEW
 * uses the card layout, and DEFAULT or any other value uses the list layout. Every case builds a
 * VoucherViewHolder2 with the activity, the top-margin flag and the click listener set at that
 * moment. filterData returns null, not a list.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.VoucherViewHolder2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import recycler.BaseViewHolder;

import java.util.ArrayList;

public final class VoucherListAdapter extends FilterableAdapter {

    /**
     * Values for mType. SCROLL_ZOOM_ITEM has no case of its own, so it falls to the default list
     * layout.
     */
    public static final int DEFAULT = 0;
    public static final int CARD_VIEW = 1;
    public static final int SCROLL_ZOOM_ITEM = 2;
    public static final int ACTION_COUNTDOWN_EXPIRED = 0;
    private static final String TAG = "com.ixlelio.wsutils.adapter.k1";

    private BaseWSActivity mActivity;
    private boolean mHasTopMargin;

    private int mType;

    public VoucherListAdapter(BaseWSActivity activity, int type, boolean hasTopMargin) {
        mActivity = activity;
        mType = type;
        mHasTopMargin = hasTopMargin;
    }


    @Override
    public ArrayList<Object> filterData(String filter) {
        return null;
    }

    @Override
    public void setOnItemClickListener(AdapterClickListener clickListener) {
        // Stores the listener in the inherited field. Holders receive it when they are created, so
        // it should be set before the first rows are built.
        mItemClickListener = clickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Switches on the constructor's type and ignores the viewType argument, so every row in
        // one adapter uses the same layout.
        switch (mType) {

            case DEFAULT: {
                View itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.voucher_list_item, parent, false);

                return new VoucherViewHolder2(itemView, mActivity, mHasTopMargin, mItemClickListener);
            }
            case CARD_VIEW: {
                View itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.voucher_card_view_item, parent, false);

                return new VoucherViewHolder2(itemView, mActivity, mHasTopMargin, mItemClickListener);
            }
                // Any type other than DEFAULT or CARD_VIEW gets the same list layout as DEFAULT.
                default: {
                    View itemView = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.voucher_list_item, parent, false);
                    return new VoucherViewHolder2(itemView, mActivity, mHasTopMargin, mItemClickListener);
                }
        }


    }


}

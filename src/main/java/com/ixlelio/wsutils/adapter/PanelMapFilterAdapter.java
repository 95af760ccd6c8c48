/*
 * Recycler adapter for map-panel filter rows. Every position reports the single ITEM view type,
 * and each created row is a FilterViewHolder on the panel filter layout, built with the activity
 * and the current listener.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.FilterViewHolder;
import com.ixlelio.wsutils.base.BaseWSActivity;
import recycler.BaseViewHolder;

import java.util.ArrayList;

public final class PanelMapFilterAdapter extends FilterableAdapter {

    public static final int ITEM = 0;

    private ItemActionListener mItemClickListener;

    private BaseWSActivity mActivity;
    private int mRowItems;

    public PanelMapFilterAdapter(BaseWSActivity activity) {
        mRowItems = 1;
        mActivity = activity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.panelmap_filter_item_viewholder, parent, false);
        // The listener is handed over when the holder is created, so setOnItemClickListener must
        // be called before rows are created for them to receive it.
        return new FilterViewHolder(itemView, mActivity, false, mItemClickListener);
    }

    @Override
    public ArrayList<Object> filterData(String s) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        mItemClickListener = listener;
    }
}

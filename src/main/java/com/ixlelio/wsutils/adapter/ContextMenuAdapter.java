/*
 * Adapter that inflates the same context menu row for every item and wraps it in a
 * TitleIconViewHolder with the activity, the click listener and fixed flags. Filtering is not
 * supported. The listener is captured when each holder is created.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.TitleIconViewHolder;

import recycler.BaseViewHolder;

import java.util.ArrayList;

/**
 * Context menu adapter
 */
public final class ContextMenuAdapter extends FilterableAdapter {
    private static final String TAG = "com.ixlelio.wsutils.adapter.b0";
    private Activity mActivity;
    private ContextMenuClickListener mItemClickListener;

    public ContextMenuAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public ArrayList<Object> filterData(String constraint) {
        // Returns null, not an empty list, for any constraint.
        return null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.context_menu_list_item, parent, false);

        // The true and 1 arguments are the same for every row, whatever viewType is passed.
        return new TitleIconViewHolder(v, mActivity, true, 1, mItemClickListener);
    }

    public void setOnItemClickListener(ContextMenuClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}

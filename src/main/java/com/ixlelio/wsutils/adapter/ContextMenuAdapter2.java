/*
 * Supplies rows for a context menu list: every row, whatever its view type, is inflated from
 * context_menu_list_item and wrapped in a TitleViewHolder2 that gets the activity and the current
 * click listener.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.TitleViewHolder2;

import recycler.BaseViewHolder;

import java.util.ArrayList;

public final class ContextMenuAdapter2 extends FilterableAdapter {
    private static final String TAG = "com.ixlelio.wsutils.adapter.z";
    private Activity mActivity;
    private ItemClickListener mItemClickListener;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.context_menu_list_item, parent, false);
        // The listener is read when the holder is built, so setOnItemClickListener must run before
        // rows are created; holders built earlier keep the earlier value.
        return new TitleViewHolder2(view, mActivity, true, 1, mItemClickListener);
    }

    public ContextMenuAdapter2(Activity activity) {
        mActivity = activity;
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        return null;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }
}

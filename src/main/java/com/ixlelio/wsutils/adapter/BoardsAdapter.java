/*
 * Recycler adapter that shows every item with the same board row layout. Each row gets a board
 * view holder that carries the top-margin flag fixed at construction and the click listener
 * current at the moment the holder is built.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.BoardViewHolder;

import java.util.ArrayList;

import recycler.BaseViewHolder;

public final class BoardsAdapter extends FilterableAdapter {

    private static final String TAG = "com.ixlelio.wsutils.adapter.e";

    private boolean mHasTopMargin;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_boards_list_item, parent, false);

        // The listener reference is passed in when the holder is built, so setOnItemClickListener
        // must run before rows are first created, or those holders keep whatever was set before.
        return new BoardViewHolder(view, mHasTopMargin, mItemClickListener);
    }

    public BoardsAdapter(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        // The query is ignored and the whole backing list is returned, so every item counts as a
        // match.
        return mObjects;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void setOnItemClickListener(AdapterClickListener listener) {
        mItemClickListener = listener;
    }


}

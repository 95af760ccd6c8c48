/*
 * Recycler adapter for map-panel categories. Every row uses the one view type given at
 * construction. Only ContentCategoryItem (0) has a layout, which is a category holder wired to the
 * base adapter's click listener.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.CategoryViewHolder;
import com.ixlelio.wsutils.base.BaseWSActivity;

import java.util.ArrayList;

import recycler.BaseViewHolder;

public final class PanelMapCategoryAdapter extends FilterableAdapter {

    private BaseWSActivity mActivity;
    private int mViewType;

    public static final int ContentCategoryItem = 0;

    public PanelMapCategoryAdapter(BaseWSActivity activity,  int viewType) {
        this.mActivity = activity;
        this.mViewType = viewType;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 is handled here.
        switch (viewType){
            case ContentCategoryItem:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.panelmap_category_item, parent, false);

                return new CategoryViewHolder(view, mItemClickListener);
        }
        // Any view type other than ContentCategoryItem makes this return null instead of a holder.
        return null;
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every row reports the constructor's view type.
        return  mViewType;
    }
}

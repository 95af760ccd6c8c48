/*
 * Recycler adapter for a searchable list of apps, all shown with one follow row layout. The
 * activity, top-margin flag and AppClickListener2 are fixed in the constructor and passed to each
 * holder. filterData keeps the apps whose display name contains the query, ignoring case.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder3;
import com.ixlelio.wsutils.objects.App;

import java.util.ArrayList;

import recycler.BaseViewHolder;

public final class FollowAdapter extends FilterableAdapter {
    private static final String TAG = "d";

    private AppCompatActivity mActivity;
    private boolean mHasTopMargin;
    private AppClickListener2 mItemClickListener;

    /**
     * There is no setter, so the listener given here serves every row for the adapter's lifetime.
     */
    public FollowAdapter(AppCompatActivity mActivity, boolean mHasTopMargin, AppClickListener2 mItemClickListener) {
        this.mActivity = mActivity;
        this.mHasTopMargin = mHasTopMargin;
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_item_follow, parent, false);

        return new AppViewHolder3(view, mActivity, mHasTopMargin, mItemClickListener);

    }


    /**
     * The recycle event is forwarded to the holder itself after the base class has handled it.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        // Both the query and each name are lowercased, so the query "cha" matches the display name
        // "Chat App".
        query = query.toLowerCase();

        final ArrayList<Object> list = this.mObjects;
        final int count = list.size();
        // Sized to the full count up front, so adding matches never has to grow the list.
        final ArrayList<Object> nlist = new ArrayList<>(count);


        for (int i = 0; i < count; i++) {
            // Every item must be an App, or this cast throws ClassCastException.
            App filterableString = (App) list.get(i);
            if (filterableString.getDisplay_name().toLowerCase().contains(query)) {
                nlist.add(filterableString);
            }
        }

        return nlist;
    }


}

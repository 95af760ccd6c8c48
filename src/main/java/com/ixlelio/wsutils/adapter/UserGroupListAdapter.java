/*
 * Adapter whose row layout and holder are fixed by the view type passed to the constructor, not
 * chosen per item. That value selects group rows, group-user rows, or, for any other value, an
 * empty placeholder holder. addAll(Subscriptions) appends every user group and then every group
 * user, and notifies once at the end. filterData returns null, not a list.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.UserGroupViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.UsergroupViewHolder;
import com.ixlelio.wsutils.objects.Subscriptions;
import recycler.BaseViewHolder;

import java.util.ArrayList;

public final class UserGroupListAdapter extends FilterableAdapter {

    public static final int GROUPLIST_ITEM = 0;
    public static final int GROUPLIST_USER_ITEM = 1;
    private Activity mActivity;
    private boolean mHasTopMargin;
    private BaseItemClickListener mItemClickListener;
    /**
     * Fixed for the adapter's lifetime. onCreateViewHolder switches on this value and ignores its
     * own viewType argument.
     */
    private int mViewType;


    public UserGroupListAdapter(Activity activity, boolean hasTopMargin, BaseItemClickListener itemClickListener, int viewType) {

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mViewType = viewType;
    }

    @Override
    public ArrayList<Object> filterData(String filter) {
        return null;
    }

    public void addAll(Subscriptions subscriptions) {
        // Groups are appended before users, so groups always come first in the list. Each add is
        // single, and one notifyDataSetChanged follows both loops.
        subscriptions.getUsergroups().getUserGroups().forEach(usergroup -> {
            add(usergroup);
        });
        subscriptions.getUserGroupUsers().getUserGroupUsers().forEach(user -> {
            add(user);
        });
        notifyDataSetChanged();
    }

    @Override
    public void addAll(ArrayList<?> results) {
        // Delegates to FilterableAdapter without changes; the override only makes the overload
        // explicit next to the Subscriptions version.
        super.addAll(results);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Switches on the constructor's type, so every row in one adapter gets the same holder
        // class.
        switch (mViewType) {
            case GROUPLIST_ITEM: {
                View itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.view_usergrouplist_item, parent, false);
                return new UsergroupViewHolder(itemView, mItemClickListener);
            }
            case GROUPLIST_USER_ITEM: {
                View itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.view_usergrouplist_item, parent, false);
                // Inflates the same layout as group rows but binds it with UserGroupViewHolder
                // instead of UsergroupViewHolder.
                return new UserGroupViewHolder(itemView, mItemClickListener);
            }
            default: {
                // Any other type gets a bare View wrapped in EmptyViewHolder, so no row content is
                // shown.
                return new EmptyViewHolder(new View(mActivity));
            }
        }
    }
}

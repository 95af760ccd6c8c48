/*
 * Adapter that shows App objects in one row layout, chosen by the viewType given at construction,
 * and filters them by display name. getItemViewType returns that fixed type for every position,
 * and onCreateViewHolder maps it to a layout and view holder, falling back to the wide stripe row.
 * The activity, top-margin flag and click listener are handed to each holder when it is created.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder5;
import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder6;
import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder7;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.App;

import recycler.BaseViewHolder;

import java.util.ArrayList;

/**
 * Adapter for listing all apps.
 */
public final class AppListAdapter extends FilterableAdapter {
    //Stripes
    public static final int APPS_STRIPES = 0;
    public static final int HORIZONTAL = 1;
    //Challenge view
    public static final int CHALLENGE = 5;
    //Choose apps
    public static final int CHOOSE_APP = 3;
    //Subscription
    public static final int SUBSCRIPTION_APP = 4;
    //Actions
    public static final int ACTION_DELETE = 0;
    private static final String TAG = "com.ixlelio.wsutils.adapter.b";
    private BaseWSActivity mActivity;
    private int mViewType;
    private boolean mHasTopMargin;
    /**
     * Row count passed only to the horizontal holder; starts at 1.
     */
    private int mRowItems = 1;
    /**
     * Read only when a holder is created, so a listener set later reaches only holders created
     * afterwards.
     */
    private AppClickListener mItemClickListener;

    public AppListAdapter(BaseWSActivity activity, int viewType, boolean hasTopMargin) {
        mActivity = activity;
        mViewType = viewType;
        mHasTopMargin = hasTopMargin;
    }

    @Override
    public ArrayList<Object> filterData(String constraint) {
        // Case-insensitive substring match on display name: "mail" matches "Gmail App". An empty
        // constraint keeps every app, and a null constraint throws here.
        constraint = constraint.toLowerCase();
        ArrayList<Object> objects = mObjects;

        int count = objects.size();
        // Sized for the case where every item matches; every element of mObjects is cast to App.
        ArrayList<Object> filteredArrayList = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            App app = (App) objects.get(i);

            if (app.getDisplay_name().toLowerCase().contains(constraint)) {
                filteredArrayList.add(app);
            }
        }

        return filteredArrayList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case APPS_STRIPES: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item_wide, parent, false);

                return new AppViewHolder6(v, mActivity, mHasTopMargin, mItemClickListener);
            }
            case HORIZONTAL: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_slide_item, parent, false);

                return new AppViewHolder7(v, mActivity, mHasTopMargin, mItemClickListener, mRowItems);
            }
            case CHOOSE_APP: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_choose_list_item, parent, false);

                return new AppViewHolder2(v, mActivity, mHasTopMargin, mItemClickListener);
            }
            case SUBSCRIPTION_APP: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_subscription_item, parent, false);

                return new AppViewHolder5(v, mActivity, mHasTopMargin, mItemClickListener);
            }
            case CHALLENGE: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_challenge_item, parent, false);

                // The challenge holder is the only one here built without the activity.
                return new AppViewHolder(v, mHasTopMargin, mItemClickListener);
            }
            // Covers any other type, including the -1 that getItemViewType returns for
            // APPS_STRIPES, so that case still gets the stripe row.
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item_wide, parent, false);

                return new AppViewHolder6(v, mActivity, mHasTopMargin, mItemClickListener);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One type for the whole list: with mViewType 4 every position is SUBSCRIPTION_APP; with 0
        // or below the result is -1, handled by the default branch.
        if (mViewType > 0) {
            return mViewType;
        } else {
            return -1;
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Forwards recycling to the holder after the base adapter's own handling.
        holder.onViewRecycled();
    }

    public void setOnItemClickListener(AppClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}

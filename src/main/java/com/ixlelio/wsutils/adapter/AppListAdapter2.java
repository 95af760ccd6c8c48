/*
 * Builds RecyclerView rows for a list in which one adapter instance produces only one row kind,
 * fixed by the viewType passed to the constructor. onCreateViewHolder inflates that kind's layout
 * and hands each holder the activity, the top-margin flag and the shared click listener.
 * filterData narrows the inherited mObjects to App entries by display name.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder4;
import com.ixlelio.wsutils.adapter.viewholder.ChannelViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.InvitationViewHolder;
import com.ixlelio.wsutils.objects.App;

import java.util.ArrayList;

import recycler.BaseViewHolder;

@SuppressWarnings({"unused"})
public final class AppListAdapter2 extends FilterableAdapter {
    // Row kinds are numbered consecutively from 0: APP 0, CHANNEL 1, CONTAINER 2, VOUCHERS 3,
    // CATEGORY 4.
    public static final int APP = 0;
    public static final int CHANNEL = APP + 1;
    public static final int CONTAINER = CHANNEL + 1;
    public static final int VOUCHERS = CONTAINER + 1;
    public static final int CATEGORY = VOUCHERS + 1;

    public static final int ACTION_DELETE = 0;
    @SuppressWarnings("unused")
    private static final String TAG = "com.ixlelio.wsutils.adapter.d0";
    private Activity mActivity;
    private GenericItemClickListener mItemClickListener;
    private boolean mHasTopMargin;
    private int mViewType;

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The switch reads the mViewType field, not the viewType argument, so every holder this
        // adapter creates is the same kind. VOUCHERS has no case and, like any unknown value, gets
        // an EmptyViewHolder wrapping a bare View.
        switch (mViewType) {
            case APP:
                View appItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_invitation_item, parent, false);
                return new AppViewHolder4(appItem, mActivity, mHasTopMargin, mItemClickListener);
            case CHANNEL:
                View channelItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_invitation_item, parent, false);
                return new ChannelViewHolder(channelItem, mActivity, mHasTopMargin, mItemClickListener);
            case CONTAINER:
                View containerItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_list_invitation_item, parent, false);
                return new ContainerViewHolder(containerItem, mActivity, mHasTopMargin, mItemClickListener);
            case CATEGORY:
                View categoryItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_invitation_item, parent, false);
                return new InvitationViewHolder(categoryItem, mActivity, mHasTopMargin, mItemClickListener);
            default:
                return new EmptyViewHolder(new View(mActivity));

        }
    }

    // Runs the base adapter's recycling first, then the holder's own onViewRecycled hook.
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    public AppListAdapter2(Activity activity, boolean hasTopMargin, GenericItemClickListener listener, int viewType) {
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = listener;
        mViewType = viewType;
    }

    // Maps 0 to "app", 1 to "channel", 2 to "container" and 3 to "vouchers", matching APP to
    // VOUCHERS; CATEGORY (4) and every other value give an empty string.
    public static String resolveType(int action) {
        switch (action) {
            case 0:
                return "app";
            case 1:
                return "channel";
            case 2:
                return "container";
            case 3:
                return "vouchers";
            default:
                return "";

        }
    }

    @Override
    public ArrayList<Object> filterData(String filterOn) {
        // Both query and display name are lowercased with the default locale, so "Ma" becomes "ma"
        // and matches "Maps" and "Gmail". An empty query keeps every App, since every string
        // contains "".
        String filterString = filterOn.toLowerCase();

        ArrayList<Object> allData = mObjects;
        int size = allData.size();
        // mObjects is read in place; only the result list is new, sized to the full list as an
        // upper bound.
        ArrayList<Object> filteredData = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            // Entries that are not App instances are dropped whatever the query.
            if (allData.get(i) instanceof App) {
                App appItem = (App) allData.get(i);
                if (appItem.getDisplay_name().toLowerCase().contains(filterString)) {
                    filteredData.add(appItem);
                }
            }
        }


        return filteredData;
    }
}

/*
 * Recycler adapter that shows every notification-history entry with one row layout. Each row gets
 * a holder with the activity and the NotificationClickListener. ACTION_DELETE is the one action
 * code this adapter defines.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.HistoryViewHolder;
import com.ixlelio.wsutils.base.BaseWSActivity;

import java.util.ArrayList;

import recycler.BaseViewHolder;

public final class NotificationHistoryAdapter extends FilterableAdapter {
    private static final String TAG = "com.ixlelio.wsutils.adapter.g0";
    public static final int ACTION_DELETE = 0;
    private BaseWSActivity mActivity;
    private NotificationClickListener mItemClickListener;

    public NotificationHistoryAdapter(BaseWSActivity activity){
        this.mActivity = activity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_history_item, parent, false);
        // The listener is read here at creation, so setOnItemClickListener must run before rows
        // are first built.
        return new HistoryViewHolder(view, mActivity, mItemClickListener);
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        return null;
    }

    /**
     * Holders that already exist keep the listener they were created with.
     */
    public void setOnItemClickListener(NotificationClickListener listener) {
        mItemClickListener = listener;
    }
}

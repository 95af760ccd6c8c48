/*
 * Row in an upload list that offers a reload action. Each bind shows the item's description and an
 * enabled, tinted sync icon with the progress bar hidden, then attaches a ReloadClickListener for
 * that position. Static getters give other classes the holder's private activity, icon, listener
 * and progress bar.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.UploadQueueClickListener;
import recycler.BaseViewHolder;
import model.UploadItem;

public final class ReloadViewHolder extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.h7";
    private TextView mDescription;
    private ImageView mIcon;

    private AppCompatActivity mActivity;
    private DefaultSettings mSettings;
    private boolean mHasTopMargin;
    private UploadQueueClickListener mOnItemClickListener;
    private GNTProgressBar mProgressbar;

    public ReloadViewHolder(View itemView, AppCompatActivity activity, boolean hasMargin, UploadQueueClickListener clickListener) {
        super(itemView);

        this.mActivity = activity;
        this.mSettings = DefaultSettings.getInstance();

        this.mHasTopMargin = hasMargin;
        this.mOnItemClickListener = clickListener;

        mDescription = itemView.findViewById(WsUtilsViewIds.description);
        mIcon = itemView.findViewById(WsUtilsViewIds.icon_reload);
        mProgressbar = itemView.findViewById(WsUtilsViewIds.progress_bar);
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        // Each bind resets the icon to enabled and visible and the progress bar to invisible, so a
        // reused holder drops whatever state other code left on these views.
        try {
            UploadItem uploadItem = (UploadItem) item;
            AppUtils.setText(mDescription, uploadItem.getDescription());
            ThemeColorUtils.setProminentIconColor(mIcon, R.drawable.icon_sync);
            mIcon.setEnabled(true);
            mProgressbar.setVisibility(View.INVISIBLE);
            mIcon.setVisibility(View.VISIBLE);

            // A new listener is created on each bind so that it carries the current position.
            mIcon.setOnClickListener(new ReloadClickListener(this, position));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Uses the setMargin overload without a top-margin value. It runs even when the bind above
        // threw.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

        itemView.setTag(this);

    }

    @Override
    public void onViewRecycled() {
    }

    public static AppCompatActivity getActivity(ReloadViewHolder holder) {
        return holder.mActivity;
    }

    public static ImageView getIcon(ReloadViewHolder holder) {
        return holder.mIcon;
    }

    public static UploadQueueClickListener getOnItemClickListener(ReloadViewHolder holder) {
        return holder.mOnItemClickListener;
    }

    public static GNTProgressBar getProgressbar(ReloadViewHolder holder) {
        return holder.mProgressbar;
    }
}

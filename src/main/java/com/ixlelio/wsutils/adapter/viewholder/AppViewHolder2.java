/*
 * Binds an App item to a list row by showing its display name, giving the row a fixed dark button
 * background, attaching a click handler built from this holder and the app, and then applying the
 * adapter's margin rule for the row's position. The activity, margin flag and listener are fixed
 * at construction and shared by every bind of this holder. The row view is tagged with the holder,
 * so code that has only the view can get back to it.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.App;

import recycler.BaseViewHolder;

public final class AppViewHolder2 extends BaseViewHolder {

    private static final String TAG = "f";

    private TextView mAppTitle;
    private LinearLayout mBackground;

    private BaseWSActivity mActivity;

    private boolean mHasTopMargin;

    private AppClickListener mItemClickListener;

    public AppViewHolder2(final View view, BaseWSActivity activity,
                          boolean hasTopMargin, AppClickListener onItemClickListener) {
        super(view);
        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;
        this.mItemClickListener = onItemClickListener;

        mBackground = view.findViewById(WsUtilsViewIds.background);
        mAppTitle = view.findViewById(WsUtilsViewIds.app_title);
    }

    // Gives the item click handler access to the listener.
    public static AppClickListener getItemClickListener(AppViewHolder2 viewHolder) {
        return viewHolder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        // The cast runs before the try block, so an object that is not an App throws
        // ClassCastException here and is not caught by the handler below.
        App app = (App) object;
        try {

            AppUtils.setText(mAppTitle, app.getDisplay_name());

            // The drawable is looked up from the activity's resources on every bind, so each row
            // gets its own background.
            final Drawable drawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            mBackground.setBackground(drawable);

            // The fully qualified name picks the AppClickListener in this package, not the
            // imported adapter interface that types the listener field. The handler gets this
            // holder and the bound app.
            itemView.setOnClickListener(new com.ixlelio.wsutils.adapter.viewholder.AppClickListener(this, app));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs outside the try block, so margins are still applied when setting the text or
        // background throws.
        FilterableAdapter.setMargin(mActivity, itemView,
                mHasTopMargin, position, 1);

        itemView.setTag(this);
    }

    /**
     * Nothing is released here, because the next bind replaces the text, background and click
     * handler.
     */
    @Override
    public void onViewRecycled() {

    }
}

/*
 * Binds a Content item's title and subtitle into a row, then applies the position-based top margin
 * and tags the view with the holder. A cast or text failure is printed and skipped; the margin
 * step still runs.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Content;

import recycler.BaseViewHolder;

public final class ContentViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.b1";
    private TextView mTitle;
    private TextView mSubtitle;
    private DefaultSettings mSettings;
    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;

    public ContentViewHolder(View itemView, boolean hasTopMargin, int topMargin) {
        super(itemView);
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mSettings = DefaultSettings.getInstance();
        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mSubtitle = itemView.findViewById(WsUtilsViewIds.sub_title);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        try {
            Content content = (Content) object;
            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mSubtitle, content.getSubtitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The item view's context must be an Activity. This cast sits outside the try, so any
        // other context throws to the caller.
        FilterableAdapter.setMargin((Activity) itemView.getContext(), itemView, mHasTopMargin, position, mTopMargin, 1
        );
        itemView.setTag(this);
    }
    @Override
    public void onViewRecycled() {

    }
}

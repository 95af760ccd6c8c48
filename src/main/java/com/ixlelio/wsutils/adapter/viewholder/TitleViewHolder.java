/*
 * Binds a Content item into a row with a title, a subtitle and an image. Clicks are handled by a
 * PurchaseClickListener3 built from this holder, the content and the position. Static accessors
 * let such listener classes reach the activity and the ContentClickListener. After binding, the
 * row margin is set from the stored flag and top margin, and the Content itself is stored as the
 * view's tag.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

import recycler.BaseViewHolder;

public final class TitleViewHolder extends BaseViewHolder {
    private static final String TAG = "l6";

    private TextView    mTitle;
    private TextView    mSubTitle;
    private ImageView   mImage;

    private BaseWSActivity mActivity;
    private ContentClickListener mItemClickListener;

    private boolean mHasTopMargin;
    private int mTopMargin;

    public TitleViewHolder(View itemView, BaseWSActivity activity, boolean hasTopMargin,
            int pTopMargin, ContentClickListener itemClickListener) {
        super(itemView);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mTopMargin = pTopMargin;

        mTitle = itemView.findViewById(R.id.title);
        mSubTitle = itemView.findViewById(R.id.sub_title);
        mImage = itemView.findViewById(R.id.image);
    }

    // Accessors used by the listener classes of this holder
    public static BaseWSActivity getActivity(TitleViewHolder holder) {
        return holder.mActivity;
    }

    public static ContentClickListener getItemClickListener(TitleViewHolder holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object data, int position) {
        Content content = (Content) data;

        // The cast is outside the try, so a wrong type throws to the caller, while failures in
        // setting text, loading the image or building the listener are only printed.
        try {
            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mSubTitle, content.getSubtitle());
            AppUtils.loadImageWithLightPlaceholder(mActivity, mImage, content.getImage());
            // The listener is rebuilt each bind so it holds the current content and position.
            itemView.setOnClickListener(new PurchaseClickListener3(this, content, position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the try above failed, so margins stay consistent for partly bound rows.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        // The tag is the Content item, not the holder, so code that reads the tag gets the data
        // directly.
        itemView.setTag(content);
    }

    @Override
    public void onViewRecycled() {
    }
}

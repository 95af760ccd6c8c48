/*
 * Binds a Content item into a list row: title and subtitle text, an image loaded by Picasso, a row
 * click listener and a layout step posted to run later. The helper classes ImageLoadCallback,
 * ContentClickListener2 and ContentLayoutRunnable are each given this holder, so they can reach
 * its private views and listener through the static getters. The title layout's gravity from the
 * inflated layout is saved once, so it can be restored when a row that has an image reuses a view
 * last centred for a row without one.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

/**
 * View holder for a content item.
 */
public final class ContentViewHolder6 extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.k3";
    private BaseWSActivity mActivity;
    private com.ixlelio.wsutils.adapter.ItemActionListener2 mItemClickListener;
    private boolean mHasTopMargin;
    private int mTopMargin;

    // view controls
    private View mContainer;
    private View mContentLayout;
    public ImageView mImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private LinearLayout mTitleLayout;
    private int mTitleGravity;

    /**
     * Constructor for the content view holder.
     *
     * @param itemView     the root view of the layout.
     * @param activity     the hosting activity.
     * @param hasTopMargin whether the content has top margin or not.
     * @param topMargin    the top margin value to be applied.
     */
    public ContentViewHolder6(final View itemView, BaseWSActivity activity, boolean hasTopMargin, int topMargin, com.ixlelio.wsutils.adapter.ItemActionListener2 itemClickListener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mTopMargin = topMargin;

        mImage = itemView.findViewById(WsUtilsViewIds.image);
        mContentLayout = itemView.findViewById(WsUtilsViewIds.content_layout);
        mTitle = itemView.findViewById(WsUtilsViewIds.content_title);
        mSubTitle = itemView.findViewById(WsUtilsViewIds.content_subtitle);
        mTitleLayout = itemView.findViewById(WsUtilsViewIds.title_layout);
        // This is read before any bind changes the gravity, so it keeps the layout's own value and
        // not the CENTER set for rows without an image.
        mTitleGravity = mTitleLayout.getGravity();
        mContainer = itemView.findViewById(WsUtilsViewIds.container_layout);
    }

    // accessors for the helper callback, listener and runnable classes
    public static BaseWSActivity getActivity(ContentViewHolder6 holder) {
        return holder.mActivity;
    }

    public static View getContainer(ContentViewHolder6 holder) {
        return holder.mContainer;
    }

    public static View getInfoLayout(ContentViewHolder6 holder) {
        return holder.mContentLayout;
    }

    public static com.ixlelio.wsutils.adapter.ItemActionListener2 getItemClickListener(ContentViewHolder6 holder) {
        return holder.mItemClickListener;
    }

    public static LinearLayout getTitleLayout(ContentViewHolder6 holder) {
        return holder.mTitleLayout;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        try {
            Content content = (Content) object;
            // Clears the previous row's bitmap, so a reused view does not show the old picture
            // while the new one loads.
            mImage.setImageBitmap(null);
            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mSubTitle, content.getSubtitle());

            // A null image string and an empty one are both treated as no image.
            if (content.getImage() != null && !content.getImage().equals("")) {
                mTitleLayout.setGravity(mTitleGravity);
                // The callback gets this holder, so it can change the holder's views when the load
                // finishes.
                Picasso.get().load(content.getImage()).into(mImage, new ImageLoadCallback(this));
            } else {
                mImage.setVisibility(View.GONE);
                mTitleLayout.setGravity(Gravity.CENTER);
            }

            itemView.setOnClickListener(new ContentClickListener2(this, content, position));
            // Posted so the runnable runs after the view has been laid out, when real sizes are
            // known.
            itemView.post(new ContentLayoutRunnable(this, content));
        } catch (Exception e) {
            // A failure, such as an object that is not a Content, is only logged, and the rest of
            // the bind stops at that point.
            Log.e(TAG, e.toString());
        }
        // This sits outside the try, so the margin and the tag are still applied even when binding
        // throws.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        // The tag lets code that only has the row view get this holder back.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }
}

/*
 * Binds a Content item into a row with a title, a subtitle and an image loaded with rounded
 * corners. The click listener goes on the container or on the whole item, depending on whether the
 * item has an image. The holder keeps the activity it was built with and uses it for image loading
 * and margins. Public static getters expose its activity, container, image background and
 * ItemActionListener2 to other classes.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import recycler.BaseViewHolder;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public final class ContentViewHolder3 extends BaseViewHolder {

    private static final String TAG = "d2";

    private View mContainer;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mImageBackground;

    //top margin customization
    private boolean mHasTopMargin;
    private int mTopMargin;

    // Items click listener
    private ItemActionListener2 mItemClickListener;

    private BaseWSActivity mActivity;

    /**
     * Constructor
     * @param v - View of the holder.
     * @param activity - application activity.
     * @param hasTopMargin - flag for the top margin
     * @param topMargin - top margin
     * @param itemClickListener - listener for the clicks in this holder.
     */
    public ContentViewHolder3(View v, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ItemActionListener2 itemClickListener) {
        super(v);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        this.mTopMargin = topMargin;
        mItemClickListener = itemClickListener;

        // Get views resources
        mTitle = v.findViewById(WsUtilsViewIds.title);
        mSubTitle = v.findViewById(WsUtilsViewIds.sub_title);
        mImage = v.findViewById(WsUtilsViewIds.image);
        mImageBackground = v.findViewById(WsUtilsViewIds.image_background);
        mContainer = v.findViewById(WsUtilsViewIds.container_layout);
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        // The cast is outside the try block, so an item that is not Content throws to the caller
        // instead of being logged.
        final Content content = (Content) item;

        try {
            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mSubTitle, content.getSubtitle());
            // RoundedCornersTransformation(50, 0) rounds the corners with radius 50 and no margin.
            // A ContentImageCallback3 holding this holder and the item is passed as the load
            // callback.
            AppUtils.loadImageWithLightPlaceholder(mActivity, mImage, content.getImage(), new RoundedCornersTransformation(50, 0), new ContentImageCallback3(this, content));

            // with an image the container takes the clicks, otherwise the whole item
            if (!content.getImage().isEmpty()) {
                // A null image string throws on isEmpty, which skips the listener and the margin
                // call below.
                mContainer.setOnClickListener(new ContentClickListener(this, content, position));
            } else {
                itemView.setOnClickListener(new ContentPurchaseClickListener(this, content, position));
            }

            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tag is the bound item rather than the holder, and it is set even when binding threw.
        itemView.setTag(content);
    }

    /**
     * Nothing is released on recycle; texts, image and listener are set again on the next bind.
     */
    @Override
    public void onViewRecycled() {
    }

    /**
     * Static getters give other classes read access to the holder's private fields.
     */
    public static BaseWSActivity getActivity(ContentViewHolder3 holder) {
        return holder.mActivity;
    }

    public static View getContainer(ContentViewHolder3 holder) {
        return holder.mContainer;
    }

    public static ImageView getImageBackground(ContentViewHolder3 holder) {
        return holder.mImageBackground;
    }

    public static ItemActionListener2 getItemClickListener(ContentViewHolder3 holder) {
        return holder.mItemClickListener;
    }
}

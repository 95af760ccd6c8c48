/*
 * Binds a Content card row: a title, a subtitle, and an image loaded square at the screen width. A
 * tap is handed to a PurchaseClickListener2 created for the bound content and position. Screen
 * size is read once in the constructor from the activity's default display. Static accessors give
 * other classes the holder's private activity and listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import recycler.BaseViewHolder;

import java.net.URLEncoder;

public final class ContentCardViewHolder2 extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.h1";

    private TextView mTitle;
    private TextView mSubTitle;
    public ImageView mImage;
    private View mBackgroundOverlay;
    private BaseWSActivity mActivity;


    private ItemActionListener2 mItemClickListener;
    private boolean mHasTopMargin;
    private int mTopMargin;
    /**
     * Screen size in pixels, captured once at construction. Only the width is used, as both target
     * dimensions of the image load.
     */
    private int mWidth;
    private int mHeight;

    public ContentCardViewHolder2(View itemView, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ItemActionListener2 itemActionListener) {
        super(itemView);

        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;
        this.mTopMargin = topMargin;
        this.mItemClickListener = itemActionListener;

        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mSubTitle = itemView.findViewById(WsUtilsViewIds.sub_title);
        mImage = itemView.findViewById(WsUtilsViewIds.image);
        mBackgroundOverlay = itemView.findViewById(WsUtilsViewIds.background_overlay);

        // Metrics come from the activity's default display at construction time, so a later change
        // in screen size does not update them.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mWidth = displayMetrics.widthPixels;
        mHeight = displayMetrics.heightPixels;
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        Content content = (Content) item;
        // Errors while filling the views are only printed. The margin and the tag after the try
        // block are still applied.
        try {

            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mSubTitle, content.getSubtitle());
            String imageUrl = content.getImage();
            // The width is passed for both target dimensions, so the load is square at screen
            // width; for example, 1080×1080 on a screen 1080 pixels wide.
            AppUtils.loadImageWithLightPlaceholderDeepScale(mActivity, mImage, imageUrl, mWidth, mWidth, new ContentImageCallback(this, content));

            itemView.setOnClickListener(new PurchaseClickListener2(this, content, position));

        } catch (Exception e) {
            e.printStackTrace();
        }
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);

        itemView.setTag(this);
    }



    /**
     * Encodes only the part after the last slash; for example, "a/b/my file.jpg" becomes
     * "a/b/my+file.jpg". Returns null if anything throws, including a URL with no slash, where
     * substring(0, -1) fails.
     */
    private String ImageUrlEncoding(String url) {
        try {
            String filename = url.substring(url.lastIndexOf("/") + 1);

            String result = URLEncoder.encode(filename, "UTF-8");

            return url.substring(0, url.lastIndexOf("/")).concat("/").concat(result);

        } catch (Exception e) {
            Logger.e(TAG, "Encoding failed for: " + url);
            return null;
        }
    }

    /**
     * Nothing to release when the row is recycled.
     */
    @Override
    public void onViewRecycled() {
    }

    /**
     * Static accessors that let other classes reach the holder's private activity and item
     * listener.
     */
    public static BaseWSActivity getActivity(ContentCardViewHolder2 holder) {
        return holder.mActivity;
    }

    public static ItemActionListener2 getItemClickListener(ContentCardViewHolder2 holder) {
        return holder.mItemClickListener;
    }

    public static String getTag() {
        return TAG;
    }
}

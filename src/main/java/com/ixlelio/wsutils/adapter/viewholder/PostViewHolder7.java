/*
 * Binds a Post into a card. URL posts show the link title and the host, while other posts show a
 * description and the author's screen name, and every post loads an image. The constructor reads
 * the screen size and sets the overlay opacity. onBindViewHolder fills the texts, loads the image
 * with a PostImageCallback and installs a DispatchClickListener2 of type 1, which calls
 * dispatchImageClick, then onImageClick, then the listener's onItemClick. onViewRecycled resets
 * the image matrix and cancels any pending Picasso request.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Post;
import com.squareup.picasso.Picasso;

import java.net.URI;

import recycler.BaseViewHolder;

public final class PostViewHolder7 extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.r5";
    private int mWidth;
    private int mHeight;
    public ImageView mImage;
    private TextView mPostUrlText;
    private TextView mPostUrlBase;
    private TextView mPostTitle;
    private TextView mPostOriginScreenname;
    private View mPostUrlContent;
    private View mPostContent;
    private View mStripOverlay;
    private boolean mHasTopMargin;
    private AdapterEventListener mItemClickListener;

    public PostViewHolder7(View itemView, int columns, boolean hasTopMargin, AdapterEventListener itemClickListener) {
        super(itemView);
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        // columns must not be zero. For a 1080 px screen with 3 columns, mHeight is 360.
        mHeight = mWidth/columns;

        mImage = itemView.findViewById(WsUtilsViewIds.post_image);
        mPostUrlContent = itemView.findViewById(WsUtilsViewIds.post_url_content);
        mPostUrlText = itemView.findViewById(WsUtilsViewIds.post_url_text);
        mPostUrlBase = itemView.findViewById(WsUtilsViewIds.post_url_base);
        mPostContent = itemView.findViewById(WsUtilsViewIds.post_content);
        mPostTitle = itemView.findViewById(WsUtilsViewIds.post_title);
        mPostOriginScreenname = itemView.findViewById(WsUtilsViewIds.post_origin_screenname);

        mStripOverlay = itemView.findViewById(WsUtilsViewIds.stripe_overlay);

        //set overlay opacity
        int alpha = 120;
        // Dividing by 255.0 keeps the result fractional: 120 / 255.0 is about 0.47, whereas
        // integer division would give 0, an invisible overlay.
        float alpha_value = (float) (alpha / 255.0);
        mStripOverlay.setAlpha(alpha_value);
    }

    public static void dispatchImageClick(PostViewHolder7 holder, int position, View view) {
        holder.onImageClick(position, view);
    }

    public static AdapterEventListener getItemClickListener(PostViewHolder7 holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        try {
            Post postObject = (Post) object;

            // The texts are cleared first because URL posts never set them, so a recycled card
            // would otherwise show the previous post's title and author.
            mPostTitle.setText("");
            mPostOriginScreenname.setText("");

            if (!postObject.getContent_url().matches(" ]*")) {
                AppUtils.setText(mPostUrlText, postObject.getContentTitle());

                try {
                    URI uri = URI.create(postObject.getContent_url());
                    AppUtils.setText(mPostUrlBase, uri.getAuthority());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The link block is visible only for posts of type "URL".
                mPostUrlContent.setVisibility(postObject.getType().equals("URL") ? View.VISIBLE : View.GONE);
            }

            if (!postObject.getType().equals("URL")){
                AppUtils.setText(mPostTitle, postObject.getDescription());
                AppUtils.setText(mPostOriginScreenname, postObject.getUser_screenname());
            }
            // This is the opposite of the link block, so each post shows exactly one of the link
            // block and the post content.
            mPostContent.setVisibility(postObject.getType().equals("URL") ? View.GONE : View.VISIBLE);

            //pick the image height by the smallest screen width
            int photo_dimen;
            float smallestWidth = AppUtils.getSmallestWidth((Activity) itemView.getContext());
            // A smallest width of 720 or more selects the 350dp dimension, and anything less
            // selects 220dp. getDimensionPixelSize converts either one to pixels for the screen's
            // density.
            if (smallestWidth >= 720) {
                photo_dimen = itemView.getResources().getDimensionPixelSize(R.dimen.list_item_350dp);
            } else {
                photo_dimen = itemView.getResources().getDimensionPixelSize(R.dimen.list_item_220dp);
            }

            // The width is passed as a double; for a 1080 px screen, 1080 / 1.5 is 720.0.
            AppUtils.loadImageWithLightPlaceholderDeepScale((Activity) itemView.getContext(), mImage, postObject.getContent(), mWidth / 1.5, photo_dimen, new PostImageCallback(this, postObject, position));

            itemView.setTag(this);
            // Type 1 makes the listener call dispatchImageClick on this holder with the bound
            // position.
            itemView.setOnClickListener(new DispatchClickListener2(this, position, 1));

            //set the margin
            FilterableAdapter.setMargin((Activity) itemView.getContext(), itemView, mHasTopMargin, position, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no listener was given.
     */
    private void onImageClick(int position, View view){
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onViewRecycled() {
        // The image goes back to CENTER_CROP with a reset matrix, so the next post starts without
        // any leftover transform.
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = mImage.getImageMatrix();
        matrix.reset();
        mImage.setImageMatrix(matrix);

        try {
            // Cancelling the request stops an earlier Picasso load from finishing into a view that
            // now shows another post.
            Picasso.get().cancelRequest(mImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

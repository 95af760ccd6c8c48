/*
 * Binds a Post to a square thumbnail cell in a grid. The constructor sizes each cell as the screen
 * width divided by the row size. onBindViewHolder loads the post content with Picasso, using a
 * randomly lightened primary color as the placeholder, and a shared ImageLoadCallback4 updates the
 * icon and the video indicator once loading ends. Cell clicks are handed to a
 * RoutingClickListener, and invokeItemClick forwards a click to the AdapterEventListener. The
 * static accessors give that callback and the listeners the holder's current post, position and
 * views.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Post;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import recycler.BaseViewHolder;

import java.util.Random;

/**
 * ViewHolder for the Posts elements
 */
public final class PostViewHolder5 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.o5";
    private ImageView mImage;
    private ImageView mIcon;
    private ImageView mIndicator;

    private Post mPost;
    private AdapterEventListener mItemClickListener;

    /**
     * Both are the screen width divided by mRowSize, so every cell is square.
     */
    private int mWidth, mHeight;
    private boolean mHasTopMargin = false;
    private int mRowSize = 2;
    private int mPosition = 0;

    /**
     * One callback instance serves every bind; because it reads mPost and mPosition when Picasso
     * calls back, it always reflects the latest bind.
     */
    private Callback mCallback = new ImageLoadCallback4(PostViewHolder5.this);

    private DefaultSettings mSettings = DefaultSettings.getInstance();

    public PostViewHolder5(View view, int rowSize, boolean hasTopMargin,
                           AdapterEventListener itemClickListener) {
        super(view);

        mRowSize = rowSize;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;

        // The view's context must be an Activity, because the display metrics are read through its
        // window manager; any other context fails the cast.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int deviceWidth = metrics.widthPixels;

        // This is integer division: a 1080-pixel-wide screen gives 540-pixel cells with row size
        // 2, or 360 with row size 3, and a row size of 0 throws ArithmeticException.
        mWidth = deviceWidth / mRowSize;
        mHeight = mWidth;

        mImage = view.findViewById(WsUtilsViewIds.post_image);
        mIcon = view.findViewById(WsUtilsViewIds.icon);
        mIndicator = view.findViewById(WsUtilsViewIds.video_indicator);
    }

    // accessors used by the click listener and the image load callback
    public static void invokeItemClick(PostViewHolder5 holder, int position, View view) {
        holder.onItemClick(position, view);
    }

    public static ImageView getIcon(PostViewHolder5 holder) {
        return holder.mIcon;
    }

    public static ImageView getIndicator(PostViewHolder5 holder) {
        return holder.mIndicator;
    }

    public static AdapterEventListener getItemClickListener(PostViewHolder5 holder) {
        return holder.mItemClickListener;
    }

    public static int getPosition(PostViewHolder5 holder) {
        return holder.mPosition;
    }

    public static Post getPost(PostViewHolder5 holder) {
        return holder.mPost;
    }

    @Override
    public void onViewRecycled() {
        try {
            // Cancelling on recycle stops a slow load from landing in this view after it has been
            // rebound to another post.
            Picasso.get().cancelRequest(mImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        try {
            mPost = (Post) item;
            mPosition = position;
            // Only the types VID, EVI and PIC are bound; any other type leaves the views as the
            // previous bind left them.
            if (mPost.getType().equals("VID") || mPost.getType().equals("EVI")
                    || mPost.getType().equals("PIC")) {
                // Icon and indicator start hidden on every bind; the load callback shows them
                // again after success.
                mIcon.setVisibility(View.GONE);
                mIndicator.setVisibility(View.GONE);

                // Reducing factor when making color lighter
                float factor = new Random().nextFloat();

                Drawable colorDrawable = null;
                if (mSettings != null) {
                    int color = ColorUtils.lighter(mSettings.getSettings().getStyle().getColors().getPrimary_color(), factor);
                    colorDrawable = new ColorDrawable(color);

                    // Clearing the bitmap first keeps the previous post's image from showing while
                    // the new request runs.
                    mImage.setImageBitmap(null);
                    final RequestCreator request = Picasso.get().load(mPost.getContent());
                    // The image is decoded at half the cell size, e.g. 270x270 for a 540-pixel
                    // cell, and centerCrop fills that square.
                    request.centerCrop().resize(mWidth / 2, mHeight / 2);
                    request.error(R.drawable.no_image);
                    request.placeholder(colorDrawable);
                    request.into(mImage, mCallback);
                }

                // These params fix the image view to the square cell size and assume a
                // RelativeLayout parent.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
                mImage.setLayoutParams(imageParams);

                itemView.setTag(mPost);


                // set item view click listener
                itemView.setOnClickListener(new RoutingClickListener(position, 0, this));

                // Margins depend on the position and the row size, so cells in the same row line
                // up.
                FilterableAdapter.setMargin((Activity) itemView.getContext(),
                        itemView, mHasTopMargin, position,
                        mRowSize);
            }
        } catch (Exception e) {
            // Any failure, such as a non-Post item, is printed and leaves the bind partly applied.
            e.printStackTrace();
        }
    }

    // Handle item click event on thumbnail
    private void onItemClick(int position, View view) {
        // Without a listener a click is ignored.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }
}

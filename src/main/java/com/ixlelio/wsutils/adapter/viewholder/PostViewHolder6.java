/*
 * Binds a Post to a card. It loads the image from the post's content string with Picasso, or a
 * no-image drawable when that string is empty, and sets title and description. The info bar and
 * container are tinted with the accent color from the shared DefaultSettings. After the layout
 * pass, a posted task copies the content layout's measured height to the background view, so the
 * tinted bar matches the text block. Taps go to the AdapterEventListener with the bind position,
 * and recycling cancels this view's pending image request.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Post;

import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;
import androidx.core.content.res.ResourcesCompat;

/**
 * This ViewHolder is used for loading a Post item
 */
public final class PostViewHolder6 extends BaseViewHolder
{
    private static final String TAG = PostViewHolder6.class.getName();
    private ImageView mImage;
    private View mBackground;
    private TextView mTitle;
    private TextView mDescription;

    private boolean mHasTopMargin;
    private View mContentLayout;
    private AdapterEventListener mOnItemClickListener;
    private DefaultSettings mSettings;

    public PostViewHolder6(View itemView, boolean showTopMargin, AdapterEventListener onItemClickListener)
    {
        super(itemView);
        mHasTopMargin = showTopMargin;
        mOnItemClickListener = onItemClickListener;
        mSettings = DefaultSettings.getInstance();

        mImage = itemView.findViewById(WsUtilsViewIds.image);
        mBackground = itemView.findViewById(WsUtilsViewIds.background);
        mContentLayout = itemView.findViewById(WsUtilsViewIds.content_layout);
        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mDescription = itemView.findViewById(WsUtilsViewIds.description);
    }

    /**
     * Invoke item click
     *
     * @param position - The position of item in list
     * @param view     the View that was clicked
     */
    void invokeItemClick(int position, View view)
    {
        // With no listener set, a tap is ignored.
        if (mOnItemClickListener != null)
        {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onBindViewHolder(Object object, final int position)
    {
        try
        {
            Post post = (Post) object;
            // The old image is cleared first, so a reused card does not show the previous post's
            // picture while the new one loads.
            mImage.setImageDrawable(null);
            if (post.getContent().isEmpty())
            {
                Picasso.get().load(R.drawable.no_image).into(mImage, null);
            }
            else
            {
                Picasso.get().load(post.getContent()).into(mImage, null);
            }

            AppUtils.setText(mTitle, post.getContentTitle());
            AppUtils.setText(mDescription, post.getDescription());

            Drawable infoBackground = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.search_view_info_bar, null);

            if (infoBackground != null)
            {
                // Any null along this settings chain throws, and the catch then also skips the
                // posted height sync and the click listener below.
                int accentColor = mSettings.getSettings().getStyle().getColors().getAccent_color();

                // MULTIPLY scales each drawable pixel by the accent color, so white areas take the
                // accent color and black areas stay black.
                infoBackground.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
                mBackground.setBackground(infoBackground);

                itemView.findViewById(WsUtilsViewIds.container).setBackgroundColor(accentColor);
            }

            // The height is read only after layout. Read during bind, it could still be 0 or the
            // height measured for the previous post's text.
            mContentLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    syncBackgroundHeight();
                }
            });

            itemView.setOnClickListener(view -> invokeItemClick(position, view));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        itemView.setTag(PostViewHolder6.this);
    }

    /**
     * Set the Background height to sync with the height of the inside layout
     */
    private void syncBackgroundHeight()
    {
        try
        {
            // The cast requires the background's parent to be a RelativeLayout; otherwise the
            // exception is caught and the height stays as it was.
            RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) mBackground.getLayoutParams();

            backgroundParams.height = mContentLayout.getHeight();

            mBackground.setLayoutParams(backgroundParams);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled()
    {
        try
        {
            // Cancelling stops a load started for an earlier item from finishing into this reused
            // ImageView.
            Picasso.get().cancelRequest(mImage);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}

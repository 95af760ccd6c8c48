/*
 * Binds a Content item as a product tile. The constructor forces the item view to the given width
 * and height and finds the image, title and subtitle views. onBindViewHolder loads the image with
 * Picasso, fills the texts with a bold subtitle, attaches an ItemViewClickListener and applies
 * margins. The static getOnItemClickListener gives that listener access to the
 * ContentClickListener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;
import recycler.BaseViewHolder;

/**
 * ViewHolder of the Products element
 */
public final class ProductViewHolder extends BaseViewHolder {
    private static final String TAG = "n6";

    private ImageView mImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private RelativeLayout mLayout;
    private RelativeLayout ContentLayout;

    private BaseWSActivity mActivity;
    private int mWidth, mHeight;
    private boolean mHasTopMargin = false;
    private int mTopMargin = 1;

    private ContentClickListener mOnItemClickListener;

    public ProductViewHolder(View view, BaseWSActivity activity,
                             int width, int height,
                             boolean hasTopMargin, int topMargin, ContentClickListener onItemClickListener) {
        super(view);

        mActivity = activity;
        mWidth = width;
        mHeight = height;
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mOnItemClickListener = onItemClickListener;

        // The view must already carry layout params from inflation; the width and height passed in
        // override whatever the layout declared.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;

        view.setLayoutParams(params);

        mImage = view.findViewById(WsUtilsViewIds.product_image);
        mTitle = view.findViewById(WsUtilsViewIds.product_title);
        mSubTitle = view.findViewById(WsUtilsViewIds.product_subtitle);
    }

    public static ContentClickListener getOnItemClickListener(ProductViewHolder holder) {
        return holder.mOnItemClickListener;
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        // The cast sits outside the try, so a non-Content item throws to the caller instead of
        // being printed.
        Content product = (Content) item;
        try {
            // A null callback means success or failure of the load is not reported anywhere.
            Picasso.get().load(product.getImage())
                    .into(mImage, null);

            mTitle.setText(product.getTitle());
            mSubTitle.setText(product.getSubtitle());
            // Passing a null typeface with BOLD gives a bold variant of the default font.
            mSubTitle.setTypeface(null, Typeface.BOLD);

            itemView.setOnClickListener(new ItemViewClickListener(this, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Margins are set outside the try, so they apply even when filling the content failed.
        FilterableAdapter.setMargin(mActivity, itemView,
                mHasTopMargin, position, mTopMargin, 1);
        // The tag holds the holder itself, not the bound content.
        itemView.setTag(this);
    }
}

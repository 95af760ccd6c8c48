/*
 * Binds a Content item into a card row of a recycler list: title and subtitle text, an optional
 * rounded image, a per-bind click listener, and list spacing. Binding of the model runs inside a
 * try so that a bad item only prints its stack trace. Margin and tag are applied after the try, so
 * every row gets them even when binding fails. Two static accessors let other classes that hold
 * only the holder reach its activity and item listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import recycler.BaseViewHolder;
import com.squareup.picasso.Transformation;

public final class ContentCardViewHolder extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.f3";

    public TextView mTitle;
    public TextView mSubTitle;
    public ImageView mImage;

    private BaseWSActivity mActivity;
    /**
     * Read only by FilterableAdapter.setMargin on each bind, together with mTopMargin and the row
     * position.
     */
    private boolean mHasTopMargin = false;
    private ItemActionListener2 mItemClickListener;

    private int mTopMargin = 0;

    public ContentCardViewHolder(View convertView,
                                 BaseWSActivity activity,
                                 boolean hasTopMargin, int topMargin,
                                 ItemActionListener2 itemClickListener) {
        super(convertView);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mTopMargin = topMargin;

        mTitle = convertView.findViewById(WsUtilsViewIds.content_title);
        mSubTitle = convertView.findViewById(WsUtilsViewIds.content_subtitle);
        mImage = convertView.findViewById(WsUtilsViewIds.image);
    }

    /**
     * Static rather than an instance getter, so a listener that keeps just the holder can reach
     * the private activity.
     */
    public static BaseWSActivity getActivity(ContentCardViewHolder holder) {
        return holder.mActivity;
    }

    public static ItemActionListener2 getItemClickListener(ContentCardViewHolder holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        try {
            final Content model = (Content) object;
            // Built anew on every bind with radius 50 and margin 0, and used only when an image is
            // actually loaded.
            final RoundedCornersTransformation callback = new RoundedCornersTransformation(50, 0);
            AppUtils.setText(mTitle, model.getTitle());
            AppUtils.setText(mSubTitle, model.getSubtitle());

            // A null or empty image URL removes the image view from layout instead of leaving an
            // empty slot.
            if (model.getImage() == null || model.getImage().equals("")) {
                mImage.setVisibility(View.GONE);
            } else {
                AppUtils.loadImageWithLightPlaceholder((Activity) mActivity, mImage, model.getImage(),
                        (Transformation) callback);
            }
            // A new listener is created on each bind, so it always carries the current model and
            // position.
            itemView.setOnClickListener(new PurchaseClickListener(this, model, position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so spacing is still set for rows whose binding threw; the final
        // argument 1 is passed as given.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        // Tagging the holder lets code that holds only the item view get back to it.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {



    }
}

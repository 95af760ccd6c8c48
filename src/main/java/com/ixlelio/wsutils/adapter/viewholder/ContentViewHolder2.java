/*
 * Binds a Content item to a row with a title, subtitle and image, all set through AppUtils
 * helpers. A row tap first runs PurchaseChecker for that content, and a PurchaseItemClickListener
 * built from this holder, the tapped view and the bound position receives the result. The static
 * getter lets such helpers reach the ItemActionListener2. Margins come from FilterableAdapter
 * using the configured top margin, and the row is tagged with its Content.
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
import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;
import recycler.BaseViewHolder;

public final class ContentViewHolder2 extends BaseViewHolder {

    private static final String TAG = "b7";

    private BaseWSActivity mActivity;

    private ImageView mImage;
    private TextView mTitle;
    private TextView mSubTitle;

    private boolean mHasTopMargin;
    private int mTopMargin;
    private ItemActionListener2 mItemClickListener;

    public ContentViewHolder2(final View itemView, final BaseWSActivity activity,
            final boolean hasTopMargin, final int topMargin,
            final ItemActionListener2 itemClickListener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mTopMargin = topMargin;

        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mSubTitle = itemView.findViewById(WsUtilsViewIds.sub_title);
        mImage = itemView.findViewById(WsUtilsViewIds.image);
    }

    public static ItemActionListener2 getItemClickListener(final ContentViewHolder2 viewHolder) {
        return viewHolder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(final Object item, final int position) {
        // The cast sits outside the try, so a wrong item type is not caught here.
        final Content content = (Content) item;
        try {
            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mSubTitle, content.getSubtitle());
            AppUtils.loadImageWithLightPlaceholder(mActivity, mImage, content.getImage());

            // The purchase check starts only on a tap, not at bind time, and the lambda captures
            // the content and position from this bind.
            itemView.setOnClickListener(view -> PurchaseChecker.checkIfPurchased(mActivity,
                    content, false,
                    new PurchaseItemClickListener(ContentViewHolder2.this, view, position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applied whether or not the try block succeeded.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin,
                1);
        // Unlike the other holders here, the tag is the Content rather than the holder, so code
        // reading the tag must expect a Content.
        itemView.setTag(content);
    }

    @Override
    public void onViewRecycled() {

    }
}

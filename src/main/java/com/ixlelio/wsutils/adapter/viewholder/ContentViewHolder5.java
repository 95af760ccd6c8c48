/*
 * Binds a Content product to a list row. The row shows the title, the subtitle, the price followed
 * by the euro sign, and a product image that Picasso loads with a ProductImageCallback for this
 * holder. Each bind attaches a PositionClickListener2 holding this holder and the row position.
 * That listener can reach the item listener only through the static getter, because the field is
 * private.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

public final class ContentViewHolder5 extends BaseViewHolder {

    private static final String TAG = "g2";

    public ImageView mProductImage;
    private ImageView mShoppingCartIcon;
    private RelativeLayout mInShoppingCart;
    private TextView mInShoppingCartText;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mPrice;

    private AppCompatActivity mActivity;

    private boolean mHasTopMargin;
    private int mTopMargin;

    private ItemActionListener2 mItemClickListener;

    public ContentViewHolder5(final View view, AppCompatActivity activity,
                              boolean hasTopMargin, int topMargin,
                              final ItemActionListener2 onItemClickListener) {
        super(view);
        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;
        this.mTopMargin = topMargin;
        this.mItemClickListener = onItemClickListener;

        mProductImage = view.findViewById(WsUtilsViewIds.product_image);
        mShoppingCartIcon = view.findViewById(WsUtilsViewIds.shopping_cart);
        mInShoppingCart = view.findViewById(WsUtilsViewIds.already_shopped);
        mInShoppingCartText = view.findViewById(WsUtilsViewIds.in_shopping_cart_text);

        mTitle = view.findViewById(WsUtilsViewIds.product_title);
        mSubTitle = view.findViewById(WsUtilsViewIds.product_subtitle);
        mPrice = view.findViewById(WsUtilsViewIds.product_price);
    }

    // Gives the item click handler access to the listener.
    public static ItemActionListener2 getItemClickListener(ContentViewHolder5 viewHolder) {
        return viewHolder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        // The cast runs outside the try block, so a wrong item type is not caught here.
        Content content = (Content) object;
        try {
            AppUtils.setText(mTitle, content.getTitle());
            AppUtils.setText(mSubTitle, content.getSubtitle());
            // The string concatenation works for any price type. For example, a price of 12.5 is
            // shown as "12.5 " followed by the euro sign resource string.
            AppUtils.setText(mPrice, content.getPrice() + " "
                    + mActivity.getResources().getString(StringResources.euro_sign));
            // An empty image string skips loading. A null image string throws here instead, and
            // the catch then skips every step after it, including setting the click listener.
            if (!content.getImage().isEmpty()) {

            Picasso.get()
                    .load(content.getImage())
                    .into(mProductImage, new ProductImageCallback(this));

            } else {
                // Clearing the drawable keeps a recycled row from showing the image of the product
                // it showed before.
                mProductImage.setImageDrawable(null);
            }

            // A new listener is made on each bind, so it carries the position this row has now.
            itemView.setOnClickListener(new PositionClickListener2(this, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag is set outside the try block, so it is set even when binding fails partway.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }
}

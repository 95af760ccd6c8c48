/*
 * Binds one cart Item into a row: amount, title, total price with a euro sign, and a
 * Picasso-loaded image. The amount area and delete button get tinted dark backgrounds and
 * position-bound click listeners. The static accessors let those listener classes reach the
 * holder's ContentClickListener and open the delete confirmation. That dialog's yes button hands
 * the clicked button and position to CartItemConfirmDialogListener. Row margins and the item tag
 * are applied after binding, whether or not binding succeeded.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Item;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

public final class CartItemViewHolder extends BaseViewHolder {

    private static final String TAG = "r6";
    // Variables
    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;
    /**
     * The activity supplies resources for strings, drawables and colors, and it is the dialog's
     * host.
     */
    private BaseWSActivity mActivity;

    // Layout elements
    private TextView mOrderSize;
    private ImageView mOrderImage;
    private TextView mOrderTitle;
    private TextView mOrderPrice;
    private RelativeLayout mAmountLayout;
    private Button mDeleteButton;
    private ContentClickListener mOnItemClickListener;
    private String mAmount;
    /**
     * Every view lookup happens once, here, and later binds reuse the found views.
     */
    public CartItemViewHolder(View parent, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ContentClickListener listener, String amount) {
        super(parent);
        //set variables
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mTopMargin = topMargin;
        mOnItemClickListener = listener;
        mAmount = amount;

        mOrderSize = parent.findViewById(WsUtilsViewIds.order_size);
        mOrderImage = parent.findViewById(WsUtilsViewIds.order_image);
        mOrderTitle = parent.findViewById(WsUtilsViewIds.order_title);
        mOrderPrice = parent.findViewById(WsUtilsViewIds.order_price);
        mAmountLayout = parent.findViewById(WsUtilsViewIds.amount_layout);
        mDeleteButton = parent.findViewById(WsUtilsViewIds.button_delete_item);
    }

    /**
     * Static accessor so classes outside this holder can reach the listener passed to the
     * constructor.
     */
    public static ContentClickListener getOnItemClickListener(CartItemViewHolder holder) {
        return holder.mOnItemClickListener;
    }

    /**
     * Static entry point that lets other classes open the delete confirmation dialog for a given
     * row.
     */
    public static void showDeleteDialog(CartItemViewHolder holder, View deleteButton, int position, Item item) {
        holder.createDialog(deleteButton, position, item);
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void onBindViewHolder(Object mItem, int pos) {

        // The item must be an Item. A wrong type throws here, outside the try block.
        Item item = (Item) mItem;

        // Any exception in this block is printed, and the remaining steps in the block are
        // skipped. The margin and tag below are still applied.
        try {
            mOrderSize.setText(String.valueOf(item.getAmount()));
            AppUtils.setText(mOrderTitle, item.getTitle());
            // The price text is the total price followed by a space and the localized euro sign
            // string.
            AppUtils.setText(mOrderPrice, item.getTotalPrice() + " " + mActivity.getResources().getString(StringResources.euro_sign));

            // A null URL would throw here and be caught, leaving the rest of the block unbound.
            if (!item.getImageUrl().isEmpty()) {
                Picasso.get().load(item.getImageUrl()).into(mOrderImage, null);
            } else {
                // Cancelling stops an earlier Picasso load for this reused ImageView from
                // finishing later and replacing the cleared image.
                Picasso.get().cancelRequest(mOrderImage);
                mOrderImage.setImageDrawable(null);
            }

            //Background color stuff
            final Drawable amountBackground = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            amountBackground.setColorFilter(mActivity.getResources().getColor(ColorResources.BlackTransparent), PorterDuff.Mode.MULTIPLY);
            mAmountLayout.setBackground(amountBackground);
            // A new listener is created on every bind, so a recycled holder reports the position
            // it is currently bound to.
            mAmountLayout.setOnClickListener(new PositionClickListener4(this, pos));

            final Drawable deleteBackground = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            deleteBackground.setColorFilter(mActivity.getResources().getColor(ColorResources.BlackTransparent), PorterDuff.Mode.MULTIPLY);
            mDeleteButton.setBackground(deleteBackground);
            // The delete listener also captures the item, because the dialog message needs its
            // title and amount.
            mDeleteButton.setOnClickListener(new ItemClickListener(this, pos, item));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so the row's spacing is set even if binding failed.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, pos, mTopMargin, 1);
        // The tag holds the bound Item, letting code that has only the view recover its data.
        itemView.setTag(item);
    }

    /**
     * The message string is formatted with the item title and amount; confirming passes the button
     * and position to CartItemConfirmDialogListener.
     */
    private void createDialog(final View deleteButton, final int position, Item item) {

        // The dialog message fills the delete_shopping_cart_item format string with the item's
        // title and then its amount.
        Resources resources = mActivity.getResources();
        DialogUtils.createYesNoDialog(mActivity,
                resources.getString(StringResources.yes), resources.getString(StringResources.no),
                resources.getString(StringResources.delete_shopping_cart_item,
                        item.getTitle(), item.getAmount()), new CartItemConfirmDialogListener(this, deleteButton, position)).show();
    }
}

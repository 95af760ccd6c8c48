/*
 * Shows the shopping cart confirmation screen. It reads the stored Order, lists its items in a
 * ShopAdapter, and, when a Content with an amount was passed in, adds that item too. initUI then
 * merges the new item into a stored item with the same content id or appends it, writes the order
 * back, and shows the total price, the order date and a blurred background image. The fields set
 * through newInstance must be in place before onCreateView, which calls fillAdapter and then
 * initUI. Later amount changes and deletions update the adapter and the stored order together.
 */
package com.ixlelio.wsutils.fragments.orderfragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.adapter.ColorDividerDecoration;
import com.ixlelio.gntutils.widgets.GNTDividerLayout;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentClickListener;
import com.ixlelio.wsutils.adapter.ShopAdapter;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Item;
import com.ixlelio.wsutils.objects.Order;
import com.ixlelio.wsutils.popups.AmountListener;
import com.ixlelio.wsutils.popups.DeliveryDatePopUp;
import com.ixlelio.wsutils.popups.OrderSizePopup;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import androidx.appcompat.app.AlertDialog;

import util.date.TimeUtils;

import java.util.ArrayList;
import java.util.Locale;

public class WSConfirmOrderFragment extends WSBaseFragment {

    private static final String TAG = WSConfirmOrderFragment.class.getName();

    /**
     * Kept so that onBackPressed and closeDialog can dismiss the delivery date popup opened by
     * openOrderPopup.
     */
    public DeliveryDatePopUp mPopup;
    private TextView mPrice;
    /**
     * Quantity as text. setAmount turns null into an empty string; mergeItems parses it as an int
     * and getItemTotalPrice parses it as a float.
     */
    private String mAmount;
    private Content mContent;
    /**
     * With no content, addOrdersFromShoppingCart overwrites this from the stored items.
     * getTotalPrice then uses it to choose which stored items count toward the total.
     */
    private String mOrderDate;
    private String mStartTime;
    private String mEndTime;
    private ImageView mBackgroundImage;
    private ShopAdapter mAdapter;
    private View mView;
    private RelativeLayout mOverlay;
    private GNTScrollView mScrollView;
    private LinearLayout mPriceLayout;
    private LinearLayout mOrderButtonLayout;
    private GNTDividerLayout mDividerLayout;
    private TextView mOrderDateTextView;
    private DefaultSettings mSettings;
    private MenuItem mTrashIcon;
    /**
     * Set to true by mergeItems when a stored item has the current content's id; it is never set
     * back to false.
     */
    private boolean mMergeItem = false;
    private Button mButtonOrder;
    private Button mButtonShop;



    protected GNTRecyclerView mRecyclerView;
    protected ProgressWheel mLoadingWheel;
    protected TextView mEmptyView;

    public WSConfirmOrderFragment() {
        // Require empty public constructor
    }

    public static WSConfirmOrderFragment newInstance() {
        return new WSConfirmOrderFragment();
    }

    /**
     * Stores the item being ordered in fields before the view exists, so fillAdapter and initUI
     * can use them once onCreateView runs.
     */
    public static WSConfirmOrderFragment newInstance(Content content, String amount, String orderDate, String startTime, String endTime) {
        WSConfirmOrderFragment fragment = new WSConfirmOrderFragment();
        fragment.setContent(content);
        fragment.setAmount(amount);
        fragment.setOrderDate(orderDate);
        fragment.setStartTime(startTime);
        fragment.setEndTime(endTime);
        return fragment;
    }

    /**
     * Handles row actions from the adapter. Taps on the row itself do nothing.
     */
    ContentClickListener mOnItemClickListener = new ContentClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
        }

        @Override
        public void onActionClick(View view, final int position, final int actionId) {
            final Item item = (Item) mAdapter.get(position);

            // Action 0 removes the row. Action 1 asks for a new quantity. Any other action id is
            // ignored.
            switch (actionId) {
                case 0:
                    deleteItem(position);
                    break;
                case 1:
                    String oldAmount = String.valueOf(item.getAmount());
                    // Opens the quantity popup prefilled with the item's current amount; the
                    // callback decides what happens to the row.
                    OrderSizePopup.newInstance(mActivity, mView, oldAmount, new AmountListener() {
                        @Override
                        public void getAmount(String amount) {
                            // A null or empty answer shows a generic error toast and leaves the
                            // item unchanged.
                            if (amount == null || amount.isEmpty()) {
                                if (getContext() != null) {
                                    ToastUtils.showToast(getContext(), AppUtils.getPoliteText(getContext(), com.ixlelio.gntutils.R.string.polite_default_error_message, com.ixlelio.gntutils.R.string.default_error_message), Toast.LENGTH_LONG);
                                }
                                return;
                            }
                            // A quantity of "0" removes the item instead of storing a zero amount.
                            // Any other value goes to setNewAmount, which parses it as an int.
                            if (amount.equals("0")) {
                                deleteItem(position);
                            } else {
                                setNewAmount(position, amount);
                            }
                        }
                    }).createPopUpWindow();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view setup is in one try block, so any exception is printed and the view is
        // still returned, possibly only partly set up.
        try {
            mView = inflater.inflate(R.layout.fragment_confirm_order, container, false);

            mOverlay = mView.findViewById(R.id.overlay);
            mOverlay.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.BlackTransparent99, null));
            mScrollView = mView.findViewById(R.id.scrollview);
            mScrollView.setBackgroundColor(Color.TRANSPARENT);
            mOrderButtonLayout = mView.findViewById(R.id.order_button_layout);
            mLoadingWheel = mView.findViewById(R.id.loading_wheel);
            mRecyclerView = mView.findViewById(R.id.recycler_view);
            mOrderDateTextView = mView.findViewById(R.id.order_date);
            mDividerLayout = mView.findViewById(R.id.divider_layout);
            mPriceLayout = mView.findViewById(R.id.price_layout);
            mEmptyView = mView.findViewById(R.id.empty_view);
            mEmptyView.setText(getString(R.string.shopping_cart_empty));
            mPrice = mView.findViewById(R.id.price);
            mActivity = (BaseWSActivity) getActivity();

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.addItemDecoration(new ColorDividerDecoration());
            // The adapter takes mAmount here, so setAmount must have been called earlier, as
            // newInstance does.
            mAdapter = new ShopAdapter(mActivity, 2, true, mAmount);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mBackgroundImage = mView.findViewById(R.id.background_image);

            mButtonShop = mView.findViewById(R.id.button_order_more);
            mButtonOrder = mView.findViewById(R.id.button_order);
            mButtonShop.setOnClickListener(this::endShopping);
            mButtonOrder.setOnClickListener(this::openOrderPopup);

            // Must run before initUI, which uses the adapter size to detect an empty cart and the
            // first row for the background image.
            fillAdapter();

            if (mActivity != null && mActivity.getSupportActionBar() != null) {
                mActivity.getSupportActionBar().setTitle("");
            }

            // Hidden for now; initUI registers it as the recycler's empty view when the cart has
            // nothing to show.
            mEmptyView.setVisibility(View.GONE);

            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    public void closeDialog() {
        if (mPopup != null) {
            mPopup.dismissDialog();
        }
    }

    public DeliveryDatePopUp getPopup() {
        return mPopup;
    }

    @Override
    public void onBackPressed() {
        // While the delivery date popup is showing, back only closes it and the fragment stays
        // open.
        if (mPopup != null && mPopup.isDialogShowing()) {
            mPopup.dismissDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.shopping_cart_menu, menu);
        try {
            mTrashIcon = ThemeColorUtils.adaptSupportActionBarIcon(menu, getContext(), R.id.delete_shopping_cart, R.drawable.icon_delete);
            if (mTrashIcon != null) {
                ThemeColorUtils.setDrawableColor(getContext(), mTrashIcon.getIcon());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Order order = Order.readOrder(mActivity.getBaseContext());
        // The clear-cart icon is hidden when an item is being ordered, or when there is no stored
        // order or it has no items.
        if (mContent != null || order == null || order.getItems().size() == 0) {
            mTrashIcon.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The delete-all action asks for confirmation first; the actual clearing happens in
        // deleteAll.
        if (id == R.id.delete_shopping_cart) {
            showDeleteAllDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setAmount(String amount) {
        if (amount == null) {
            amount = "";
        }
        this.mAmount = amount;
    }

    public void setContent(Content content) {
        this.mContent = content;
    }

    public void setOrderDate(String date) {
        this.mOrderDate = date;
    }

    public void setStartTime(String time) {
        this.mStartTime = time;
    }

    public void setEndTime(String time) {
        this.mEndTime = time;
    }

    /**
     * Adds every stored cart item to the adapter. Without content, the order date and start and end
     * times are overwritten by each item in turn, so after the loop they hold the values of the last
     * stored item.
     */
    private void addOrdersFromShoppingCart() {
        Item item;
        Order order = Order.readOrder(mActivity.getBaseContext());
        // With no stored order, the adapter stays as fillAdapter cleared it.
        if (order == null) {
            return;
        }
        for (Item value : order.getItems()) {
            item = value;
            if (mContent == null) {
                mOrderDate = item.getOrderDate();
                mStartTime = item.getStartTime();
                mEndTime = item.getEndTime();
            }
            mAdapter.add(item);
        }
    }

    /**
     * Copies the stored items into a new list, appends the current item, recalculates the total
     * and writes the order back. If nothing is stored, it starts from a new Order.
     */
    private void addToShoppingCart() {
        ArrayList<Item> orders = new ArrayList<>();
        Order order = Order.readOrder(mActivity.getBaseContext());

        if (order == null) {
            order = new Order();
        }
        for (Item value : order.getItems()) {
            orders.add(value);
        }
        orders.add(new Item(mActivity, mAmount, mContent, mOrderDate, mStartTime, mEndTime));

        order.setItems(orders);
        order.calculateTotalPrice();

        Order.writeOrder(mActivity.getBaseContext(), order);
    }

    /**
     * Removes the stored order, empties the list and hides the price, divider, buttons, background
     * and date. It then notifies the activity through onFragmentActionCallback.
     */
    private void deleteAll() {
        Order.deleteOrder(mActivity.getBaseContext());
        mRecyclerView.setEmptyView(mEmptyView);
        mPriceLayout.setVisibility(View.GONE);
        mDividerLayout.setVisibility(View.GONE);
        mOrderButtonLayout.setVisibility(View.GONE);
        mBackgroundImage.setVisibility(View.GONE);
        mOrderDateTextView.setVisibility(View.GONE);
        mTrashIcon.setVisible(false);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mActivity.onFragmentActionCallback(9, "", null);
    }

    /**
     * The position is used both as the adapter index and as the index into the stored order, so
     * the two lists must stay in the same order.
     */
    private void deleteItem(int position) {
        mAdapter.remove(position);
        mAdapter.notifyDataSetChanged();
        Order order = Order.readOrder(mActivity);
        order.deleteItem(position);
        // Renumbers the remaining stored items 0, 1, 2… so each item's position again matches its
        // index. setItemAmount in mergeItems and setNewAmount relies on these positions.
        int pos = 0;
        for (Item items : order.getItems()) {
            items.setPosition(pos);
            pos++;
        }
        Order.writeOrder(mActivity, order);

        // If the last row was removed while ordering content, the activity is closed. When only
        // the cart is being viewed, the screen switches to its empty state instead.
        if (mAdapter.getAll().size() == 0) {
            if (mContent != null) {
                mActivity.finish();
            } else {
                mRecyclerView.setEmptyView(mEmptyView);
                mPriceLayout.setVisibility(View.GONE);
                mDividerLayout.setVisibility(View.GONE);
                mOrderButtonLayout.setVisibility(View.GONE);
                mBackgroundImage.setVisibility(View.GONE);
                mOrderDateTextView.setVisibility(View.GONE);
                mTrashIcon.setVisible(false);
            }
            mActivity.onFragmentActionCallback(9, "", null);
        } else {
            // While items remain, only the price label is refreshed, using the order as just
            // written.
            setTotalPrice(order);
        }
    }

    private void fillAdapter() {
        try {
            mAdapter.clear();
            mRecyclerView.setVisibility(View.VISIBLE);
            addOrdersFromShoppingCart();

            // The current content item is shown after the stored items. If mergeItems later finds
            // a stored item with the same id, it replaces the whole list.
            if (mContent != null && mAmount != null) {
                mAdapter.add(getCurrentItem());
            }
            mAdapter.notifyDataSetChanged();
            mLoadingWheel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a decimal comma from a locale such as German into a point, so "12,50" becomes "12.50".
     */
    private String formatSum(String sum) {
        sum = sum.replace(",", ".");
        return sum;
    }

    private Item getCurrentItem() {
        return new Item(mActivity, mAmount, mContent, mOrderDate, mStartTime, mEndTime);
    }

    /**
     * Price of the current content: amount times the content price. For example, amount "2" and
     * price "4.5" give 9.0, formatted as "9.00".
     */
    private String getItemTotalPrice() {
        float amount = Float.parseFloat(mAmount);
        return formatSum(String.format(Locale.getDefault(), "%.2f", amount * Float.parseFloat(mContent.getPrice())));
    }

    /**
     * The first argument is parsed as the quantity and multiplied by the item's single price.
     * Amount "3" with single price "2.50" gives "7.50"; a comma from the locale is replaced by
     * formatSum.
     */
    private String getItemTotalPrice(String amount, Item item) {
        float singlePrice = Float.parseFloat(amount);
        return formatSum(String.format(Locale.getDefault(), "%.2f", singlePrice * Float.parseFloat(item.getSinglePrice())));
    }

    /**
     * Without a stored order, only the current content's price is returned. Otherwise the order's
     * items are narrowed to those with mOrderDate, the total is recalculated on that filtered
     * copy, and it is returned without being written.
     */
    private String getTotalPrice() {
        ArrayList<Item> items = new ArrayList<>();
        Order order = Order.readOrder(mActivity.getBaseContext());
        if (order == null) {
            return getItemTotalPrice();
        }

        for (Item item : order.getItems()) {
            // Calls equals on the stored item's date, so every stored item needs a non-null order
            // date.
            if (item.getOrderDate().equals(mOrderDate)) {
                items.add(item);
            }
        }

        order.setItems(items);
        order.calculateTotalPrice();

        return order.getTotalPrice();
    }

    private void initUI() {
        try {
            // With no content and no rows, the empty view is shown and the price, divider and
            // order buttons are hidden. Nothing is merged or priced.
            if (mContent == null) {
                if (mAdapter == null || mAdapter.getAll().size() <= 0) {
                    mRecyclerView.setEmptyView(mEmptyView);
                    mPriceLayout.setVisibility(View.GONE);
                    mDividerLayout.setVisibility(View.GONE);
                    mOrderButtonLayout.setVisibility(View.GONE);
                    return;
                }
            }

            // Runs before the price is read, so the total is computed after the current item has
            // been merged or appended and written.
            mergeItems();

            String price = formatSum(getTotalPrice()) + " " + mActivity.getResources().getString(R.string.euro_sign);
            mPrice.setText(price);
            // Builds a label such as "<order date for> <weekday>, <formatted date>" from
            // mOrderDate.
            String dateText = mActivity.getResources().getString(R.string.order_date_for) + " " + TimeUtils.getDay(mActivity, mOrderDate) + ", " + TimeUtils.formatDate(mActivity, mOrderDate);

            AppUtils.setText(mOrderDateTextView, dateText);
            // The same Drawable object is set on both buttons, so the multiply color filter shows
            // on both.
            Drawable buttonDrawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            buttonDrawable.setColorFilter(mActivity.getResources().getColor(R.color.BlackTransparent), PorterDuff.Mode.MULTIPLY);
            mButtonOrder.setBackground(buttonDrawable);
            mButtonShop.setBackground(buttonDrawable);
            String imageUrl;
            // The background comes from the content being ordered. When only the cart is viewed,
            // it comes from the first row, and the order-more button is hidden.
            if (mContent != null) {
                imageUrl = mContent.getImage();
            } else {
                imageUrl = ((Item) mAdapter.get(0)).getImageUrl();
                mButtonShop.setVisibility(View.GONE);
            }
            // With an empty image URL, no image is loaded and mView's visibility is left
            // unchanged.
            if (!imageUrl.isEmpty() && getContext() != null) {
                Picasso.get()
                        .load(imageUrl)
                        .transform(new BlurTransformation(getContext(), 5, 5))
                        .into(mBackgroundImage, null);
                if (mView != null) {
                    mView.setVisibility(View.VISIBLE);
                }
            }

            scrollToEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openOrderPopup(final View view) {
        // The popup gets the current content, amount, date and times; it is kept in mPopup so it
        // can be dismissed later.
        mPopup = DeliveryDatePopUp.newInstance(mActivity, mView, mContent, mAmount, mOrderDate, mStartTime, mEndTime);
        mPopup.createPopUpWindow();
    }

    /**
     * Notifies the activity and then closes it.
     */
    public void endShopping(View view) {
        mActivity.onFragmentActionCallback(9, "", null);
        mActivity.finish();
    }

    private void mergeItems() {
        Order order = Order.readOrder(mActivity);

        // Merging applies only when content is set and a stored order has items. With no content
        // nothing is written; with content but no stored items, the item is appended.
        if ((mContent != null && order != null) && order.getItems().size() > 0) {
            for (Item items : order.getItems()) {
                if (items.getContentId().equals(mContent.getId())) {
                    mMergeItem = true;
                }
            }
            if (mMergeItem) {
                // Adds the new quantity to each stored item with the same content id. A stored
                // amount of 2 plus mAmount "3" becomes 5 at that item's position.
                for (Item items : order.getItems()) {
                    if (items.getContentId().equals(mContent.getId())) {
                        int oldAmount = items.getAmount();
                        int newAmount = Integer.parseInt(mAmount);

                        order.setItemAmount(items.getPosition(), oldAmount + newAmount);
                    }
                }
                // The adapter is rebuilt from the stored items, which drops the separate row
                // fillAdapter added so the content is not listed twice.
                mAdapter.clear();
                mAdapter.addAll((ArrayList<Item>) order.getItems());
                mAdapter.notifyDataSetChanged();

                Order.writeOrder(mActivity.getBaseContext(), order);
                // A merge writes the order and returns, so addToShoppingCart does not add a second
                // entry.
                return;
            }
        } else if (mContent == null) {
            return;
        }
        addToShoppingCart();
    }

    private void scrollToEnd() {
        // Posted so the scroll runs after the pending layout pass, once the rows have their final
        // heights.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void setNewAmount(int position, String newAmount) {
        // Updates the adapter row first so the list shows the new amount. Its total is recomputed
        // only when the item has a single price.
        Item changedItem = (Item) mAdapter.get(position);
        changedItem.setAmount(Integer.parseInt(newAmount));
        if (!changedItem.getSinglePrice().isEmpty()) {
            changedItem.setTotalPrice(getItemTotalPrice(newAmount, changedItem));
        }
        mAdapter.notifyDataSetChanged();
        Order order = Order.readOrder(mActivity);
        if (order != null) {
            // adjust amount in order object
            for (Item item : order.getItems()) {
                // Matches stored items by content id rather than adapter position, and gives every
                // match the new amount.
                if (item.getContentId().equals(changedItem.getContentId())) {
                    order.setItemAmount(item.getPosition(), Integer.parseInt(newAmount));
                }
            }
            // Shows the order's own total, formatted with formatSum, and writes the order back.
            // Without a stored order, the label shows the row's total.
            String price = formatSum(order.getTotalPrice()) + " " + mActivity.getResources().getString(R.string.euro_sign);
            mPrice.setText(price);
            Order.writeOrder(mActivity, order);
        } else {
            String price = changedItem.getTotalPrice() + " " + mActivity.getResources().getString(R.string.euro_sign);
            mPrice.setText(price);
        }
    }

    /**
     * Shows the order's total as stored, with the euro sign and without formatSum.
     */
    private void setTotalPrice(Order order) {
        String price = order.getTotalPrice() + " " + mActivity.getResources().getString(R.string.euro_sign);
        mPrice.setText(price);

    }

    /**
     * Yes clears the whole cart through deleteAll; No only closes the dialog. Both buttons dismiss
     * it first.
     */
    private void showDeleteAllDialog() {
        DialogUtils.createYesNoDialog(mActivity,
                mActivity.getResources().getString(R.string.yes),
                mActivity.getResources().getString(R.string.no),
                AppUtils.getPoliteText(getContext(), R.string.polite_delete_shopping_cart, R.string.delete_shopping_cart),
                new ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        dialog.dismiss();
                        deleteAll();
                    }

                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }
}

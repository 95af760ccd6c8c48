/*
 * Lists the products under a parent content for a pre-order on a given date and time window.
 * getContent fetches the parent from the content-pool or content-groups API unless a copy is
 * cached, and the callback hands its subcontent to createList, which fills the grid adapter or
 * shows the empty view. A tap on a product goes through checkTime: first the time window, widened
 * by the parent's pre-order hours for orders dated tomorrow, then the saved shopping order. The
 * result is the product screen, an info dialog or a prompt to finish an order for another date.
 * The window dates are computed in onCreateView.
 */
package com.ixlelio.wsutils.fragments.contentlists;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.ColorDividerDecoration;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder5;
import com.ixlelio.wsutils.fragments.WSContentListFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Item;
import com.ixlelio.wsutils.objects.Order;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.appcompat.app.AlertDialog;
import util.date.TimeUtils;
import androidx.collection.ArrayMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class WSContentPreOrderProductList extends WSContentListFragment {
    private static final String TAG = WSContentPreOrderProductList.class.getName();
    /**
     * This field and the two time strings below start as "" and their setters turn null into "",
     * so they always hold a string.
     */
    private String mOrderDate = "";
    private String mStarteTime = "";
    private String mEndTime = "";
    /**
     * Built in onCreateView by getDate on today's date from the two time strings; they stay null
     * if that parsing fails.
     */
    private Date mStartDate;
    private Date mEndDate;
    /**
     * The DefaultSettings singleton, taken in onCreate; it supplies the empty view's top margin,
     * and the callback casts it to RootSettings.
     */
    private DefaultSettings mSettings;

    public WSContentPreOrderProductList() {
        // Empty constructor required for fragment subclasses
    }

    public static WSContentPreOrderProductList newInstance(Content parentContent, int displayType, boolean hasTopMargin,
                                                   boolean hasHeader, String orderDate, String starteTime, String endTime) {
        WSContentPreOrderProductList f = new WSContentPreOrderProductList();
        f.setContentId(parentContent.getId());
        f.setParentContent(parentContent);
        f.setContentType(parentContent.getType());
        f.setHasTopMargin(hasTopMargin);
        f.setHasHeader(hasHeader);
        f.setOrderDate(orderDate);
        f.setStartTime(starteTime);
        f.setEndTime(endTime);
        // Only a null origin or exactly "contentpool" selects the content pool; any other origin
        // makes getContent use the content-groups API.
        if(parentContent.getDataorigin() != null){
            f.setPoolContent(parentContent.getDataorigin().equals("contentpool"));
        }else{
            f.setPoolContent(true);
        }
        f.setDisplayType(displayType);
        return f;
    }

    /**
     * onSuccess replaces the cached parent with the downloaded root and copies the opening times
     * from the root settings; the cast requires the singleton to be a RootSettings. onError logs
     * and passes null so createList shows the empty state and hides the wheel.
     */
    protected ThrowableCallback<Content> mCallback = new ThrowableCallback<Content>() {

        @Override
        public void onSuccess(Content root_content) {
            mParentContent = root_content;
            RootSettings settings = (RootSettings) getSettings(WSContentPreOrderProductList.this);
            if (settings != null) {
                mParentContent.setOpeningTimes(settings.getRootcontent().getOpeningTimes());
            }
            ArrayList<Content> contentList = root_content.getSubcontent();

            createList(contentList);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            createList(null);
        }
    };

    protected ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onItemClick(View view, int position) {
            // Before navigating, the tapped item's bitmap is stored in AppConstants.bitmap for the
            // next screen. The cast fails when the drawable is not a BitmapDrawable, and any
            // exception is swallowed so the click still proceeds. Only items of type "products" go
            // on to the time check.
            Content content = (Content) mAdapter.get(position);
            try {
                ImageView contentImage = view.findViewById(WsUtilsViewIds.image);
                if (contentImage != null) {
                    Bitmap bitmap = ((BitmapDrawable) contentImage.getDrawable()).getBitmap();
                    AppConstants.bitmap = bitmap;
                }
            } catch (Exception e) {
            }

            switch (content.getType()) {
                case "products":
                    checkProductTime(WSContentPreOrderProductList.this, content);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onActionClick(View view, int position, int requestCode) {

        }
    };

    /**
     * Applies a parallax shift of dy to each visible product image, but only in display type 21,
     * whose rows are tagged with a ContentViewHolder5.
     */
    protected RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);

            ImageView image = null;
            int position = mLayoutManager.findFirstVisibleItemPosition();
            // The loop stops one short of the last visible position: first 3 and last 6 give
            // itemCount 3, so positions 3, 4 and 5 are visited.
            int itemCount = Math.abs(position - mLayoutManager.findLastVisibleItemPosition());
            for (int i = position; i < position + itemCount; i++) {
                if (mDisplayType != 21) {
                    continue;
                }
                ContentViewHolder5 vh = (ContentViewHolder5) rv.getLayoutManager().findViewByPosition(i).getTag();
                image = vh.mProductImage;
                if (image == null) {
                    continue;
                }
                ThemeColorUtils.setParallaxEffect(image, dy);
            }
        }
    };

    @Override
    public void createList(ArrayList<Content> contentList) {
        // A non-empty list replaces all adapter items. A null or empty list only hands the empty
        // view to the recycler and leaves existing items in place, and the wheel is hidden in both
        // cases.
        if (contentList != null && contentList.size() > 0) {
            mAdapter.clear();
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.addAll(contentList);
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
        }
        mLoadingWheel.setVisibility(View.GONE);
    }

    @Override
    public void getContent(boolean forceDownlaod) {
        // The cached parent is reused unless a download is forced or nothing has been loaded yet.
        if (mParentContent == null || forceDownlaod) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", mContentId);
            if (isPoolContent()) {
                params.put("type", mContentType);
                WsApi.getContentPool(getContext(), params, mCallback);
            } else {
                WsApi.getContentGroups(getContext(), params, mCallback, "");
            }
        } else {
            ArrayList<Content> contentList = mParentContent.getSubcontent();
            createList(contentList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view is inflated on every call, replacing the previous mView.
        mView = inflater.inflate(R.layout.fragment_orders, container,
                false);

        try {
            mLoadingWheel = (ProgressWheel) mView.findViewById(WsUtilsViewIds.loading_wheel);
            mRecyclerView = (GNTRecyclerView) mView.findViewById(WsUtilsViewIds.recycler_view);
            mEmptyView = (TextView) mView.findViewById(WsUtilsViewIds.empty_view);
            final String text = getString(StringResources.no_orders_avaliable);
            mEmptyView.setText(text);

            // Adjust layout position according to settings.
            if (mSettings != null) {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
                params1.topMargin = mSettings.getTopMargin(mActivity);
                mEmptyView.setLayoutParams(params1);
            }

            // The grid uses mRowItemCount columns.
            mLayoutManager = new GridLayoutManager(getContext(), mRowItemCount);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new ColorDividerDecoration());
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if(!mPreventScrollListener) {
                        // Get first visible item.
                        recyclerView.getChildAt(0);
                    }
                }
            });
            mAdapter = new ContentAdapter(mActivity, mDisplayType, mHasTopMargin, 1);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mRecyclerView.setAdapter(mAdapter);

            // listen to scroll changes
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addOnScrollListener(mOnScrollListener);
            mEmptyView.setVisibility(View.GONE);


            // A time string that TimeUtils cannot turn into numbers throws here; the catch below
            // leaves the date null.
            mStartDate = getDate(mStarteTime);
            mEndDate = getDate(mEndTime);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return mView;
    }

    /**
     * Takes the current moment and replaces only its hour and minute, so seconds and milliseconds
     * stay current. For example, now 14:23:45 with hour "18" and minute "30" gives today at
     * 18:30:45.
     */
    private Date getDate(String timestamp) {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(TimeUtils.getHour(mActivity, timestamp)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(TimeUtils.getMinute(mActivity, timestamp)));

        return calendar.getTime();
    }

    public static void checkProductTime(WSContentPreOrderProductList f, Content productOrder) {
        f.checkTime(productOrder);
    }

    /**
     * The order matters: window check first, then the saved-order check. Either may stop the
     * launch with a dialog.
     */
    private void checkTime(Content productOrder) {
        if(mStarteTime == null || mEndTime == null){
            WSFragmentActivity.launchProduct(mActivity, productOrder, mOrderDate, mStarteTime, mEndTime);
            return;
        }

        if(!isInTimeFence(mStarteTime, mEndTime)) {
            // The message shows the earliest allowed time (start minus the pre-order hours) and
            // the end time; both buttons only dismiss.
            DialogUtils.createOKDialog(mActivity, mActivity.getString(StringResources.order_time_range, getStartTimeWithPreOrderTimeRange(), mEndTime), new ConfirmDialogListener() {
                @Override
                public void onNegativeClick(AlertDialog t_) {
                    t_.dismiss();
                }

                @Override
                public void onPositiveClick(AlertDialog t_) {
                    t_.dismiss();
                }
            }).show();
            return;
        }

        isShoppingCartEmpty(productOrder);
    }

    /**
     * Empty times always fail. An order dated tomorrow must be placed strictly after today's start
     * minus the pre-order hours and before today's end time; any other date passes.
     */
    private boolean isInTimeFence(String startTime, String endTime) {
        if (startTime.isEmpty() || endTime.isEmpty()) {
            return false;
        } else if (isTomorrow(mOrderDate)) {
            Date now = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(now);

            return now.after(getPreOrderTimeRange()) && now.before(mEndDate);
        }

        return true;
    }

    private boolean isTomorrow(String tmpDate) {
        // mOrderDate must be in the same yyyy-MM-dd form for this match to succeed.
        String stmDate = getTomorrow(mActivity);
        return tmpDate.equals(stmDate);
    }

    /**
     * Launches the product directly when there is no saved order, when it has no items, or when
     * every item has the same order date as this list. Otherwise it asks whether to finish the
     * existing order. dateString describes the last item whose date differs, and Yes opens the
     * shopping basket.
     */
    private void isShoppingCartEmpty(Content productOrder) {
        Order orders = Order.readOrder(mActivity.getBaseContext());
        String dateString = "";
        boolean emptyBag = false;
        if (orders != null) {
            if (orders.getItems().size() > 0) {
                emptyBag = true;
                for (Item bag : orders.getItems()) {
                    if (!mOrderDate.equals(bag.getOrderDate())) {
                        dateString = TimeUtils.getDay(mActivity, bag.getOrderDate()) + ", " +
                                mActivity.getResources().getString(StringResources.the) + " " +
                                TimeUtils.formatDate(mActivity, bag.getOrderDate());
                        emptyBag = false;
                    }
                }
            } else {
                emptyBag = true;
            }
        } else {
            emptyBag = true;
        }

        if (emptyBag) {
            WSFragmentActivity.launchProduct(mActivity, productOrder, mOrderDate, mStarteTime, mEndTime);
        } else {


            final Dialog dialog = DialogUtils.createYesNoDialog(
                    mActivity,
                    mActivity.getResources().getString(StringResources.yes),
                    mActivity.getResources().getString(StringResources.no),
                    mActivity.getResources().getString(StringResources.finish_order, dateString),
                    new ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(AlertDialog t_) {
                            t_.dismiss();
                            WSFragmentActivity.launchShoppingBasket(mActivity);
                        }

                        @Override
                        public void onNegativeClick(AlertDialog t_) {
                            t_.dismiss();
                        }
                    });

            // The prompt can only be closed through its buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * With no settings or an empty range the start date itself is returned. Otherwise the range is
     * read as whole hours and subtracted: start 20:00 with "4" gives 16:00. The hour count is
     * multiplied in int arithmetic, which holds up to 596 hours.
     */
    private Date getPreOrderTimeRange() {
        Date calculatedTime = new Date();
        if (!(mParentContent.getSettings() == null) && !mParentContent.getSettings().getPreOrderTimeRange().isEmpty()) {
            if (mStarteTime != null) {
                long time = mStartDate.getTime() - Integer.parseInt(mParentContent.getSettings().getPreOrderTimeRange()) * 60 * 60 * 1000;
                calculatedTime.setTime(time);
            }
        } else {
            return mStartDate;
        }
        return calculatedTime;
    }

    /**
     * Formats the widened start time as HH:mm in the app's current locale for the dialog text.
     */
    private String getStartTimeWithPreOrderTimeRange(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", AppUtils.getCurrentLocale(mActivity.getResources()));
        return sdf.format(getPreOrderTimeRange());
    }

    /**
     * Setting YEAR and MONTH to their own values leaves them unchanged, while DAY_OF_YEAR plus one
     * rolls over through the lenient Calendar, so 31 December becomes 1 January of the next year.
     */
    private static String getTomorrow(Activity activity) {
        Calendar c = Calendar.getInstance();

        c.set(Calendar.YEAR, c.get(Calendar.YEAR));
        c.set(Calendar.MONTH, c.get(Calendar.MONTH));
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);

        Date tomorrow = c.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", AppUtils.getCurrentLocale(activity.getResources()));
        // Tomorrow is taken and formatted in local time.

        return sdf.format(tomorrow);
    }

    /**
     * Static accessor that lets the anonymous callback reach the private settings field.
     */
    public static DefaultSettings getSettings(WSContentPreOrderProductList f) {
        return f.mSettings;
    }

    public void setEndTime(String time) {
        this.mEndTime = time == null ? "" : time;
    }

    public void setStartTime(String time) {
        this.mStarteTime = time == null ? "" : time;
    }

    private void setOrderDate(String orderDate) {
        this.mOrderDate = orderDate == null ? "" : orderDate;
    }
}

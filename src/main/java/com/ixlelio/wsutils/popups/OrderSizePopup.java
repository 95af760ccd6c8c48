/*
 * Lets the user enter an order amount in a full-screen popup shown in the centre. One factory
 * takes content, a date and a time window, so confirming starts an order through
 * WSFragmentActivity.confirmOrder. The other takes a hint and an AmountListener, so confirming
 * hands the amount to that listener and the button gets the save text. createPopUpWindow looks up
 * the views, wires the focus, tap and confirm listeners in initUI, and posts CenterPopUpRunnable
 * to show the popup. The listener classes reach back in through getOrderSize and
 * closeOrderSizePopUp.
 */
package com.ixlelio.wsutils.popups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

public final class OrderSizePopup extends BasePopup {
    private Button mButtonNext;
    private RelativeLayout mButtonNextLayout;
    /**
     * Created together with the popup and attached to the amount field in initUI.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new OrderSizeFocusListener(this);

    private String mOrderDate;
    private String mStartTime;
    private String mEndTime;
    private String mHint;

    private WsApi mSDK;
    private EditText mOrderSize;

    /**
     * Leaves the callback unset, so OrderConfirmClickListener takes the closePopUp path.
     */
    public static OrderSizePopup newInstance(BaseWSActivity activity, View view, Content content, String date, String startTime, String endTime) {
        OrderSizePopup fragment = new OrderSizePopup();
        fragment.setActivity(activity);
        fragment.setAnchorView(view);
        fragment.setContent(content);
        fragment.setOrderDate(date);
        fragment.setStartTime(startTime);
        fragment.setEndTime(endTime);
        return fragment;
    }

    /**
     * Leaves the content, date and times unset; confirming goes to the callback instead of
     * closePopUp.
     */
    public static OrderSizePopup newInstance(BaseWSActivity activity, View view, String hint,
                                             AmountListener callback) {
        OrderSizePopup fragment = new OrderSizePopup();
        fragment.setActivity(activity);
        fragment.setAnchorView(view);
        fragment.setCallback(callback);
        fragment.setHint(hint);
        return fragment;
    }

    /**
     * Null until createPopUpWindow has looked up the amount field.
     */
    public static EditText getOrderSize(OrderSizePopup popup) {
        return popup.mOrderSize;
    }

    public static void closeOrderSizePopUp(OrderSizePopup popup) {
        popup.closePopUp();
    }

    /**
     * Hides the keyboard, fills an empty field with the default order amount and starts the
     * closing animation. An amount of "0" only finishes the activity. Any other text is passed,
     * with the stored content, date and times, to confirmOrder, after which the activity is also
     * finished.
     */
    private void closePopUp() {
        AppUtils.hideSoftKeyboard(mActivity, mOrderSize);
        if (mOrderSize.getText().toString().isEmpty()) {
            mOrderSize.setText(mActivity.getResources().getString(StringResources.default_order_amount));
        }
        startClosingAnimation();
        if (mOrderSize.getText().toString().equals("0")) {
            mActivity.finish();
        } else {
            WSFragmentActivity.confirmOrder(mActivity, mContent, mOrderSize.getText().toString(), mOrderDate, mStartTime, mEndTime);
        }
        mActivity.finish();
    }

    /**
     * Runs after createPopUpWindow has looked up the views. Any exception is printed and leaves
     * the remaining wiring undone; for example, a failing drawable lookup leaves the confirm
     * button without its listener.
     */
    private void initUI() {
        try {
            mOrderSize.setOnFocusChangeListener(mOnFocusChangeListener);
            mOrderSize.setOnClickListener(new OrderSizeClickListener(this));
            if (mHint != null) {
                mOrderSize.setHint(mHint);
            }
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            mButtonNextLayout.setBackground(drawable);
            mButtonNext.setBackgroundColor(Color.TRANSPARENT);
            // With a callback present, the popup edits a value rather than placing an order, so
            // the button shows the save text.
            if (mCallback != null) {
                mButtonNext.setText(mActivity.getString(StringResources.save));
            }
            mButtonNext.setOnClickListener(new OrderConfirmClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createPopUpWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity
                .getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All three views are looked up before initUI, which uses each of them.
        mPopupView = layoutInflater.inflate(R.layout.order_size_popup, null);
        mOrderSize = mPopupView.findViewById(WsUtilsViewIds.order_amount);
        mButtonNext = mPopupView.findViewById(WsUtilsViewIds.button_next);
        mButtonNextLayout = mPopupView.findViewById(WsUtilsViewIds.button_next_layout);
        // MATCH_PARENT in both directions makes the popup cover the whole window.
        mPopupWindow = new PopupWindow(mPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setContentView(mPopupView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        startOpeningAnimation();
        initUI();
        mView.post(new CenterPopUpRunnable(this));
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public void setOrderDate(String date) {
        mOrderDate = date;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

}

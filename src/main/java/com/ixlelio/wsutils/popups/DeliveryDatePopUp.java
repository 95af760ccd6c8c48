/*
 * Lets the user pick a pickup time inside a start–end window and then submits the locally stored
 * order for one order date. newInstance fills the fields and parses the start and end strings into
 * Dates for today. createPopUpWindow inflates the layout and sets up a TimePicker whose minute
 * wheel steps by five, then posts the display step. The order button gets a
 * TimeRangeClickListener, and order() sends the order through WsApi with a SendOrderCallback. That
 * callback and the dialog listeners call back in through the static accessors: after a conflict
 * the start moves five minutes later, and after success the popup closes and the activity
 * finishes.
 */
package com.ixlelio.wsutils.popups;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Item;
import com.ixlelio.wsutils.objects.Order;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import androidx.collection.ArrayMap;
import util.date.TimeUtils;

public final class DeliveryDatePopUp extends BasePopup {
    /**
     * Pads minute labels to two digits, so 5 becomes "05" and 0 becomes "00".
     */
    private static final DecimalFormat FORMATTER = new DecimalFormat("00");
    private static final int INTERVAL = 5;
    private static final String TAG = "com.ixlelio.wsutils.popups.e0";
    /**
     * Item count kept as text; getNewItem parses it and falls back to 1.
     */
    private String mAmount;
    private Date mEndDate;
    private String mEndTime;
    private NumberPicker mMinutePicker;
    private Order mOrder;
    private Button mOrderButton;
    private String mOrderDate;
    /**
     * Step added to mStartDate for each conflict: 300000 ms is five minutes, the same step as the
     * minute wheel.
     */
    private long mSlot = 300000;
    /**
     * Today's date at the start time, with seconds and milliseconds zeroed; setTimeSlot moves it
     * forward in place.
     */
    private Date mStartDate;
    private String mStartTime;
    private TimePicker mTimePicker;
    private TextView mTitle;


    /**
     * The static accessors below let this package's listener and callback classes, such as
     * SendOrderCallback and ConflictDialogListener, reach this instance's private fields and
     * methods.
     */
    public static String getEndTime(DeliveryDatePopUp popUp) {
        return popUp.mEndTime;
    }


    public static Order getOrder(DeliveryDatePopUp popUp) {
        return popUp.mOrder;
    }


    public static String getOrderDate(DeliveryDatePopUp popUp) {
        return popUp.mOrderDate;
    }


    public static String getStartTime2(DeliveryDatePopUp popUp) {
        return popUp.mStartTime;
    }


    public static void setOrder(DeliveryDatePopUp popUp, Order order) {
        popUp.mOrder = order;
    }


    public static void placeOrder(DeliveryDatePopUp popUp) {
        popUp.order();
    }


    public static void refreshTimePicker(DeliveryDatePopUp popUp) {
        popUp.setTimePicker();
    }


    public static void dismissPopUp(DeliveryDatePopUp popUp) {
        popUp.closePopUp();
    }


    public static boolean checkInTimeFence(DeliveryDatePopUp popUp) {
        return popUp.isInTimeFence();
    }


    public static void advanceTimeSlot(DeliveryDatePopUp popUp) {
        popUp.setTimeSlot();
    }


    public static void displayError(DeliveryDatePopUp popUp) {
        popUp.showErrorDialog();
    }


    public static void displaySuccess(DeliveryDatePopUp popUp) {
        popUp.showSuccessDialog();
    }


    public static void displayTimeSlotOccupied(DeliveryDatePopUp popUp) {
        popUp.showTimeSlotOccupiedDialog();
    }


    /**
     * setActivity must run before setStartDate and setEndDate, because they pass mActivity to
     * TimeUtils. The start and end strings are kept both as text for the title and as Dates for
     * range checks.
     */
    public static DeliveryDatePopUp newInstance(BaseWSActivity baseWSActivity, View view, Content content, String amount, String orderDate, String startTime, String endTime) {
        DeliveryDatePopUp popUp = new DeliveryDatePopUp();
        popUp.setActivity(baseWSActivity);
        popUp.setAnchorView(view);
        popUp.setContent(content);
        popUp.setAmount(amount);
        popUp.setOrderDate(orderDate);
        popUp.setStartTime(startTime);
        popUp.setEndTime(endTime);
        popUp.setStartDate(startTime);
        popUp.setEndDate(endTime);
        return popUp;
    }


    @Override
    public void createPopUpWindow() {
        // Inflated with a null parent; the PopupWindow below gets -1 (MATCH_PARENT) for both width
        // and height, so it covers the screen.
        this.mPopupView = ((LayoutInflater) this.mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delivery_date_popup, null);
        this.mTimePicker = this.mPopupView.findViewById(WsUtilsViewIds.edit_delivery_date);
        this.mTitle = this.mPopupView.findViewById(WsUtilsViewIds.title);
        this.mPopupWindow = new PopupWindow(this.mPopupView, -1, -1);
        this.mPopupWindow.setOnDismissListener(this.mOnDismissListener);
        this.mPopupWindow.setContentView(this.mPopupView);
        this.mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        startOpeningAnimation();
        // initUI runs before the window is shown, so the picker and title are already set when it
        // appears.
        initUI();
        // Showing is deferred by posting a ShowPopupRunnable to mView's queue, so it runs after
        // this method returns.
        this.mView.post(new ShowPopupRunnable(this));
    }


    private Item getNewItem() {
        // Returns null when no Content was set.
        if (this.mContent == null) {
            return null;
        }
        int i = 1;
        // A null or non-numeric amount, such as "abc", throws here and leaves the count at 1.
        try {
            i = Integer.parseInt(this.mAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Item item = new Item();
        item.setAmount(i);
        item.setContentId(this.mContent.getId());
        item.setOrderDate(this.mOrderDate);
        return item;
    }


    private void setStartDate(String startTime) {
        // Keeps today's date and only replaces hour and minute. For example, a time TimeUtils
        // reads as hour 14, minute 30 gives today at 14:30:00.000. The zeroed seconds let
        // isInTimeFence compare whole minutes.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(TimeUtils.getHour(this.mActivity, startTime)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(TimeUtils.getMinute(this.mActivity, startTime)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.mStartDate = calendar.getTime();
    }


    /**
     * Built the same way as the start Date, for the end of the window; isInTimeFence treats this
     * end as inclusive.
     */
    private void setEndDate(String endTime) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(TimeUtils.getHour(this.mActivity, endTime)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(TimeUtils.getMinute(this.mActivity, endTime)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.mEndDate = calendar.getTime();
    }


    private String getStartTime() {
        // Formats the start as 24-hour HH:mm in the app's current locale, for example 11:00, for
        // the title after a slot change.
        return new SimpleDateFormat("HH:mm", AppUtils.getCurrentLocale(this.mActivity.getResources())).format(this.mStartDate);
    }


    private void setMinutePicker() {
        // Labels for the twelve wheel positions: index i shows i*5 minutes, from 00 to 55.
        String[] minuteLabels = new String[12];
        for (int i = 0; i < 12; i++) {
            minuteLabels[i] = FORMATTER.format(i * 5);
        }
        // The minute wheel is the platform TimePicker's internal view, found by the system id name
        // "minute". If it is not found or is not a NumberPicker, mMinutePicker stays null.
        View minuteView = this.mTimePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        if (minuteView != null && (minuteView instanceof NumberPicker)) {
            this.mMinutePicker = (NumberPicker) minuteView;
            // The 0–11 range makes the wheel's value an index, not minutes; getTimePickerMinutes
            // multiplies it back by 5.
            this.mMinutePicker.setMinValue(0);
            this.mMinutePicker.setMaxValue(11);
            this.mMinutePicker.setDisplayedValues(minuteLabels);
        }
    }


    // Maps a minute value to the index of the next 5-minute step on the minute picker
    private void setNumberPickerInterval(int minutes, boolean advanceHour) {
        // Worked values: 7 minutes gives 2 (label 10), and 51 to 55 give 11. 56 to 60 give 12,
        // which means :00 of the next hour. Zero, negative values and values over 60 give 0.
        int position;
        if (minutes == 0) {
            position = 0;
        } else if (minutes > 0 && minutes <= 5) {
            position = 1;
        } else if (minutes > 5 && minutes <= 10) {
            position = 2;
        } else if (minutes > 10 && minutes <= 15) {
            position = 3;
        } else if (minutes > 15 && minutes <= 20) {
            position = 4;
        } else if (minutes > 20 && minutes <= 25) {
            position = 5;
        } else if (minutes > 25 && minutes <= 30) {
            position = 6;
        } else if (minutes > 30 && minutes <= 35) {
            position = 7;
        } else if (minutes > 35 && minutes <= 40) {
            position = 8;
        } else if (minutes > 40 && minutes <= 45) {
            position = 9;
        } else if (minutes > 45 && minutes <= 50) {
            position = 10;
        } else if (minutes <= 50 || minutes > 55) {
            position = (minutes <= 55 || minutes > 60) ? 0 : 12;
        } else {
            position = 11;
        }
        // Position 12 always adds one to the picker's current hour; position 0 does so only when
        // advanceHour is set.
        if (position == 12 || (advanceHour && position == 0)) {
            this.mTimePicker.setCurrentHour(this.mTimePicker.getCurrentHour().intValue() + 1);
        }
        this.mMinutePicker.setValue(position);
    }


    private void setTimePicker() {
        // Takes the local hour and minute of the start Date. setMinutePicker must already have
        // run, because setNumberPickerInterval writes to mMinutePicker.
        this.mTimePicker.setCurrentHour(this.mStartDate.getHours());
        setNumberPickerInterval(this.mStartDate.getMinutes(), false);
    }


    private int getTimePickerMinutes() {
        // With the 0–11 range, getCurrentMinute returns the wheel index, so index 3 yields 15.
        return this.mTimePicker.getCurrentMinute().intValue() * 5;
    }


    /**
     * Recolours a NumberPicker by reading its private mSelectorWheelPaint field through reflection
     * and casting each child to EditText. The field lookup repeats for every child. A child that
     * is not an EditText throws ClassCastException, which is not caught here and reaches initUI's
     * catch.
     */
    private void setNumberPickerTextColor(NumberPicker numberPicker) {
        int childCount = numberPicker.getChildCount();
        int color = this.mActivity.getResources().getColor(ColorResources.White);
        for (int i = 0; i < childCount; i++) {
            View childAt = numberPicker.getChildAt(i);
            try {
                Field declaredField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                declaredField.setAccessible(true);
                ((Paint) declaredField.get(numberPicker)).setColor(color);
                ((EditText) childAt).setTextColor(color);
                numberPicker.invalidate();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    private void setTimePickerTextColor() {
        // The three pickers are found by the platform's internal id names hour, minute and amPm in
        // the system resources.
        Resources system = Resources.getSystem();
        int hourId = system.getIdentifier("hour", "id", "android");
        int minuteId = system.getIdentifier("minute", "id", "android");
        int amPmId = system.getIdentifier("amPm", "id", "android");
        NumberPicker hourPicker = this.mTimePicker.findViewById(hourId);
        NumberPicker minutePicker = this.mTimePicker.findViewById(minuteId);
        setNumberPickerTextColor(hourPicker);
        setNumberPickerTextColor(minutePicker);
        setNumberPickerTextColor((NumberPicker) this.mTimePicker.findViewById(amPmId));
    }


    /**
     * Builds today's date with the picker's hour and minutes and checks start <= time <= end, with
     * both ends inclusive. For 10:00–12:00, 12:00 passes and 12:05 fails. Because setTimeSlot
     * moves mStartDate forward, each conflict also narrows this window.
     */
    private boolean isInTimeFence() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, this.mTimePicker.getCurrentHour().intValue());
        calendar.set(Calendar.MINUTE, getTimePickerMinutes());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date time = calendar.getTime();
        return time.compareTo(this.mStartDate) >= 0 && time.compareTo(this.mEndDate) <= 0;
    }


    private void initUI() {
        // All setup shares one try, so an exception in any step skips the steps after it, such as
        // attaching the order button's listener.
        try {
            this.mTimePicker.setIs24HourView(DateFormat.is24HourFormat(this.mActivity));
            // setMinutePicker runs before setTimePicker because setTimePicker writes to
            // mMinutePicker.
            setMinutePicker();
            setTimePicker();
            Resources resources = this.mActivity.getResources();
            // The title takes the start and end strings as its format arguments.
            this.mTitle.setText(resources.getString(StringResources.pick_up_time, this.mStartTime, this.mEndTime));
            this.mOrderButton = this.mPopupView.findViewById(WsUtilsViewIds.button_order);
            Drawable drawable = this.mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            this.mOrderButton.setBackground(drawable);
            this.mOrderButton.setOnClickListener(new TimeRangeClickListener(this));
            setTimePickerTextColor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void order() {
        // Starts from the locally stored order and applies filterForOrderDate with this order
        // date; when nothing is stored, an empty Order is sent.
        this.mOrder = Order.readOrder(this.mActivity.getBaseContext());
        if (this.mOrder != null) {
            this.mOrder.filterForOrderDate(this.mOrderDate);
        } else {
            this.mOrder = new Order();
        }
        DefaultSettings settings = DefaultSettings.getInstance();
        if (settings != null) {
            this.mOrder.setAppId(String.valueOf(settings.getId()));
        }
        // The delivery date is the order date, a space, and then the picked hour and minutes
        // converted by TimeUtils.convertTimeToUTC.
        StringBuilder sb = new StringBuilder();
        sb.append(this.mOrderDate);
        sb.append(" ");
        sb.append(TimeUtils.convertTimeToUTC(this.mActivity, this.mTimePicker.getCurrentHour(), getTimePickerMinutes()));
        this.mOrder.setDeliveryDate(sb.toString());
        // The same string is built again for the log.
        StringBuilder logText = new StringBuilder();
        logText.append(this.mOrderDate);
        logText.append(" ");
        logText.append(TimeUtils.convertTimeToUTC(this.mActivity, this.mTimePicker.getCurrentHour().intValue(), getTimePickerMinutes()));
        Logger.info(logText.toString());
        Context context = this.mActivity;
        // An indeterminate progress dialog with no title. SendOrderCallback receives it and
        // dismisses it on success and on Volley errors, before any result dialog.
        ProgressDialog show = ProgressDialog.show(context, null, context.getString(StringResources.message_sending), true);
        WsApi.sendOrder(this.mActivity, new ArrayMap<>(), this.mOrder, new SendOrderCallback(this, show));
    }


    private void setTimeSlot() {
        Date date = new Date();
        Calendar.getInstance().setTime(date);
        // Moves the start forward by mSlot in place, for example from 10:55 to 11:00. It then
        // refreshes mStartTime, the title and the picker. advanceHour is true, so a minute
        // rollover to 0 bumps the hour.
        this.mStartDate.setTime(this.mStartDate.getTime() + this.mSlot);
        this.mStartTime = getStartTime();
        this.mTitle.setText(this.mActivity.getResources().getString(StringResources.pick_up_time, this.mStartTime, this.mEndTime));
        setNumberPickerInterval(this.mStartDate.getMinutes(), true);
    }


    private void showErrorDialog() {
        Activity activity = this.mActivity;
        DialogUtils.createOKDialog(activity, AppUtils.getPoliteText(activity, StringResources.polite_default_error_message, StringResources.default_error_message), new ErrorDialogListener(this)).show();
    }


    private void showSuccessDialog() {
        Activity activity = this.mActivity;
        Dialog createOKDialog = DialogUtils.createOKDialog(activity, AppUtils.getPoliteText(activity, StringResources.polite_order_sent, StringResources.order_sent), new SuccessDialogListener(this));
        // Touching outside cannot cancel this dialog.
        createOKDialog.setCanceledOnTouchOutside(false);
        createOKDialog.show();
    }


    private void showTimeSlotOccupiedDialog() {
        // The dialog's positive button calls setTimeSlot through ConflictDialogListener.
        DialogUtils.createOKDialog(this.mActivity, this.mActivity.getResources().getString(StringResources.order_conflict_error), new ConflictDialogListener(this)).show();
    }


    private void closePopUp() {
        // Starts the closing animation, reports action 9 to the host, then finishes the activity.
        // mActivity must be a BaseWSActivity, or the cast throws.
        startClosingAnimation();
        ((BaseWSActivity) this.mActivity).onFragmentActionCallback(9, "", null);
        this.mActivity.finish();
    }


    public void setAmount(String amount) {
        this.mAmount = amount;
    }


    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }


    public void setOrderDate(String orderDate) {
        this.mOrderDate = orderDate;
    }


    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }
}

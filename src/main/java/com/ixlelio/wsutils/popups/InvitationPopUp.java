/*
 * Full-screen, centred popup that shows a QR code for handing over a voucher's subscription.
 * createPopUpWindow inflates and styles the layout. When the voucher has a subscription key, it
 * requests an invitation key through WSAPI2. InvitationKeyCallback turns that key into a link and
 * starts QR generation, and QRCodeCallback swaps the loading wheel for the image. Closing notifies
 * the optional PopUpCloseListener before dismissing the window.
 */
package com.ixlelio.wsutils.popups;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.widgets.GNTProgressWheel;
import com.ixlelio.wsutils.BitmapLoadCallback;
import com.ixlelio.wsutils.ClickDispatcher;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Voucher;

public final class InvitationPopUp extends BasePopup {
    private static final String TAG = PointsRedeemedPopup.class.getCanonicalName();
    private PopUpCloseListener mCallback;
    private Button mCloseButton;
    private TextView mDescription;
    private GNTProgressWheel mLoadingWheel;
    /**
     * Created along with the popup and handed to QrCodeTaskStarter through getQRCodeCallback, so
     * QR results update this instance's views.
     */
    private BitmapLoadCallback mQRCodeCallback = new QRCodeCallback(this);
    private ImageView mQRCode;
    private TextView mTitle;
    private Voucher mVoucher;


    /**
     * These static accessors let classes in this package, such as QRCodeCallback and
     * InvitationKeyCallback, reach private members and methods.
     */
    public static void showPopUp(InvitationPopUp popUp) {
        popUp.showPopUpWindow();
    }


    public static void onCloseClicked(InvitationPopUp popUp, View view) {
        popUp.dismissOnClose(view);
    }


    public static GNTProgressWheel getLoadingWheel(InvitationPopUp popUp) {
        return popUp.mLoadingWheel;
    }


    public static ImageView getQRCode(InvitationPopUp popUp) {
        return popUp.mQRCode;
    }


    public static BitmapLoadCallback getQRCodeCallback(InvitationPopUp popUp) {
        return popUp.mQRCodeCallback;
    }


    private void getInvitationCode(String subscriptionKey) {
        WSAPI2.getSubscriptionHandoverInvitationKey(this.mActivity, subscriptionKey, new InvitationKeyCallback(this));
    }


    private void dismissOnClose(View view) {
        // The listener is told before the window is dismissed; both are optional and null-checked.
        if (this.mCallback != null) {
            this.mCallback.onClosed();
        }
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
        }
    }


    private void showPopUpWindow() {
        this.mPopupWindow.showAtLocation(this.mView, Gravity.CENTER, 0, 0);
    }


    /**
     * The voucher must be set because createPopUpWindow reads its subscription key. A null voucher
     * throws there, the exception is caught, and the popup is not shown.
     */
    public static InvitationPopUp newInstance(Activity activity, View view, Voucher voucher) {
        InvitationPopUp invitationPopUp = new InvitationPopUp();
        invitationPopUp.setActivity(activity);
        invitationPopUp.setAnchorView(view);
        invitationPopUp.setVoucher(voucher);
        return invitationPopUp;
    }


    @Override
    public void createPopUpWindow() {
        try {
            this.mPopupView = ((LayoutInflater) this.mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_cardsinvite, null);
            this.mQRCode = this.mPopupView.findViewById(WsUtilsViewIds.cardsinviteqrcode);
            this.mLoadingWheel = this.mPopupView.findViewById(WsUtilsViewIds.loading_wheel);
            this.mTitle = this.mPopupView.findViewById(WsUtilsViewIds.cardsinvitetitle);
            this.mDescription = this.mPopupView.findViewById(WsUtilsViewIds.cardsinvitedescription);
            ThemeColorUtils.setTextSize(this.mTitle, 32.0f, this.mActivity);
            ThemeColorUtils.setTextColor(this.mTitle, GNTTextView.TYPE_PRIMARY_COLOR);
            ThemeColorUtils.setFontType(this.mTitle, GNTTextView.FONT_TYPE_BOLD, null);
            ThemeColorUtils.setTextSize(this.mDescription, 24.0f, this.mActivity);
            // The request starts before the window exists. Its callbacks only touch mQRCode and
            // mLoadingWheel, which are assigned above.
            if (this.mVoucher.getSubscriptionkey() != null) {
                getInvitationCode(this.mVoucher.getSubscriptionkey());
            }
            this.mCloseButton = this.mPopupView.findViewById(WsUtilsViewIds.close_button);
            this.mCloseButton.setOnClickListener(new ClickDispatcher(this, 3));
            // -1 for both sizes is MATCH_PARENT; the window is then made focusable and updated.
            this.mPopupWindow = new PopupWindow(this.mPopupView, -1, -1);
            this.mPopupWindow.setContentView(this.mPopupView);
            this.mPopupWindow.setFocusable(true);
            this.mPopupWindow.update();
            this.mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            startOpeningAnimation();
            // Showing is posted to mView's queue, so it runs after this method returns.
            this.mView.post(this::showPopUpWindow);
        } catch (Exception e) {
            // Any failure before the post, such as a missing view or a null voucher, is only
            // printed, and the popup is not shown.
            e.printStackTrace();
        }
    }


    public void setCallback(PopUpCloseListener popUpCloseListener) {
        this.mCallback = popUpCloseListener;
    }


    public void setVoucher(Voucher voucher) {
        this.mVoucher = voucher;
    }
}

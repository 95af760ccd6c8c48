/*
 * Image button that shows and toggles a channel's notification status between 1 and 2. A click
 * first checks the session. Without one it launches the login screen with a listener that runs the
 * update after login; with one it flips the status locally and sends it through
 * Channel.updateNotificationStatus. NotificationChannelCallback then shows the info dialog,
 * redraws the icon and saves the channel on success, or restores the previous status on error. The
 * static call* accessors let those listener classes reach this button's private members, and the
 * context must be an AppCompatActivity because login and the dialog cast it.
 */
package com.ixlelio.wsutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;

public class WSNotificationStatiButton extends AppCompatImageView implements View.OnClickListener {

    private static final String TAG = WSNotificationStatiButton.class.getName();


    /**
     * Null until setChannel is called; updateStatus, mapStatusToView and showInfo do nothing while
     * it is null.
     */
    private Channel mChannel;

    public WSNotificationStatiButton(Context context) {
        super(context, null);
        if (!isInEditMode())
            setup();
    }

    public WSNotificationStatiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            setup();
    }

    public WSNotificationStatiButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            setup();
    }

    // Accessors used by the listener classes of this button
    public static Channel getChannel(WSNotificationStatiButton button) {
        return button.mChannel;
    }

    public static void callMapStatusToView(WSNotificationStatiButton button) {
        button.mapStatusToView();
    }

    public static void callShowInfo(WSNotificationStatiButton button) {
        button.showInfo();
    }

    public static void callUpdateStatus(WSNotificationStatiButton button) {
        button.updateStatus();
    }


    private void setup() {
        setOnClickListener(this);
    }

    private void checkSession() {
        // Either an active session or a logged-in state is enough to go straight to the update;
        // login is launched only when both are false.
        if (!(WsSession.isSessionActive(getContext()) || WsSession.isLoggedIn(getContext()))) {
            WSLoginActivity.launch((AppCompatActivity) getContext(), new NotificationLoginListener(this));
        } else
            updateStatus();
    }

    /**
     * Only 2 becomes 1; any other value becomes 2. For example, 1 becomes 2 and 0 becomes 2.
     */
    private void setNewStatus() {
        switch (mChannel.getNotificationstatus()) {
            case 2:
                mChannel.setNotificationstatus(1);
                break;
            default:
                mChannel.setNotificationstatus(2);
        }
    }

    private void mapStatusToView() {
        // Map the notification status to design

        if (mChannel != null) {

            // Statuses 1 and 2 pick an icon; any other status keeps the value 0.
            int icon = 0;

            switch (mChannel.getNotificationstatus()) {
                case 1:
                    icon = R.drawable.icon_alarm_involved;
                    break;
                case 2:
                    icon = R.drawable.icon_alarm_all;
                    break;
            }

            // Picasso loads the drawable into this view asynchronously, with no completion
            // callback.
            Picasso.get()
                    .load(icon)
                    .into(this, null);
        }
    }

    private void updateStatus() {
        if (mChannel != null) {
            // Status is flipped locally before the request; the callback puts it back on error.
            int previousStatus = mChannel.getNotificationstatus();
            setNewStatus();

            // The value sent is the status after the flip. For example, a click on status 2 sends
            // "1".
            String channel_id = String.valueOf(mChannel.getNotificationstatus());
            mChannel.updateNotificationStatus(getContext(), channel_id, new NotificationChannelCallback(this, previousStatus));
        }
    }


    private void showInfo() {
        if (mChannel != null) {
            String title = getResources().getString(StringResources.notifications);
            // Stays empty for statuses other than 1 and 2, so the dialog then shows only the
            // title.
            String message = "";

            switch (mChannel.getNotificationstatus()) {
                case 1:
                    message = getMessage(StringResources.polite_notification_status_on, StringResources.notification_status_on);
                    break;
                case 2:
                    message = getMessage(StringResources.polite_notification_status_all, StringResources.notification_status_all);
                    break;
            }

            DialogUtils.createOKDialog((AppCompatActivity) getContext(), title, message, new NotificationDialogListener(this)).show();
        }
    }

    private String getMessage(int polite, int state) {
        // AppUtils.getPoliteText chooses between the polite and the plain string resource.
        return AppUtils.getPoliteText(getContext(), polite, state);
    }


    @Override
    public void onClick(View v) {
        checkSession();
    }


    /**
     * Redraws the icon at once; clicks have no effect on the status until a channel has been set
     * here.
     */
    public void setChannel(Channel channel) {
        this.mChannel = channel;
        mapStatusToView();
    }
}

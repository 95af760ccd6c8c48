/*
 * Broadcast receiver that shows connectivity in a screen's app bar. On a no-connectivity
 * broadcast, it paints the bar red, shows a connection-lost title and hides the points form. On
 * any other broadcast, it restores the theme bar colour and the display name, shows the points
 * form again for points apps, and processes the offline queue. The views are looked up once from
 * the root view at construction, and every step catches exceptions and prints their stack traces.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.wsutils.OfflineQueue;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;

public final class ConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG =
            ConnectivityReceiver.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; it is set whenever connectivity is lost.
     */
    private static boolean wasOffline = false;
    private View mView;
    private View mAppBarLayout;
    private TextView mAppBarTitle;
    private View mPointsFormLayout;

    public ConnectivityReceiver(View view) {
        this.mView = view;
        setUI();
    }

    private void setUI() {
        // If mView is null, the lookup throws and all three fields stay null, so each UI update in
        // onReceive then throws and is caught there.
        try {
            mAppBarLayout = mView.findViewById(WsUtilsViewIds.app_bar_layout);
            mAppBarTitle = mView.findViewById(WsUtilsViewIds.title);
            mPointsFormLayout = mView.findViewById(WsUtilsViewIds.points_form_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra defaults to false, so a broadcast without it is handled as connected.
        if (intent.getBooleanExtra("noConnectivity", false)) {
            wasOffline = true;
            try {
                mAppBarLayout.setBackground(new ColorDrawable(Color.RED));
                mAppBarTitle.setText(mView.getResources().getString(StringResources.connection_lost));
                mPointsFormLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                DefaultSettings settings = DefaultSettings.getInstance();
                mAppBarLayout.setBackground(new ColorDrawable(ThemeColorUtils.getBackgroundColorsBars(mView.getContext())));
                mAppBarTitle.setText(settings.getDisplay_name());
                // The form is shown only for points apps; otherwise it keeps whatever visibility
                // it already had.
                if (LocalSettings.getInstance().isPointsApp()) {
                    mPointsFormLayout.setVisibility(View.VISIBLE);
                }
                // Runs after the UI updates and inside the same try, so any UI failure skips queue
                // processing.
                OfflineQueue.processQueue(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Handles a click on an app item. When the holder has an item click listener and the network is
 * available, the listener receives the item view and the app; otherwise a long toast reports that
 * there is no connection.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.App;

public final class AppClickListener2 implements View.OnClickListener {
    final AppViewHolder4 appViewHolder;
    final App app;

    public AppClickListener2(AppViewHolder4 holder, App app) {
        appViewHolder = holder;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        // Without a listener nothing happens, and the offline toast is not shown either.
        if (AppViewHolder4.getItemClickListener(appViewHolder) == null) {
            return;
        }
        if (AppUtils.isNetworkAvailable(AppViewHolder4.getActivity(appViewHolder))) {
            AppViewHolder4.getItemClickListener(appViewHolder).onItemClick(appViewHolder.itemView, app);
            return;
        }
        // The toast needs a context, so it is skipped when the holder has no activity.
        if (AppViewHolder4.getActivity(appViewHolder) != null) {
            ToastUtils.showToast(AppViewHolder4.getActivity(appViewHolder), AppUtils.getPoliteText(AppViewHolder4.getActivity(appViewHolder), StringResources.polite_app_no_connection, StringResources.app_no_connection), Toast.LENGTH_LONG);
        }
    }
}

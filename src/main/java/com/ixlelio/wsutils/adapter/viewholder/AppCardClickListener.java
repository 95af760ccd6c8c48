/*
 * Handles a tap on an app card. When the holder has an item listener and AppUtils reports a
 * network, the card's App object goes to that listener. When there is no network and the holder
 * has an activity, a long toast is shown instead. With no listener nothing happens.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.base.AppItemClickListener;
import com.ixlelio.wsutils.objects.App;

public final class AppCardClickListener implements View.OnClickListener {
	final AppViewHolder5 holder;
	final App app;

	public AppCardClickListener(AppViewHolder5 holder, App app) {
		this.holder = holder;
		this.app = app;
	}

	@Override
	public void onClick(View view) {
		if (AppViewHolder5.getItemClickListener(holder)!= null) {
			if (AppUtils.isNetworkAvailable(AppViewHolder5.getActivity(holder))) {
				// The listener is cast to AppItemClickListener so the App object, not a position,
				// reaches the callback.
				AppClickListener listener = AppViewHolder5.getItemClickListener(holder);
				((AppItemClickListener) listener).onItemClick(holder.itemView, app);
			} else if (AppViewHolder5.getActivity(holder) != null) {
				// The toast text comes from AppUtils.getPoliteText, given both the polite and the
				// plain no-connection string resources.
				ToastUtils.showToast(
						AppViewHolder5.getActivity(holder),
						AppUtils.getPoliteText(
								AppViewHolder5.getActivity(holder),
								StringResources.polite_app_no_connection,
								StringResources.app_no_connection),
						Toast.LENGTH_LONG);
			}
		}
	}
}

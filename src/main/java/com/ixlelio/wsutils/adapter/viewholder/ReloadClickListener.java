/*
 * Click handler for the reload icon of a ReloadViewHolder, holding the row position fixed when it
 * was created. When the network is available, it switches the row to a busy look and reports a
 * click with action code 0 and that position to the holder's listener. Without a network it only
 * shows a no-connection toast, and the icon stays usable.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.StringResources;

public final class ReloadClickListener implements View.OnClickListener {

        int position;
        ReloadViewHolder viewHolder;

        public ReloadClickListener(ReloadViewHolder viewHolder, int position) {
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkAvailable(ReloadViewHolder.getActivity(viewHolder))) {

                // The icon is disabled and swapped for the progress bar before the listener is
                // notified, so repeated taps during the reload do nothing. Nothing here switches
                // the icon back on.
                ReloadViewHolder.getIcon(viewHolder).setEnabled(false);
                ReloadViewHolder.getIcon(viewHolder).setVisibility(View.INVISIBLE);
                ReloadViewHolder.getProgressbar(viewHolder).setVisibility(View.VISIBLE);

                // With no listener set, the row still switches to the busy look but nothing is
                // reported.
                if (ReloadViewHolder.getOnItemClickListener(viewHolder) != null)
                    ReloadViewHolder.getOnItemClickListener(viewHolder).onActionClick(viewHolder.itemView, 0, position);

            } else
                ToastUtils.showToast(ReloadViewHolder.getActivity(viewHolder), StringResources.no_connected);
        }

    }

/*
 * Shows a poll row. The constructor fixes the title to bold, black and size 19, and makes the
 * status label bold. Binding wraps the Content in a WSPoll, writes its title and sets the label
 * text and a translucent background from the poll status. Clicks arrive through performItemClick.
 * They reach the listener only while the network is available; otherwise a long no-connection
 * toast is shown.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.WSPoll;

import recycler.BaseViewHolder;

public final class PollViewHolder2 extends BaseViewHolder {
    private boolean mHasTopMargin = false;
    private int     mTopMargin    = 0;

    private Activity                    mActivity;
    private final Context               mContext;
    private final ItemActionListener2   mItemClickListener;
    private       TextView              mTopLabel;
    private       GNTPrimaryTextView mTitleTextView;

    public PollViewHolder2(View itemView, Activity activity, boolean hasTopMargin, int pTopMargin,
            ItemActionListener2 itemClickListener) {
        super(itemView);

        mActivity = activity;
        mContext = itemView.getContext();
        mHasTopMargin = hasTopMargin;
        mTopMargin = pTopMargin;

        mItemClickListener = itemClickListener;

        mTitleTextView = itemView.findViewById(R.id.pollsListEntryTitleLabel);
        mTitleTextView.setTextColor(Color.BLACK);
        ThemeColorUtils.setFontType(mTitleTextView, GNTTextView.FONT_TYPE_BOLD, null);
        ThemeColorUtils.setTextSize(mTitleTextView, 19.0F, mActivity);

        mTopLabel = itemView.findViewById(R.id.linkstripe_poll);
        ThemeColorUtils.setFontType(mTopLabel, GNTTextView.FONT_TYPE_BOLD, null);
    }

    // Accessor used by the click listener class of this holder
    public static void performItemClick(PollViewHolder2 holder, int position, View v) {
        // Lets the click listener class run the private click handling with the position captured
        // at bind time.
        holder.onItemClick(position, v);
    }

    private void onItemClick(int position, View v) {
        // With no listener nothing happens, online or not; when online, the listener is given the
        // whole row view rather than the clicked view v.
        if (mItemClickListener != null) {
            if (AppUtils.isNetworkAvailable(mActivity)) {
                mItemClickListener.onItemClick(this.itemView, position);
            } else if (mActivity != null) {
                // Both a polite and a plain string resource are passed in, and AppUtils returns
                // the text to show.
                String message = AppUtils.getPoliteText(mActivity, R.string.polite_app_no_connection, R.string.app_no_connection);
                ToastUtils.showToast(mActivity, message,
                    Toast.LENGTH_LONG
                );
            }
        }
    }

    @Override
    public void onBindViewHolder(Object data,  int position) {
        try {
            Content content = (Content) data;
            WSPoll     poll = new WSPoll(content);

            mTitleTextView.setText(poll.getContent().getTitle());

            // Alpha 175 out of 255, about 69% opaque, is applied to both label colours, so the
            // status backgrounds are translucent.
            int trans = 175;

            int accentColor = ColorUtils.setAlphaComponent( DefaultSettings.getInstance()
                .getSettings()
                .getStyle()
                .getColors()
                .getAccent_color(), trans );
            // Light grey 220,220,220 with alpha 175 gives the ARGB value 0xAFDCDCDC, used only for
            // ended polls.
            int grey = ColorUtils.setAlphaComponent( Color.rgb(220, 220, 220), trans );

            // Status 1 means ended and 3 means not started; every other value, including unknown
            // ones, is shown as active with the accent background.
            switch(poll.getPollStatus()) {
                // poll has ended
                case 1:
                    // Ended polls show either a results-available or an ended label depending on
                    // shouldShowResults(false), and both cases get the grey background.
                    if (poll.shouldShowResults(false)) {
                        mTopLabel.setText(R.string.poll_RESULTS_AVAILABLE);
                    } else {
                        mTopLabel.setText(R.string.poll_ENDED);
                    }

                    mTopLabel.setBackgroundColor(grey);
                    break;
                // poll has not started yet
                case 3:
                    mTopLabel.setText(R.string.poll_STARTING_SOON);
                    mTopLabel.setBackgroundColor(accentColor);
                    break;
                default:
                    mTopLabel.setText(R.string.poll_ACTIVE);
                    mTopLabel.setBackgroundColor(accentColor);
                    break;
            }

            // The listener is rebuilt on every bind so a click reports the position of the current
            // bind, not an earlier one.
            this.itemView.setOnClickListener(new ViewTypeAltClickListener(this, position, 1));
        } catch (Exception ex) {
            // On failure the label keeps whatever text and colour the previous bind left.
            Logger.error("PollsList", ex);
        }
    }

    @Override
    public void onViewRecycled() {
        // Only the title is cleared; the status label's text and background stay until the next
        // bind replaces them.
        mTitleTextView.setText("");
    }
}

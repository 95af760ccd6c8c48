/*
 * Shows one poll answer as a row, with its title and a status icon whose look depends on the
 * user's value for that answer and on the poll type. Type 3 shows numbered icons worked out from
 * the poll's maximum number of choices. Other types tint a single icon grey or green. Row clicks
 * are handled by a SwitchClickListener built with this holder, and dispatchItemClick passes a
 * click to the PollItemListener only when a network is available; otherwise it shows a
 * no-connection toast.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.PollItemListener;
import com.ixlelio.wsutils.objects.WSPoll;
import com.ixlelio.wsutils.objects.WSPollAnswer;

import recycler.BaseViewHolder;

/**
 * viewHolder for poll answers.
 *
 */
public final class PollViewHolder extends BaseViewHolder {

    private WSPoll mPoll;

    private final PollItemListener mItemClickListener;

    // View objects
    private GNTPrimaryTextView mTitleTextView;

    private ImageView mStatusIcon;
    /** the poll type */
    private int mType;

    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;
    private Activity mActivity;
    private final Context mContext;


    public PollViewHolder(int type, WSPoll poll, View itemView, Activity act, boolean hasTopMargin, int topMargin, PollItemListener itemClickListener) {
        super(itemView);
        this.mActivity = act;
        this.mPoll = poll;
        this.mType = type;
        this.mContext = itemView.getContext();
        this.mHasTopMargin = hasTopMargin;
        this.mTopMargin = topMargin;
        mItemClickListener = itemClickListener;

        mTitleTextView = itemView.findViewById(WsUtilsViewIds.pollStandardTitleLabel); // standard Title
        mStatusIcon = itemView.findViewById(WsUtilsViewIds.status_icon);
    }

    // entry point for the helper click listener class
    public static void dispatchItemClick(PollViewHolder holder, int pos, View v) {
        holder.onItemClick(pos, v);
    }

    /**
     * Does nothing when no listener was given. Note that the listener receives the row's itemView,
     * not the clicked view v.
     */
    private void onItemClick(int pos, View v) {
        if (mItemClickListener != null) {
            if (AppUtils.isNetworkAvailable(mActivity)) {
                mItemClickListener.onItemClick(mType, itemView, pos);
            } else {
                // When there is no network and the activity is null, the click is dropped without
                // a toast.
                if (mActivity != null) {
                    ToastUtils.showToast(mActivity, AppUtils.getPoliteText(mActivity, StringResources.polite_app_no_connection, StringResources.app_no_connection), Toast.LENGTH_LONG);
                }
            }
        }
    }

    private void setIconPrioritize(Object object) {
        WSPollAnswer answer = (WSPollAnswer) object;
        int value = answer.getUserPollValue();

        // A value of 0 shows a grey circle icon.
        if (value == 0) {
            String icon = "ic_icon_circle";

            int color = Color.parseColor("#dddddd");
            AppUtils.setImageByName(mActivity, mStatusIcon, icon, color);
        } else if (value > 0) {
            int maxChoice = this.mPoll.getContent().getSettings().getPollmaxchoices();
            // Values count down from the top: with maxChoice 3, a value of 3 gives ic_icon_num1
            // and a value of 1 gives ic_icon_num3.
            int index = maxChoice - value + 1;
            String icon = "ic_icon_num" + index;
            int color = Color.parseColor("#00ff00");
            AppUtils.setImageByName(mActivity, mStatusIcon, icon, color);
        }
    }

    private void setIconStandard(Object object) {
        WSPollAnswer answer = (WSPollAnswer) object;
        int value = answer.getUserPollValue();

        // Any non-zero value, negative ones included, turns the icon green.
        if (value == 0) {
            mStatusIcon.setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.SRC_ATOP);
        } else {
            mStatusIcon.setColorFilter(Color.parseColor("#00ff00"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setItemViewClickListener(final int position) {
        itemView.setOnClickListener(new SwitchClickListener(this, position, 1));
    }

    private void setTitle(Object object) {
        WSPollAnswer answer = (WSPollAnswer) object;
        mTitleTextView.setText(answer.getContent().getTitle());
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        // Exceptions, such as an object that is not a WSPollAnswer, are swallowed, and the row
        // keeps whatever was set before the failure.
        try {
            if (this.mType == 3) {
                setIconPrioritize(object);
            } else {
                setIconStandard(object);
            }
            setTitle(object);

            setItemViewClickListener(position);
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewRecycled() {
        mTitleTextView.setText("");
        // Resets the icon to the same grey used for an unset value.
        mStatusIcon.setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.SRC_ATOP);
    }
}

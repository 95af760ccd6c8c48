/*
 * Binds a system Message into a list row styled from the shared app settings. The constructor
 * finds the message views once. onBindViewHolder paints the layout in the accent color, shows or
 * hides the relative time and sets the system display name. It also renders the message as HTML
 * with link callbacks sent through MultiCallbackRouter, and picks text margins by whether voting
 * is on. The row click goes to a MessageClickListener, and the static forward methods expose the
 * private itemClick and launchHtml to code outside the class.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MultiCallbackRouter;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Message;

import util.date.TimeUtils;
import listeners.MessageClickListener;
import voting.VotingLayoutHelper;
import recycler.BaseViewHolder;

public final class MessageViewHolder5 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.x6";
    private boolean mHasTopMargin = false;
    /**
     * A single shared settings instance. Colors and the display name are read from it on every
     * bind, so setting changes appear at the next bind.
     */
    private DefaultSettings mSettings = DefaultSettings.getInstance();
    private View mMessageLayout;
    private TextView mSysName, mTimeToGo, mMessageText;
    private ImageView mTimeIcon;
    private AdapterClickListener mItemClickListener;

    public MessageViewHolder5(View view, boolean hasTopMargin, AdapterClickListener itemClickListener) {
        super(view);
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mMessageLayout = view.findViewById(WsUtilsViewIds.message_layout);
        mMessageText = view.findViewById(WsUtilsViewIds.message_text);
        mTimeToGo = view.findViewById(WsUtilsViewIds.time_to_go);
        mTimeIcon = view.findViewById(WsUtilsViewIds.clock);
        mSysName = view.findViewById(WsUtilsViewIds.sys_name);
    }

    private void launchHtml(String url) {
        // Casts the row context to AppCompatActivity, so the list must be hosted in one.
        WSFragmentActivity.launchHTMLFromUrl((AppCompatActivity) itemView.getContext(), url);
    }

    private void itemClick(int position, View view) {
        // With no listener, item clicks are dropped.
        if(mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    public static void forwardItemClick(MessageViewHolder5 holder, int position, View view) {
        holder.itemClick(position, view);
    }

    public static void forwardLaunchHtml(MessageViewHolder5 holder, String url) {
        holder.launchHtml(url);
    }

    @Override
    public void onBindViewHolder(Object item, int pos) {
        try {
            Message msg = (Message) item;
            mMessageLayout.setBackgroundColor(mSettings.getSettings().getStyle().getColors().getAccent_color());
            // An empty creation date hides both the time text and the clock icon. The else branch
            // turns them back on, which a recycled row that hid them needs.
            if (msg.getCreated().isEmpty()) {
                mTimeToGo.setVisibility(View.GONE);
                mTimeIcon.setVisibility(View.GONE);
            } else {
                mTimeToGo.setText(TimeUtils.getTimeResolvedString((Activity) itemView.getContext(), msg.getCreated()));
                mTimeToGo.setVisibility(View.VISIBLE);
                mTimeIcon.setVisibility(View.VISIBLE);
                ThemeColorUtils.setIconColor(mTimeIcon, R.drawable.icon_clock);
            }
            AppUtils.setText(mSysName, mSettings.getDisplay_name());
            UrlUtils.setTextViewHTML(
                mMessageText,
                msg.getMessage(),
                new MultiCallbackRouter(this, 1)
            );
            // The cast requires the message text to sit directly in a ConstraintLayout.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) mMessageText.getLayoutParams();
            if (!msg.isVotingEnabled()) {
                // add margin top/bottom to the message if no voting
                int i = AppUtils.convertDpToPixel(20);
                // Example: 20dp becomes the same pixel value for top and bottom, with a 10dp end
                // gap and no start margin.
                layoutParams.setMargins(0, i, AppUtils.convertDpToPixel(10), i);
            } else {
                // Voting rows drop the vertical margins and widen the end margin to 65dp. The
                // voting layout is then built over the same row and given the item listener and
                // position.
                layoutParams.setMargins(0, 0, AppUtils.convertDpToPixel(65), 0);
                VotingLayoutHelper vote = new VotingLayoutHelper(itemView, msg);
                vote.setVotingClickListeners(mItemClickListener, pos);
            }
            itemView.setOnClickListener(new MessageClickListener(pos, 3, this));
        } catch(Exception e) {
            // Any failure is only printed. The margin and tag steps after the try still run.
            e.printStackTrace();
        }
        FilterableAdapter.setMargin((Activity) itemView.getContext(), itemView, mHasTopMargin, pos, 1);
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
    }
}

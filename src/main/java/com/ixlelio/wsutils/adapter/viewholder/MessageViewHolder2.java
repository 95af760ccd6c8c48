/*
 * Binds a Message into a row that shows its HTML text, relative creation time, reply count, the
 * system display name and a cancel button, with icons tinted to the theme. The bound message is
 * kept in mMessage so that the static handleCancelClick can store the message key as dismissed in
 * the default shared preferences and report action 7 to the listener. hasSys reads that flag back.
 * When voting is enabled, the text keeps room on the right and VotingLayoutHelper wires voting
 * clicks to the same listener. Row clicks go to the listener's onItemClick.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import recycler.BaseViewHolder;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Message;
import util.date.TimeUtils;
import voting.VotingLayoutHelper;

public final class MessageViewHolder2 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.t4";

    private TextView mMessageText;
    private TextView mTimeToGo;
    private TextView mSysName;
    private TextView mReplies;
    private ImageView mTimeIcon;
    private ImageView mReplyIcon;
    private ImageView mIconRespond;
    private AdapterClickListener mItemClickListener;
    private boolean mHasTopMargin = false;
    private View mMessageLayout;
    private View mCancelLayout;
    private ImageView mCancelIcon;
    private Message mMessage;
    /**
     * The settings singleton is fetched once, when the holder is created, and reused for every
     * bind.
     */
    private DefaultSettings mSettings = DefaultSettings.getInstance();

    public MessageViewHolder2(View itemView, boolean hasTopMargin, AdapterClickListener itemClickListener) {
        super(itemView);
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;

        mCancelLayout = itemView.findViewById(WsUtilsViewIds.cancel_layout);
        mCancelIcon = itemView.findViewById(WsUtilsViewIds.cancel_icon);
        mMessageLayout = itemView.findViewById(WsUtilsViewIds.message_layout);
        mMessageText = itemView.findViewById(WsUtilsViewIds.message_text);
        mTimeToGo = itemView.findViewById(WsUtilsViewIds.time_to_go);
        mReplies = itemView.findViewById(WsUtilsViewIds.replies);
        mTimeIcon = itemView.findViewById(WsUtilsViewIds.clock);
        mReplyIcon = itemView.findViewById(WsUtilsViewIds.reply_icon);
        mSysName = itemView.findViewById(WsUtilsViewIds.sys_name);
        mIconRespond = itemView.findViewById(WsUtilsViewIds.icon_respond);
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        try {
            final Message message = (Message) object;

            ThemeColorUtils.setIconColor(mReplyIcon, R.drawable.icon_reply);
            ThemeColorUtils.setIconColor(mIconRespond, R.drawable.icon_double_right);

            // The message block always takes the accent color from the settings; a null settings
            // instance throws into the catch here.
            mMessageLayout.setBackgroundColor(mSettings.getSettings().getStyle().getColors().getAccent_color());


            setCancelIconAccordingToColorScheme();


            // Storing the message before the cancel listener is attached matters because
            // handleCancelClick reads mMessage's key when the click arrives.
            mMessage = message;
            mCancelLayout.setOnClickListener(new ViewHolderMultiClickDispatcher(this, position, 1));

            // An empty creation string hides both the time text and its icon. Otherwise the time
            // is resolved against the item view's context, which must be an Activity or the cast
            // throws.
            if (message.getCreated().isEmpty()) {
                mTimeToGo.setVisibility(View.GONE);
                mTimeIcon.setVisibility(View.GONE);
            } else {
                mTimeToGo.setText(TimeUtils.getTimeResolvedString((Activity) itemView.getContext(), message.getCreated()));
                mTimeToGo.setVisibility(View.VISIBLE);
                mTimeIcon.setVisibility(View.VISIBLE);

                ThemeColorUtils.setIconColor(mTimeIcon, R.drawable.icon_clock);
            }

            AppUtils.setText(mSysName, mSettings.getDisplay_name());

            // Links inside the message HTML open through launchHtml.
            UrlUtils.setTextViewHTML(mMessageText,
                    message.getMessage(),
                    url -> launchHtml(url));
            mReplies.setText(String.valueOf(message.getReplies()));

            // Margins are in pixels converted from dp. Without voting they are 20 dp top and
            // bottom and 10 dp right. With voting there is no vertical margin and 65 dp on the
            // right, leaving space for the voting controls.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) mMessageText.getLayoutParams();
            if (!message.isVotingEnabled()) {
                int topBottom = AppUtils.convertDpToPixel(20);
                int rightMargin = AppUtils.convertDpToPixel(10);
                params.setMargins(0, topBottom, rightMargin, topBottom);
            } else {
                params.setMargins(0, 0, AppUtils.convertDpToPixel(65), 0);

                VotingLayoutHelper helper = new VotingLayoutHelper(itemView, message);
                helper.setVotingClickListeners(mItemClickListener, position);
            }

            itemView.setOnClickListener(view -> onItemClick(position, view));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The item view's context is cast to Activity again, so a non-Activity context throws
        // here, outside the try.
        FilterableAdapter.setMargin((Activity) itemView.getContext(), itemView, mHasTopMargin, position, 1);
        itemView.setTag(this);
    }

    /**
     * Static so that code outside the class can act on the holder's private state. With no
     * listener the dismissal is neither saved nor reported. mMessage must already be set by a
     * bind.
     */
    static void handleCancelClick(MessageViewHolder2 holder, int position, View view) {
        if (holder.mItemClickListener != null) {
            saveSysRemoved(holder.itemView.getContext(), holder.mMessage.getMessageKey());
            holder.mItemClickListener.onActionClick(view, 7, position);
        }
    }

    private void onItemClick(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    /**
     * Requires the item view's context to be an AppCompatActivity.
     */
    private void launchHtml(String url) {
        WSFragmentActivity.launchHTMLFromUrl((AppCompatActivity) itemView.getContext(), url);
    }

    /**
     * The tint defaults to the theme background color. WHITE switches it to black and LIGHT to the
     * primary color, while other schemes or null settings keep the default. SRC_ATOP keeps the
     * icon's shape but fills it with the solid color.
     */
    private void setCancelIconAccordingToColorScheme() {
        int color = ThemeColorUtils.getBackgroundColor(itemView.getContext());

        if (mSettings != null) {
            ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();

            AppColors appColors = mSettings.getSettings().getStyle().getColors();

            if (colorScheme.equals(ColorScheme.WHITE)) {
                color = Color.BLACK;
            } else if (colorScheme.equals(ColorScheme.LIGHT)) {
                color = appColors.getPrimary_color();
            }
        }

        Drawable icon = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.icon_cancel_filled, null);

        if (icon != null) {
            try {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                mCancelIcon.setBackground(icon);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The message key itself is the preference key, stored with the value true. apply writes
     * asynchronously.
     */
    private static void saveSysRemoved(Context context, String id) {
        AppUtils.getDefaultSharedPreferences(context).edit().putBoolean(id, true).apply();
    }

    /**
     * Returns true only for keys stored as true; a key never saved defaults to false.
     */
    public static boolean hasSys(Context context, String id) {
        return AppUtils.getDefaultSharedPreferences(context).getBoolean(id, false);
    }
}

/*
 * Binds a Message into a list row. It picks a background color from the message, shows or hides
 * the anonymous-user, time and image areas, sets text margins depending on voting, and wires
 * handlers that report action codes with the row position to the AdapterClickListener. The static
 * handleAction methods are entry points into the private dispatchers, which pass on code 2 or 0.
 * The vote-down lambda reports code 1. onViewRecycled stops a pending Picasso load into the
 * message image.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.MessageReplyAdapter;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.helper.UserRankView;
import com.ixlelio.wsutils.objects.Message;
import com.squareup.picasso.Picasso;
import recycler.BaseViewHolder;
import util.date.TimeUtils;
import app.touch.LoggingLongPressTouchListener;
import voting.VotingLayoutHelper;

public final class MessageViewHolder3 extends BaseViewHolder {

    private final static String TAG = "com.ixlelio.wsutils.adapter.viewholder.u6";

    /**
     * Receives this row's action codes; the dispatchers and the vote-down handler check it for
     * null and then do nothing.
     */
    private AdapterClickListener mItemClickListener;
    /**
     * Shared settings instance read for colors, color scheme and opacity; several bind steps check
     * it for null before use.
     */
    private DefaultSettings mSettings;

    private BaseWSActivity mActivity;

    private View mRootLayout;
    private View mMessageImageLayout;
    private ImageView mMessageImage;
    private RelativeLayout mMessageLayout;
    private TextView mMessageText;
    private TextView mTimeToGo;
    private ImageView mTimeIcon;
    private View mVoteUp;
    private View mVoteDown;
    private LinearLayout mAnonUserLayout;
    private ImageView mUserIcon;
    private TextView mAnonUID;
    private ImageView mMoreIcon;
    private View mReplyLayout;

    /**
     * Screen width in pixels, read once in the constructor and used as the row width when the
     * message has media.
     */
    private int mWidth;
    /**
     * Alpha factor applied to the anonymous-user background color in setAnonUserLayout.
     */
    private float mAlpha = 0.6f;


    /**
     * Handed to FilterableAdapter.setMargin at the end of each bind.
     */
    private boolean mHasTopMargin;

    public MessageViewHolder3(View v, BaseWSActivity activity,
                              boolean hasTopMargin,
                              AdapterClickListener itemClickListener) {

        super(v);
        mActivity = activity;
        mSettings = DefaultSettings.getInstance();
        mItemClickListener = itemClickListener;
        mHasTopMargin = hasTopMargin;

        mRootLayout = v.findViewById(WsUtilsViewIds.root_layout);
        mMessageImageLayout = v.findViewById(WsUtilsViewIds.message_image_layout);
        mMessageImage = v.findViewById(WsUtilsViewIds.message_pic);
        mMessageLayout = v.findViewById(WsUtilsViewIds.reply_header_layout);
        mMessageText = v.findViewById(WsUtilsViewIds.message_header_text);
        mTimeToGo = v.findViewById(WsUtilsViewIds.time_to_go);
        mTimeIcon = v.findViewById(WsUtilsViewIds.clock);
        mVoteUp = v.findViewById(WsUtilsViewIds.vote_up_layout);
        mVoteDown = v.findViewById(WsUtilsViewIds.vote_down_layout);
        mAnonUserLayout = v.findViewById(WsUtilsViewIds.anon_user_layout);
        mUserIcon = v.findViewById(WsUtilsViewIds.user_icon);
        mAnonUID = v.findViewById(WsUtilsViewIds.anon_uid);
        mMoreIcon = v.findViewById(WsUtilsViewIds.more_icon);
        mReplyLayout = v.findViewById(WsUtilsViewIds.reply_layout);


        // The width is read from the default display once per holder, so a holder reused for other
        // rows keeps this value.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
    }

    @Override
    public void onViewRecycled() {
        try {
            // Cancels any Picasso load still aimed at the message image, so a late result is not
            // drawn into a row reused for another message; errors are only printed.
            Picasso.get().cancelRequest(mMessageImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Static entry points used by the click listener classes.
    public static void handleActionTwo(MessageViewHolder3 holder, int position, View view) {
        holder.dispatchActionTwo(position, view);
    }

    public static void handleActionZero(MessageViewHolder3 holder, int position, View view) {
        holder.dispatchActionZero(position, view);
    }

    public static TextView getMessageText(MessageViewHolder3 holder) {
        return holder.mMessageText;
    }

    /**
     * Forwards action 2 to the listener.
     */
    private void dispatchActionTwo(int position, final View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 2, position);
        }
    }

    /**
     * Forwards action 0 to the listener and disables the vote-up button.
     */
    private void dispatchActionZero(int position, final View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 0, position);
            // The button is disabled only when a listener exists, so with a null listener it stays
            // clickable.
            mVoteUp.setEnabled(false);
        }
    }


    /**
     * Colors the anonymous-user strip. The DARK and BLACK schemes use the theme text/icon color at
     * mAlpha as the background, and other schemes use the LighterGrey resource at mAlpha. The ID
     * text always uses the text/icon color. Any exception, such as a null anywhere in the settings
     * chain, is printed and the strip keeps its earlier colors.
     */
    private void setAnonUserLayout() {
        try {
            final ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();

            final AppColors appColors = mSettings.getSettings().getStyle().getColors();
            if (colorScheme.equals(ColorScheme.DARK)) {
                mAnonUserLayout.setBackgroundColor(ColorUtils.adjustAlpha(appColors.getText_icons_color(), mAlpha));
                mAnonUID.setTextColor(appColors.getText_icons_color());
            } else if (colorScheme.equals(ColorScheme.BLACK)) {
                mAnonUserLayout.setBackgroundColor(ColorUtils.adjustAlpha(appColors.getText_icons_color(), mAlpha));
                mAnonUID.setTextColor(appColors.getText_icons_color());
            } else {
                final int lightGray = ResourcesCompat.getColor(mActivity.getResources(), ColorResources.LighterGrey, null);
                mAnonUserLayout.setBackgroundColor(ColorUtils.adjustAlpha(lightGray, mAlpha));
                mAnonUID.setTextColor(appColors.getText_icons_color());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(Object item, int position) {

        // Any exception below stops the bind at that step and is only printed, so the remaining
        // views keep what the previous bind of this reused holder set, including the tag.
        try {
            // The item must be a Message, otherwise the cast throws and the outer catch ends the
            // bind.
            Message message = (Message) item;
            // Default background is black. Color.parseColor throws IllegalArgumentException for a
            // malformed color, which this inner catch handles by falling back to the primary
            // color.
            int textBackgroundColor = Color.BLACK;
            try {
                // An empty color string keeps the black default; a value such as "#FF0000" parses
                // to opaque red.
                if (!message.getColor().isEmpty())
                    textBackgroundColor = Color.parseColor(message.getColor());

            } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                e.printStackTrace();
                if (mSettings != null) {
                    // Without settings, the black default stays even after a parse failure.
                    textBackgroundColor = mSettings.getSettings().getStyle().getColors().getPrimary_color();
                }

            }


            ThemeColorUtils.setIconColor(mMoreIcon, R.drawable.icon_more);

            // Channel type "N" hides the anonymous-user strip; any other value shows it and builds
            // a UserRankView over the row for this message. A null channel type throws here, and
            // the outer catch ends the bind.
            if (message.getChanneltype().equals("N")) {
                mAnonUserLayout.setVisibility(View.GONE);
            } else {
                mAnonUserLayout.setVisibility(View.VISIBLE);
                new UserRankView(itemView, message);
            }

            mMoreIcon.setVisibility(View.VISIBLE);
            // The more icon is made visible on every bind, and its click goes through
            // ViewHolderClickListener2 with this row's position and action 1.
            mMoreIcon.setOnClickListener(new ViewHolderClickListener2(this, position, 1));


            mMessageText.setText(message.getMessage());

            // An empty creation time hides both the clock and the time text, so a reused row shows
            // no stale time.
            if (!message.getCreated().isEmpty()) {
                mTimeToGo.setText(TimeUtils.getTimeResolvedString(mActivity, message.getCreated()));
                mTimeIcon.setVisibility(View.VISIBLE);
                mTimeToGo.setVisibility(View.VISIBLE);
                ThemeColorUtils.setIconColor(mTimeIcon, R.drawable.icon_clock);
            } else {
                mTimeToGo.setVisibility(View.GONE);
                mTimeIcon.setVisibility(View.GONE);
            }


            new VotingLayoutHelper(itemView, message);

            mVoteUp.setOnClickListener(new SwitchingClickListener(this, position, 1));

            // Vote-down reports action code 1 and then disables its own button, but only when a
            // listener is set.
            mVoteDown.setOnClickListener(v -> {

                if (mItemClickListener != null) {
                    mItemClickListener.onActionClick(v, 1, position);
                    mVoteDown.setEnabled(false);
                }
            });

            // The message text's parent must be a RelativeLayout, or this cast throws. With voting
            // off the text gets 10dp top and right margins and a 20dp bottom margin; with voting
            // on it gets only a 65dp right margin.
            RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) mMessageText.getLayoutParams();

            if (!message.isVotingEnabled()) {
                int dp10 = AppUtils.convertDpToPixel(10);
                messageParams.setMargins(0, dp10, dp10, AppUtils.convertDpToPixel(20));
            } else {
                messageParams.setMargins(0, 0, AppUtils.convertDpToPixel(65), 0);
            }

            mMessageText.setLayoutParams(messageParams);

            setAnonUserLayout();

            if (!message.getMedia().isEmpty()) {
                // Media rows get a fixed height from list_item_200dp and the width stored in
                // mWidth. The root's params must be RecyclerView.LayoutParams, or the cast throws.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mRootLayout.getLayoutParams();
                params.height = (int) mActivity.getResources().getDimension(R.dimen.list_item_200dp);
                params.width = mWidth;
                mRootLayout.setLayoutParams(params);
                mMessageImageLayout.setVisibility(View.VISIBLE);
                // The message area is made transparent here, while text-only rows get a colored
                // background in the other branch.
                mMessageLayout.setBackgroundColor(Color.TRANSPARENT);

                // The image load reports its outcome to an ImageLoadCallback6 built with this
                // holder.
                AppUtils.loadImageWithErrorHandling(mActivity, mMessageImage, message.getMedia(), new ImageLoadCallback6(this));

                // The long-press touch handler on the image area gets the listener and this row's
                // position.
                mMessageImageLayout.setOnTouchListener(new LoggingLongPressTouchListener(mItemClickListener, position));
            } else {
                // Fresh wrap-content params replace any fixed 200dp height and screen width left
                // by an earlier media bind of this holder.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mRootLayout.setLayoutParams(params);


                RelativeLayout.LayoutParams replyParams = (RelativeLayout.LayoutParams) mReplyLayout.getLayoutParams();
                // Places the reply area below main_message_layout.
                replyParams.addRule(RelativeLayout.BELOW, WsUtilsViewIds.main_message_layout);
                View replyLayout = itemView.findViewById(WsUtilsViewIds.reply_layout);
                replyLayout.setLayoutParams(replyParams);

                mMessageImageLayout.setVisibility(View.GONE);

                int color = textBackgroundColor;

                if (mSettings != null) {
                    // The parsed or fallback color gets the theme opacity; without settings the
                    // color is used unchanged.
                    color = ColorUtils.adjustAlpha(textBackgroundColor, mSettings.getSettings().getStyle().getAppearance().getOpacity());
                }

                mMessageLayout.setBackgroundColor(color);

                // Clears the image touch handler so a reused row that once held media does not
                // keep reacting with an old position.
                mMessageImageLayout.setOnTouchListener(null);
            }


            MessageReplyAdapter.colorizeUserIcon(mUserIcon);

            message.setStatusView(itemView, mMessageLayout);

            mAnonUID.setText(String.valueOf(message.getAnonUID()));

            // The respond area is hidden on every bind of this holder.
            itemView.findViewById(WsUtilsViewIds.respond_layout).setVisibility(View.GONE);


            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

            // Tagging the row view with this holder lets code that has only the view get back to
            // the holder.
            itemView.setTag(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

/*
 * Binds a Reply row: background color, author area, text, relative time, voting controls and
 * margins. onBindViewHolder shows a named-author layout for channel type "N" and an anonymous
 * layout with a rank view for any other type. It relies on setAnonUserLayout and setVotingLayout,
 * and all of them read the DefaultSettings style. Clicks arrive through the static handle methods
 * and go to the optional AdapterClickListener with the bound position and an action code: 0 for
 * vote up, 1 for vote down, 2 for reply and 3 for menu. Errors in binding and in the helpers are
 * logged, not thrown.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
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
import com.ixlelio.wsutils.objects.Reply;

import androidx.core.content.res.ResourcesCompat;
import recycler.BaseViewHolder;
import util.date.TimeUtils;
import voting.VotingLayoutHelper;

public final class ReplyViewHolder2 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.y6";
    private View mReplyLayout;
    private TextView mReplyText;
    private TextView mTimeToGo;
    private TextView mTimeToGoUser;
    private ImageView mTimeIcon;
    private ImageView mTimeIconUser;

    private View mVoteUp;
    private View mVoteDown;

    private ImageView mMoreIcon;

    private LinearLayout mAnonUserLayout;

    private ImageView mUserIcon;

    private ImageView mUserImage;
    private TextView mUser;
    private View mUserLayout;
    private TextView mAnonUID;

    /**
     * Alpha applied to the anonymous-user strip background in setAnonUserLayout.
     */
    private float mAlpha = 0.6f;

    private BaseWSActivity mActivity;
    private DefaultSettings mSettings;
    private AdapterClickListener mItemClickListener;
    private boolean mHasTopMargin;

    public ReplyViewHolder2(View itemView, BaseWSActivity activity, boolean hasTopMargin,
                     AdapterClickListener itemClickListener) {
        super(itemView);
        mActivity = activity;
        mSettings = DefaultSettings.getInstance();
        mItemClickListener = itemClickListener;
        mHasTopMargin = hasTopMargin;

        mReplyLayout = itemView.findViewById(WsUtilsViewIds.reply_layout);
        mReplyText = itemView.findViewById(WsUtilsViewIds.message_text);
        mTimeToGo = itemView.findViewById(WsUtilsViewIds.time_to_go);
        mTimeToGoUser = itemView.findViewById(WsUtilsViewIds.time_to_go_user);
        mTimeIcon = itemView.findViewById(WsUtilsViewIds.clock);
        mTimeIconUser = itemView.findViewById(WsUtilsViewIds.clock_user);
        mVoteUp = itemView.findViewById(WsUtilsViewIds.vote_up_layout);
        mVoteDown = itemView.findViewById(WsUtilsViewIds.vote_down_layout);
        mMoreIcon = itemView.findViewById(WsUtilsViewIds.more_icon);
        mAnonUserLayout = itemView.findViewById(WsUtilsViewIds.anon_user_layout);
        mUserIcon = itemView.findViewById(WsUtilsViewIds.user_icon);
        mUserLayout = itemView.findViewById(WsUtilsViewIds.user_layout);
        mUserImage = itemView.findViewById(WsUtilsViewIds.user_image);
        mAnonUID = itemView.findViewById(WsUtilsViewIds.anon_uid);
        mUser = itemView.findViewById(WsUtilsViewIds.user);

    }

    // Entry points for the click listeners.
    public static void handleVoteUpClick(ReplyViewHolder2 holder, int position, View view) {
        holder.notifyVoteUpClick(position, view);
    }

    public static void handleMenuClick(ReplyViewHolder2 holder, int position, View view) {
        holder.notifyMenuClick(position, view);
    }

    public static void handleReplyClick(ReplyViewHolder2 holder, int position, View view) {
        holder.notifyReplyClick(position, view);
    }

    public static void handleVoteDownClick(ReplyViewHolder2 holder, int position, View view) {
        holder.notifyVoteDownClick(position, view);
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    public void onBindViewHolder(Object object, final int viewType) {
        try {
            Reply reply = (Reply) object;


            // The color starts as black, and an empty color string keeps it black. A string that
            // Color.parseColor rejects falls back to the theme's primary color instead.
            int color = Color.BLACK;

            try {
                if (!reply.getColor().isEmpty()) {
                    color = Color.parseColor(reply.getColor());
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                if (mSettings != null) {
                    color = mSettings.getSettings().getStyle().getColors().getPrimary_color();
                }
            }

            // For "N" the anonymous strip and its time views are hidden and the named user row is
            // filled. A null channel type throws here and skips the rest of the bind.
            if (reply.getChannelType().equals("N")) {
                mAnonUserLayout.setVisibility(View.GONE);
                mTimeToGo.setVisibility(View.GONE);
                mTimeIcon.setVisibility(View.GONE);

                AppUtils.setText(mUser, reply.getUser_From_Screenname());
                Glide.with(itemView.getContext())
                        .load(reply.getUserImage())
                        .into(mUserImage);
                // Tapping the user image sends action 3 (the author's profile) for this row.
                mUserImage.setOnClickListener(v -> handleMenuClick(this, viewType, v));

                mUserLayout.setVisibility(View.VISIBLE);
            } else {
                mUserLayout.setVisibility(View.GONE);
                mTimeToGo.setVisibility(View.VISIBLE);
                mTimeIcon.setVisibility(View.VISIBLE);

                // For other channel types the anonymous strip is colored, and a UserRankView is
                // built on this row from the reply.
                setAnonUserLayout();

                new UserRankView(itemView, reply);
            }

            ThemeColorUtils.setIconColor(mMoreIcon, R.drawable.icon_more);
            mMoreIcon.setVisibility(View.VISIBLE);
            // The more icon gets a DispatchClickListener3 with the bound position and code 3 on
            // every bind.
            mMoreIcon.setOnClickListener(new DispatchClickListener3(this, viewType, 3));

            mReplyText.setText(reply.getMessage());

            // An empty created string hides the clock and time text. Otherwise the anonymous and
            // the named time views get the same relative string from TimeUtils.
            if (reply.getCreated().isEmpty()) {
                mTimeToGo.setVisibility(View.GONE);
                mTimeIcon.setVisibility(View.GONE);
            } else {
                mTimeToGo.setText(TimeUtils.getTimeResolvedString(mActivity, reply.getCreated()));
                mTimeToGoUser.setText(TimeUtils.getTimeResolvedString(mActivity, reply.getCreated()));
                ThemeColorUtils.setIconColor(mTimeIcon, R.drawable.icon_clock);
                ThemeColorUtils.setIconColor(mTimeIconUser, R.drawable.icon_clock);
            }

            setVotingLayout(reply, viewType);

            // Opacity is applied after the color is chosen, so a parsed color, black and the theme
            // fallback all get the same theme transparency through adjustAlpha.
            double opacity = mSettings.getSettings().getStyle().getAppearance().getOpacity();
            color = ColorUtils.adjustAlpha(color, opacity);

            mReplyLayout.setBackgroundColor(color);
            reply.setStatusView(itemView, mReplyLayout);

            mAnonUID.setText(String.valueOf(reply.getAnonUID()));

            View mRespondLayout = itemView.findViewById(WsUtilsViewIds.respond_layout);
            // The respond area is looked up and hidden on every bind.
            mRespondLayout.setVisibility(View.GONE);

            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, viewType, 1);


            // The holder is stored as the row's tag so that code holding only the view can reach
            // it.
            itemView.setTag(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyVoteUpClick(int position, View view) {
        if (mItemClickListener != null) {
            // After action 0 is reported, the vote-up view is disabled so later taps on it are
            // ignored. With no listener, nothing is reported and the view stays enabled.
            mItemClickListener.onActionClick(view, 0, position);
            mVoteUp.setEnabled(false);
        }
    }

    private void notifyVoteDownClick(int position, View view) {
        if (mItemClickListener != null) {
            // Same as vote up, but this reports action 1 and disables the vote-down view.
            mItemClickListener.onActionClick(view, 1, position);
            mVoteDown.setEnabled(false);
        }
    }

    private void notifyReplyClick(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 2, position);
        }
    }

    private void notifyMenuClick(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 3, position);
        }
    }

    private void setAnonUserLayout() {
        try {
            mAnonUserLayout.setVisibility(View.VISIBLE);
            ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors appColors = mSettings.getSettings().getStyle().getColors();
            // DARK and BLACK both tint the strip with the text-and-icon color at mAlpha, and other
            // schemes use the LighterGrey resource at mAlpha. The ID text takes the text-and-icon
            // color in every scheme.
            if (colorScheme.equals(ColorScheme.DARK)) {
                mAnonUserLayout.setBackgroundColor(ColorUtils.adjustAlpha(appColors.getText_icons_color(), mAlpha));
                mAnonUID.setTextColor(appColors.getText_icons_color());
            } else if (colorScheme.equals(ColorScheme.BLACK)) {
                mAnonUserLayout.setBackgroundColor(ColorUtils.adjustAlpha(appColors.getText_icons_color(), mAlpha));
                mAnonUID.setTextColor(appColors.getText_icons_color());
            } else {
                mAnonUserLayout.setBackgroundColor(ColorUtils.adjustAlpha(ResourcesCompat.getColor(mActivity.getResources(), ColorResources.LighterGrey, null), mAlpha));
                mAnonUID.setTextColor(appColors.getText_icons_color());
            }

            // The user icon is colored through MessageReplyAdapter.colorizeUserIcon, so anonymous
            // icons here look the same as in that adapter.
            MessageReplyAdapter.colorizeUserIcon(mUserIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVotingLayout(Reply reply, int position) {
        // A new Message carries only the reply's voting flag, vote and score, because
        // VotingLayoutHelper takes a Message.
        Message message = new Message();
        message.setVotingEnabled(reply.isVotingEnabled());
        message.setVote(reply.getVote());
        message.setScore(reply.getScore());

        new VotingLayoutHelper(itemView, message);

        // Vote up gets a ViewHolderPairClickDispatcher with code 1 and vote down a
        // QuadActionClickListener with code 3, each with the bound position.
        mVoteUp.setOnClickListener(new ViewHolderPairClickDispatcher(this, position, 1));
        mVoteDown.setOnClickListener(new QuadActionClickListener(this, position, 3));

        // The cast requires the reply text to sit in a ConstraintLayout. Otherwise
        // ClassCastException reaches the catch in onBindViewHolder, which skips the steps after
        // setVotingLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mReplyText.getLayoutParams();
        // Without voting, the text gets 20dp top and bottom and 10dp on the right. With voting,
        // the vertical margins are cleared and 65dp is kept on the right.
        // AppUtils.convertDpToPixel turns each dp value into pixels.
        if (!reply.isVotingEnabled()) {
            int margin = AppUtils.convertDpToPixel(20);
            int right = AppUtils.convertDpToPixel(10);
            params.setMargins(0, margin, right, margin);
        } else {
            int right = AppUtils.convertDpToPixel(65);
            params.setMargins(0, 0, right, 0);
        }

        mReplyText.setLayoutParams(params);
    }
}

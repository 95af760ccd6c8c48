/*
 * Binds a Reply into a list row with two author styles, voting controls, an optional attached
 * image and a status view. onBindViewHolder first makes visible the views a recycled row may have
 * hidden. It then shows either the named-user block with a Glide-loaded picture for channel type
 * "N", or the anonymous-id block colored by setAnonUserLayout. The private click handlers report
 * to the shared AdapterClickListener with fixed action codes: 0 for up, 1 for down, 2 for reply
 * and 3 for more. The static forward methods expose these handlers to code outside the class.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.MessageReplyAdapter;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.helper.UserRankView;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.Reply;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;
import app.touch.LongPressTouchListener;
import util.date.TimeUtils;
import voting.VotingLayoutHelper;

public final class ReplyViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.w6";
    private DefaultSettings mSettings;
    private BaseWSActivity mActivity;
    private boolean mHasTopMargin;
    private AdapterClickListener mItemClickListener;
    /**
     * Factor passed to ColorUtils.adjustAlpha for the anonymous-id background color.
     */
    private float mAlpha = 0.6f;

    private View mMessageLayout;
    private ImageView mMessageImage, mUserIcon, mUserImage, mTimeIcon, mTimeIconUser, mMoreIcon;
    private TextView mTimeToGo, mTimeToGoUser, mUser, mAnonUID;
    private LinearLayout mAnonUserLayout;
    private View mVoteUp, mVoteDown, mUserLayout, mImageLayout;

    public ReplyViewHolder(View view, BaseWSActivity activity, boolean hasTopMargin, AdapterClickListener clickListener) {
        super(view);
        mActivity = activity;
        mSettings = DefaultSettings.getInstance();
        mItemClickListener = clickListener;
        mHasTopMargin = hasTopMargin;
        mMessageLayout = view.findViewById(WsUtilsViewIds.message_layout);
        mMessageImage = view.findViewById(WsUtilsViewIds.message_pic);
        mTimeToGo = view.findViewById(WsUtilsViewIds.time_to_go);
        mTimeToGoUser = view.findViewById(WsUtilsViewIds.time_to_go_user);
        mVoteUp = view.findViewById(WsUtilsViewIds.vote_up_layout);
        mVoteDown = view.findViewById(WsUtilsViewIds.vote_down_layout);
        mTimeIcon = view.findViewById(WsUtilsViewIds.clock);
        mTimeIconUser = view.findViewById(WsUtilsViewIds.clock_user);
        mAnonUserLayout = view.findViewById(WsUtilsViewIds.anon_user_layout);
        mUserIcon = view.findViewById(WsUtilsViewIds.user_icon);
        mUserLayout = view.findViewById(WsUtilsViewIds.user_layout);
        mUserImage = view.findViewById(WsUtilsViewIds.user_image);
        mUser = view.findViewById(WsUtilsViewIds.user);
        mAnonUID = view.findViewById(WsUtilsViewIds.anon_uid);
        mMoreIcon = view.findViewById(WsUtilsViewIds.more_icon);
        mImageLayout = view.findViewById(WsUtilsViewIds.message_pic_layout);
    }

    /**
     * Action code 3; nothing happens without a listener.
     */
    private void moreClick(int position, View view) {
        if(mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 3, position);
        }
    }

    /**
     * Action code 2; nothing happens without a listener.
     */
    private void replyClick(int position, View view) {
        if(mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 2, position);
        }
    }

    /**
     * Sends action 0, then disables only the up control. The down control stays enabled, and
     * nothing is disabled when there is no listener.
     */
    private void voteUpClick(int position, View view) {
        if(mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 0, position);
            // disabling voting after a vote
            mVoteUp.setEnabled(false);
        }
    }

    /**
     * Sends action 1, then disables only the down control, leaving the up control as it was.
     */
    private void voteDownClick(int position, View view) {
        if(mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 1, position);
            // disabling voting after a vote
            mVoteDown.setEnabled(false);
        }
    }

    private void setAnonUserLayout() {
        try {
            // DARK and BLACK use the theme's text/icon color, faded by mAlpha, for the background.
            // Every other scheme uses a fixed lighter grey resource, faded the same way. The id
            // text takes the text/icon color in all three branches. Any failure, such as missing
            // settings, is printed and leaves the previous colors in place.
            ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors colors = mSettings.getSettings().getStyle().getColors();
            if (colorScheme.equals(ColorScheme.DARK)) {
                mAnonUserLayout.setBackgroundColor(ColorUtils.adjustAlpha(colors.getText_icons_color(), mAlpha));
                mAnonUID.setTextColor(colors.getText_icons_color());
            } else if (colorScheme.equals(ColorScheme.BLACK)) {
                mAnonUserLayout.setBackgroundColor(ColorUtils.adjustAlpha(colors.getText_icons_color(), mAlpha));
                mAnonUID.setTextColor(colors.getText_icons_color());
            } else {
                // Resolved with a null theme, so the plain resource value is used.
                int color = ResourcesCompat.getColor(mActivity.getResources(), ColorResources.LighterGrey, null);
                mAnonUserLayout.setBackgroundColor(ColorUtils.adjustAlpha(color, mAlpha));
                mAnonUID.setTextColor(colors.getText_icons_color());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the voting fields of the reply into a new Message, since VotingLayoutHelper
     * takes a Message. The up and down controls then get listeners carrying the row position with
     * codes 1 and 2.
     */
    private void setVotingLayout(Reply reply, int position) {
        Message message = new Message();
        message.setVotingEnabled(reply.isVotingEnabled());
        message.setVote(reply.getVote());
        message.setScore(reply.getScore());
        VotingLayoutHelper votingLayoutHelper = new VotingLayoutHelper(itemView, message);
        mVoteUp.setOnClickListener(new DualActionClickListener(this, position, 1));
        mVoteDown.setOnClickListener(new ViewHolderClickListener3(this, position, 2));
    }

    public static void forwardVoteUpClick(ReplyViewHolder holder, int position, View view) {
        holder.voteUpClick(position, view);
    }

    public static void forwardMoreClick(ReplyViewHolder holder, int position, View view) {
        holder.moreClick(position, view);
    }

    public static void forwardVoteDownClick(ReplyViewHolder holder, int position, View view) {
        holder.voteDownClick(position, view);
    }

    public static void forwardReplyClick(ReplyViewHolder holder, int position, View view) {
        holder.replyClick(position, view);
    }

    @Override
    public void onBindViewHolder(Object item, int pos) {
        try {
            // A null reply field met in the steps below throws NullPointerException, which is
            // caught at the end and skips all remaining steps of this bind.
            Reply reply = (Reply) item;
            ThemeColorUtils.setIconColor(mMoreIcon, R.drawable.icon_more);
            // Reset to visible first, because recycled rows may have hidden them.
            mAnonUserLayout.setVisibility(View.VISIBLE);
            mTimeToGo.setVisibility(View.VISIBLE);
            mTimeIcon.setVisibility(View.VISIBLE);
            // "N" channels show the sender's name and image instead of the anonymous id
            if (reply.getChannelType().equals("N")) {
                // Named-user rows hide the anonymous block and its time views. The named block
                // carries its own time view, filled further down.
                mAnonUserLayout.setVisibility(View.GONE);
                mTimeToGo.setVisibility(View.GONE);
                mTimeIcon.setVisibility(View.GONE);
                AppUtils.setText(mUser, reply.getUser_From_Screenname());
                Glide.with(itemView.getContext()).load(reply.getUserImage()).into(mUserImage);
                // Clicks on the sender picture carry the row position and code 2.
                mUserImage.setOnClickListener(new ViewHolderMultiClickDispatcher(this, pos, 2));
                mUserLayout.setVisibility(View.VISIBLE);
            } else {
                mUserLayout.setVisibility(View.GONE);
                // Anonymous rows recolor the id block on every bind, so a scheme change applies to
                // recycled rows too.
                setAnonUserLayout();
                new UserRankView(itemView, reply);
            }
            MessageReplyAdapter.colorizeUserIcon(mUserIcon);
            mAnonUID.setText(String.valueOf(reply.getAnonUID()));

            // Called for every reply, even with empty media. The branch below only decides whether
            // the image area reacts to long presses and how faded it looks.
            AppUtils.loadImageWithErrorHandling(mActivity, mMessageImage, reply.getMedia(), new PlaceholderImageCallback(this));
            // With media, the image area accepts long presses, is drawn at 0.8 alpha and shows the
            // press hint. Without media, the touch listener is removed so a recycled row stops
            // reacting, the area fades to 0.2 and it shows the loading-error text.
            if (!reply.getMedia().isEmpty()) {
                mImageLayout.setOnTouchListener(new LongPressTouchListener(mItemClickListener, pos));
                mImageLayout.setAlpha(0.8f);
                ((TextView) itemView.findViewById(WsUtilsViewIds.pic_info)).setText(StringResources.message_image_press);
            } else {
                mImageLayout.setOnTouchListener(null);
                mImageLayout.setAlpha(0.2f);
                ((TextView) itemView.findViewById(WsUtilsViewIds.pic_info)).setText(StringResources.message_image_error_loading);
            }
            // The empty-date branch hides the views; they are reset to visible at the start of
            // the bind.
            if (reply.getCreated().isEmpty()) {
                mTimeToGo.setVisibility(View.GONE);
                mTimeIcon.setVisibility(View.GONE);
            } else {
                // The same relative time fills both the anonymous and the named-user time views,
                // since either block may be the one shown.
                mTimeToGo.setText(TimeUtils.getTimeResolvedString(mActivity, reply.getCreated()));
                mTimeToGoUser.setText(TimeUtils.getTimeResolvedString(mActivity, reply.getCreated()));
                ThemeColorUtils.setIconColor(mTimeIcon, R.drawable.icon_clock);
                ThemeColorUtils.setIconColor(mTimeIconUser, R.drawable.icon_clock);
            }
            setVotingLayout(reply, pos);
            // Made visible on every bind, so a recycled row that hid it shows it again.
            mMoreIcon.setVisibility(View.VISIBLE);
            mMoreIcon.setOnClickListener(new DispatchClickListener(this, pos, 2));
            // set status view
            reply.setStatusView(itemView, mMessageLayout);
            // The respond area is hidden on every reply row.
            itemView.findViewById(WsUtilsViewIds.respond_layout).setVisibility(View.GONE);
            FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, pos, 1);
            itemView.setTag(this);
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled() {
        try {
            // Cancels any Picasso request still aimed at the message image, so a recycled row does
            // not later receive this reply's picture.
            Picasso.get().cancelRequest(mMessageImage);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}

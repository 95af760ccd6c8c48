/*
 * Binds a Message into a list row, showing an image with rounded corners, the time since it was
 * created, a reply count, an owner marker, either user details or a rank view, and voting
 * controls. The constructor looks up the views once. onBindViewHolder reinstalls every listener on
 * each bind, because each listener captures the current position. Clicks reach the
 * AdapterClickListener as onItemClick for the row, action code 2 for the more icon and action code
 * 3 through dispatchRespondClick. onViewRecycled clears the Glide request on the message image.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.UserRankView;
import com.ixlelio.wsutils.objects.Message;

import recycler.BaseViewHolder;
import util.date.TimeUtils;
import app.touch.LongPressTouchListener;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import voting.VotingLayoutHelper;

public final class MessageViewHolder extends BaseViewHolder {

    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.r4";
    private ImageView mMessageImage;
    private TextView mTimeToGo;
    private ImageView mTimeIcon;
    private TextView mReplies;
    private ImageView mReplyIcon;
    private ImageView mMoreIcon;
    private RelativeLayout mMarker;
    private ImageView mIconRespond;
    private View mImageLayout;
    private ImageView mUserImage;
    private TextView mUser;
    private boolean mHasTopMargin;
    /**
     * The settings singleton is read when the holder is built, and the image load below is skipped
     * when it is null.
     */
    private DefaultSettings mSettings = DefaultSettings.getInstance();
    private AdapterClickListener mItemClickListener;

    public MessageViewHolder(View itemView, boolean hasTopMargin, AdapterClickListener itemClickListener) {
        super(itemView);

        mItemClickListener = itemClickListener;
        mHasTopMargin = hasTopMargin;
        mMessageImage = itemView.findViewById(WsUtilsViewIds.message_pic);
        mTimeToGo = itemView.findViewById(WsUtilsViewIds.time_to_go);
        mTimeIcon = itemView.findViewById(WsUtilsViewIds.clock);
        mReplies = itemView.findViewById(WsUtilsViewIds.replies);
        mReplyIcon = itemView.findViewById(WsUtilsViewIds.reply_icon);
        mMoreIcon = itemView.findViewById(WsUtilsViewIds.more_icon);
        mMarker = itemView.findViewById(WsUtilsViewIds.marker);
        mIconRespond = itemView.findViewById(WsUtilsViewIds.icon_respond);
        mImageLayout = itemView.findViewById(WsUtilsViewIds.message_pic_layout);
        mUserImage = itemView.findViewById(WsUtilsViewIds.user_image);
        mUser = itemView.findViewById(WsUtilsViewIds.user);
    }

    /**
     * Static bridge into the private onRespondClick for other classes in the package.
     */
    public static void dispatchRespondClick(MessageViewHolder holder, int position, View view) {
        holder.onRespondClick(position, view);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        // Any exception aborts the rest of the bind and is only printed, so later steps, including
        // the margin and the tag, are then skipped for that row.
        try {
            Message messageObject = (Message) object;

            //colorize icons
            ThemeColorUtils.setIconColor(mReplyIcon, R.drawable.icon_reply);
            ThemeColorUtils.setIconColor(mMoreIcon, R.drawable.icon_more);
            ThemeColorUtils.setIconColor(mIconRespond, R.drawable.icon_double_right);

            // The marker shows only for messages owned by the user; GONE also frees its layout
            // space.
            mMarker.setVisibility(messageObject.isOwned() ? View.VISIBLE : View.GONE);

            // The lambda captures this bind's position, so a recycled row always reports its
            // current position. Action code 2 marks the more icon.
            mMoreIcon.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onActionClick(v, 2, position);
                }
            });

            if (mSettings != null) {
                // The placeholder is a randomly colored drawable derived from the theme's primary
                // color. A failed load shows no_image instead.
                Drawable noimage = ColorUtils.getRandomColoredDrawable(mSettings.getSettings().getStyle().getColors().getPrimary_color());

                Glide.with(this.itemView.getContext())
                        .load(messageObject.getMedia())
                        .transform(new RoundedCorners(50))
                        .placeholder(noimage)
                        .error(R.drawable.no_image)
                        .into(mMessageImage);
            }

            // getMedia must not be null, or the NullPointerException falls to the outer catch.
            // When there is media, a long-press listener is added and the layout is drawn at 0.8
            // opacity.
            if (!messageObject.getMedia().isEmpty()) {
                itemView.setOnTouchListener(new LongPressTouchListener(mItemClickListener, position));
                // View.findViewById checks the view itself first, so this returns mImageLayout
                // itself because it carries the same id.
                mImageLayout.findViewById(WsUtilsViewIds.message_pic_layout).setAlpha(0.8F);
                ((TextView) itemView.findViewById(WsUtilsViewIds.pic_info)).setText(StringResources.message_image_press);
            } else {
                // The touch listener is cleared so that a recycled row without media does not keep
                // the long press from an earlier message.
                itemView.setOnTouchListener(null);
                mImageLayout.findViewById(WsUtilsViewIds.message_pic_layout).setAlpha(0.2F);
                ((TextView) itemView.findViewById(WsUtilsViewIds.pic_info)).setText(StringResources.message_image_error_loading);
            }

            // An empty creation time hides both the time text and its clock icon instead of
            // showing a blank value.
            if (messageObject.getCreated().isEmpty()){
                mTimeToGo.setVisibility(View.GONE);
                mTimeIcon.setVisibility(View.GONE);
            } else {
                // The item's context must be an Activity, or the cast throws and the rest of the
                // bind is skipped.
                mTimeToGo.setText(TimeUtils.getTimeResolvedString((Activity)itemView.getContext(), messageObject.getCreated()));
                mTimeToGo.setVisibility(View.VISIBLE);
                mTimeIcon.setVisibility(View.VISIBLE);
                ThemeColorUtils.setIconColor(mTimeIcon, R.drawable.icon_clock);
            }
            // Converting the count to a String keeps setText from reading a number as a string
            // resource id.
            mReplies.setText(String.valueOf(messageObject.getReplies()));

            itemView.setOnClickListener(v ->
            {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            });

            // Only channel type "N" shows the sender's screen name and image. Other types hide
            // them and show a rank view in their place.
            if (messageObject.getChanneltype().equals("N")) {
                AppUtils.setText(mUser, messageObject.getUser_From_Screenname());

                Glide.with(itemView.getContext())
                        .load(messageObject.getUserImage())
                        .into(mUserImage);

                // Type 0 selects the handler that ViewHolderClickListener2 runs for the user
                // image.
                mUserImage.setOnClickListener(new ViewHolderClickListener2(this, position, 0));
                mUserImage.setVisibility(View.VISIBLE);
            } else {
                mUserImage.setVisibility(View.GONE);
                mUser.setVisibility(View.GONE);

                // The UserRankView is built only for its effect on itemView, and the instance is
                // not kept.
                new UserRankView(itemView, messageObject);
            }

            // The voting helper is rebuilt on each bind so its click listeners carry the current
            // position.
            new VotingLayoutHelper(itemView, messageObject).setVotingClickListeners(mItemClickListener, position);

            FilterableAdapter.setMargin((Activity) itemView.getContext(), itemView, mHasTopMargin, position, 1);
            itemView.setTag(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action code 3 tells the listener that the respond control was clicked.
     */
    private void onRespondClick(int position, View view){
        if (mItemClickListener != null) {
            mItemClickListener.onActionClick(view, 3, position);
        }
    }

    @Override
    public void onViewRecycled() {
        try {
            // Clearing the Glide request stops an unfinished load from landing in a row that has
            // been reused.
            Glide.with(itemView.getContext()).clear(mMessageImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Binds a Message to a chat-style row: a background coloured from the message and the opacity
 * setting, the text with a reply count, an optional relative time, an owner marker, and either the
 * sender's name and picture or a rank view. Click listener classes call the public static dispatch
 * methods, which map to onItemClick or to onActionClick with action 2 or 3 and the bound position,
 * all on one AdapterClickListener. When voting is enabled, a VotingLayoutHelper is built on each
 * bind and wired to the same listener. onViewRecycled drops that helper and clears the reply
 * count.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.UserRankView;
import com.ixlelio.wsutils.objects.Message;

import util.date.TimeUtils;
import recycler.BaseViewHolder;
import voting.VotingLayoutHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class MessageViewHolder4 extends BaseViewHolder {
   private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.w4";
   private boolean mHasTopMargin;
   private View mMessageLayout;
   private TextView mMessageText;
   private TextView mTimeToGo;
   private TextView mReplies;
   private RelativeLayout mMarker;
   private ImageView mReplyIcon;
   private ImageView mMoreIcon;
   private ImageView mTimeIcon;
   private ImageView mIconRespond;
   private ImageView mUserImage;
   private TextView mUser;
   /**
    * Taken from the singleton once at construction; when it is null, the colour fallback uses
    * black and the opacity step is skipped.
    */
   private DefaultSettings mSettings;
   /**
    * The click handlers in this class do nothing when it is null.
    */
   private AdapterClickListener mItemClickListener;
   /**
    * Built on each bind that has voting enabled and cleared in onViewRecycled.
    */
   private VotingLayoutHelper messageVoteLayout;

   public MessageViewHolder4(View view, boolean hasTopMargin, AdapterClickListener listener) {
      super(view);
      this.mItemClickListener = listener;
      this.mHasTopMargin = hasTopMargin;
      this.mSettings = DefaultSettings.getInstance();
      this.mMessageLayout = view.findViewById(WsUtilsViewIds.message_layout);
      this.mMessageText = view.findViewById(WsUtilsViewIds.message_text);
      this.mTimeToGo = view.findViewById(WsUtilsViewIds.time_to_go);
      this.mReplies = view.findViewById(WsUtilsViewIds.replies);
      this.mTimeIcon =  view.findViewById(WsUtilsViewIds.clock);
      this.mReplyIcon =  view.findViewById(WsUtilsViewIds.reply_icon);
      this.mMoreIcon = view.findViewById(WsUtilsViewIds.more_icon);
      this.mMarker = view.findViewById(WsUtilsViewIds.marker);
      this.mIconRespond = view.findViewById(WsUtilsViewIds.icon_respond);
      this.mUserImage = view.findViewById(WsUtilsViewIds.user_image);
      this.mUser = view.findViewById(WsUtilsViewIds.user);
   }

   // Entry points used by the shared click listener classes.
   public static void dispatchRowClick(MessageViewHolder4 holder, int position, View view) {
      // Row taps end in onItemClick, while the other two forwarders report action ids 2 and 3;
      // dispatchItemClick, despite its name, reports action 3 rather than an item click.
      holder.handleItemClick(position, view);
   }

   public static void dispatchActionTwoClick(MessageViewHolder4 holder, int position, View view) {
      holder.handleActionTwo(position, view);
   }

   public static void dispatchItemClick(MessageViewHolder4 holder, int position, View view) {
      holder.handleActionThree(position, view);
   }

   /**
    * Action 3 is what a tap on the user image produces, through ViewHolderClickListener3 with kind
    * 0 and dispatchItemClick.
    */
   private void handleActionThree(int position, View view) {
      if (this.mItemClickListener != null) {
         this.mItemClickListener.onActionClick(view, 3, position);
      }

   }

   private void handleActionTwo(int position, View view) {
      if (this.mItemClickListener != null) {
         this.mItemClickListener.onActionClick(view, 2, position);
      }

   }

   private void handleItemClick(int position, View view) {
      if (this.mItemClickListener != null) {
         this.mItemClickListener.onItemClick(view, position);
      }

   }

   @Override
   public void onBindViewHolder(Object object, int position) {
      try {

         // The cast is inside the outer try, so a non-Message object is only logged and leaves the
         // row unbound.
         Message message = (Message)object;
         int messageColor;
         // An empty colour gives black; a colour string that fails with IndexOutOfBoundsException
         // or IllegalArgumentException falls back to the theme primary colour.
         try {
            if (!message.getColor().isEmpty()) {
               messageColor = Color.parseColor(message.getColor());
            } else {
               messageColor = Color.BLACK;
            }
         } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            e.printStackTrace();
            if (this.mSettings != null) {
               messageColor = this.mSettings.getSettings().getStyle().getColors().getPrimary_color();
            } else {
               messageColor = Color.BLACK;
            }
         }

         // Icons are re-tinted from the theme on every bind.
         ThemeColorUtils.setIconColor(this.mReplyIcon, R.drawable.icon_reply);
         ThemeColorUtils.setIconColor(this.mMoreIcon, R.drawable.icon_more);
         ThemeColorUtils.setIconColor(this.mIconRespond, R.drawable.icon_double_right);
         // The owner marker shows only for messages that isOwned reports as owned, and is GONE
         // otherwise.
         this.mMarker.setVisibility(message.isOwned() ? View.VISIBLE : View.GONE);

         // Fresh listeners on each bind carry this position for the row (kind 1) and the more icon
         // (kind 0).
         itemView.setOnClickListener(new DispatchClickListener(this, position, 1));

         this.mMoreIcon.setVisibility(View.VISIBLE);
         this.mMoreIcon.setOnClickListener(new DualActionClickListener(this, position, 0));

         // Opacity from the style settings is applied to whichever colour was picked above,
         // including the fallbacks.
         if (this.mSettings != null) {
            messageColor = ColorUtils.adjustAlpha(messageColor, this.mSettings.getSettings().getStyle().getAppearance().getOpacity());
         }

         this.mMessageLayout.setBackgroundColor(messageColor);
         // Without a creation time, both the time text and the clock icon are GONE; otherwise both
         // are shown and the clock is re-tinted.
         if (message.getCreated().isEmpty()) {
            this.mTimeToGo.setVisibility(View.GONE);
            mTimeIcon.setVisibility(View.GONE);
         } else {
            // Casting the context to Activity throws ClassCastException if the row was inflated
            // with a non-Activity context; the outer catch then skips the rest of the bind.
            this.mTimeToGo.setText(TimeUtils.getTimeResolvedString((Activity) itemView.getContext(), message.getCreated()));
            this.mTimeToGo.setVisibility(View.VISIBLE);
            this.mTimeIcon.setVisibility(View.VISIBLE);
            ThemeColorUtils.setIconColor(this.mTimeIcon, R.drawable.icon_clock);
         }

         this.mMessageText.setText(message.getMessage());
         // String.valueOf shows the count as digits, so 3 replies becomes "3"; onViewRecycled
         // blanks it.
         this.mReplies.setText(String.valueOf(message.getReplies()));
         // The message text must be a ConstraintLayout child, or this cast fails and the outer
         // catch ends the bind.
         ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams)this.mMessageText.getLayoutParams();

         int pixel;
         // Without voting, the text gets 20 dp above and below and 10 dp on the right. With
         // voting, the vertical margins drop to 0, the right margin grows to 65 dp, and a new
         // VotingLayoutHelper is wired to the listener and position.
         if (!message.isVotingEnabled()) {
            int margin = AppUtils.convertDpToPixel(20);
            pixel = AppUtils.convertDpToPixel(10);
            params.setMargins(0, margin, pixel, margin);
         } else {
            params.setMargins(0, 0, AppUtils.convertDpToPixel(65), 0);
            this.messageVoteLayout = new VotingLayoutHelper(this.itemView, message);
            this.messageVoteLayout.setVotingClickListeners(this.mItemClickListener, position);
         }

         // The params object belongs to the view, but setLayoutParams is still needed to request a
         // new layout pass with the changed margins.
         this.mMessageText.setLayoutParams(params);
         // This overload takes no explicit top margin value, unlike the call in the content
         // holders.
         FilterableAdapter.setMargin((Activity) itemView.getContext(), this.itemView, this.mHasTopMargin, position, 1);
         // Channel type N shows the sender's name and a picture loaded with Glide, and tapping the
         // picture reports action 3. Other types hide both and build a UserRankView on the row,
         // whose object is not kept.
         if (message.getChanneltype().equals("N")) {
            AppUtils.setText(this.mUser, message.getUser_From_Screenname());
            Glide.with(this.itemView.getContext()).load(message.getUserImage()).into(this.mUserImage);
            this.mUserImage.setOnClickListener(new ViewHolderClickListener3(this, position, 0));
            this.mUserImage.setVisibility(View.VISIBLE);
         } else {
            this.mUserImage.setVisibility(View.GONE);
            this.mUser.setVisibility(View.GONE);
            new UserRankView(this.itemView, message);
         }

         // The tag is the holder, and it is set only when no step above threw.
         this.itemView.setTag(this);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onViewRecycled() {
      // Clears the reply count and drops the voting helper, so the recycled holder keeps neither
      // until its next bind.
      this.mReplies.setText("");
      this.messageVoteLayout = null;
   }
}

/*
 * Binds a Content contact entry to a list row: title, subtitle, a rounded image, and phone and
 * mail buttons that appear only when the entry holds a usable number or address. Button and row
 * listeners live in separate classes and call back in through the public static dispatch methods,
 * which forward to private handlers. A mail tap spins the mail button, calls the entry's
 * sendEmail, then rotates the button back after a delay. A phone tap tilts the phone button,
 * rotates it back and only then places the call. Rows of type persons_list act as one clickable
 * item instead of showing the buttons.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ChatDeleteListener;
import com.ixlelio.gntutils.ContentActionClickListener;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

import recycler.BaseViewHolder;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public final class ContactViewHolder extends BaseViewHolder {
   private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.w0";
   private Button mButtonMail;
   private Button mButtonPhone;
   private View mContainer;
   private ImageView mImage;
   private ImageView mImageBackground;
   private TextView mSubTitle;
   /**
    * Used for tinting, image loading, margins and the mail and phone actions; callPhone skips the
    * call when it is null.
    */
   private BaseWSActivity mActivity;
   private TextView mTitle;
   /**
    * mHasTopMargin and mTopMargin are handed unchanged to FilterableAdapter.setMargin on every
    * bind, together with the row position.
    */
   private boolean mHasTopMargin;
   private int mTopMargin;
   /**
    * Receives row clicks for persons_list entries; when it is null such clicks do nothing.
    */
   private ItemActionListener2 mItemClickListener;

   public ContactViewHolder(View view, BaseWSActivity activity, boolean hasTopMargin, int topMargin, ItemActionListener2 listener) {
      super(view);
      this.mActivity = activity;
      this.mHasTopMargin = hasTopMargin;
      this.mTopMargin = topMargin;
      this.mItemClickListener = listener;
      this.mTitle =  view.findViewById(WsUtilsViewIds.title);
      this.mSubTitle =  view.findViewById(WsUtilsViewIds.sub_title);
      this.mImage = view.findViewById(WsUtilsViewIds.image);
      this.mImageBackground = view.findViewById(WsUtilsViewIds.image_background);
      this.mContainer = view.findViewById(WsUtilsViewIds.container_layout);
      this.mButtonPhone = view.findViewById(WsUtilsViewIds.button_phone);
      this.mButtonMail = view.findViewById(WsUtilsViewIds.button_mail);
   }

   // Entry points used by the shared listener and callback classes.
   public static void dispatchItemClick(ContactViewHolder holder, int position, View view) {
      // The handlers are private, so listener classes in this package reach them only through
      // these static forwarders; each one just calls the matching instance method.
      holder.handleItemClick(position, view);
   }

   public static void dispatchMailClick(ContactViewHolder holder, Content content, View view) {
      holder.onMailClick(content, view);
   }

   public static void dispatchCallPhone(ContactViewHolder holder, Content content) {
      holder.callPhone(content);
   }

   public static void dispatchMailRotateEnd(ContactViewHolder holder) {
      holder.onMailRotateEnd();
   }

   public static void dispatchSendMail(ContactViewHolder holder, Content content) {
      holder.sendMail(content);
   }

   public static void dispatchPhoneClick(ContactViewHolder holder, Content content, View view) {
      holder.onPhoneClick(content, view);
   }

   private void callPhone(Content content) {
      if (this.mActivity != null) {
         content.makePhoneCall(this.mActivity);
      }

   }

   /**
    * Forwards the clicked view and the position the dispatcher passes in to the item listener;
    * nothing happens when no listener was given.
    */
   private void handleItemClick(int position, View view) {
      if (this.mItemClickListener != null) {
         this.mItemClickListener.onItemClick(view, position);
      }

   }

   private void onMailClick(Content content, View view) {
      // Mail is sent only after the 360-degree rotation ends.
      Animations.rotateAnimation(this.mButtonMail, 360, () -> sendMail(content));
   }

   /**
    * Turns the mail button back to 0 degrees after its 360-degree spin; sendMail schedules this
    * 5000 ms after calling sendEmail.
    */
   private void onMailRotateEnd() {
      Animations.rotateAnimation(this.mButtonMail, 0);
   }

   /**
    * Second stage of a phone tap: rotates the phone button back to 0 inside the interaction
    * layout, and the call is placed only when that animation ends.
    */
   private void onPhoneAnimationEnd(Content content) {
      Animations.rotateAnimation((ViewGroup)this.itemView.findViewById(WsUtilsViewIds.interaction_layout), this.mButtonPhone, 0, () -> callPhone(content));
   }

   /**
    * First stage: tilts the phone button to 55 degrees, and its end callback starts
    * onPhoneAnimationEnd, so each tap runs two animations before callPhone.
    */
   private void onPhoneClick(Content content, View view) {
      ContactViewHolder holder = this;
      Animations.rotateAnimation((ViewGroup)this.itemView.findViewById(WsUtilsViewIds.interaction_layout), this.mButtonPhone, 55, () -> holder.onPhoneAnimationEnd(content));
   }

   /**
    * Calls sendEmail first, then posts onMailRotateEnd 5000 ms later on a Handler bound to the
    * calling thread's Looper.
    */
   private void sendMail(Content content) {
      content.sendEmail(this.mActivity, "", "");

      // new Handler() throws a RuntimeException on a thread without a Looper; the catch only logs
      // it, so the button then keeps its 360-degree rotation.
      try {
         (new Handler()).postDelayed(() -> onMailRotateEnd(), 5000L);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Shows the mail button and gives it a listener built with kind 2, this holder and the entry;
    * the listener is replaced on every bind so a reused row never acts on an earlier entry.
    */
   private void setMail(Content content) {
      this.mButtonMail.setVisibility(View.VISIBLE);
      this.mButtonMail.setOnClickListener(new ChatDeleteListener(2, this, content));
   }

   /**
    * Shows the phone button with a listener built with kind 1, this holder and the entry, replaced
    * on every bind like the mail listener.
    */
   private void setPhoneNumber(Content content) {
      this.mButtonPhone.setVisibility(View.VISIBLE);
      this.mButtonPhone.setOnClickListener(new ContentActionClickListener(1, this, content));
   }

   @Override
   public void onBindViewHolder(Object object, final int position) {
      // The adapter must pass a Content; any other object throws ClassCastException here, before
      // the try block, so it is not caught.
      Content content = (Content)object;

      try {
         // The phone button needs a non-empty number that PhoneNumberUtils.isGlobalPhoneNumber
         // accepts; otherwise it is set GONE, which also hides a button left visible by an earlier
         // bind of this reused holder.
         if (!content.getPhoneNumber().isEmpty() && PhoneNumberUtils.isGlobalPhoneNumber(content.getPhoneNumber())) {
            this.setPhoneNumber(content);
         } else {
            this.mButtonPhone.setVisibility(View.GONE);
         }

         // Any non-empty address shows the mail button; unlike the phone number, it gets no format
         // check.
         if (!content.getEMail().isEmpty()) {
            this.setMail(content);
         } else {
            this.mButtonMail.setVisibility(View.GONE);
         }

         View icon;
         View layout;
         // persons_list rows get a click dispatcher on the whole row, the interaction layout turns
         // INVISIBLE (keeping its space, unlike GONE) and the next arrow is shown and tinted;
         // other types show the buttons and hide the arrow.
         if (content.getType().equals("persons_list")) {
            this.itemView.setOnClickListener(new ClickDispatcher(this, position, 0));
            layout = this.itemView.findViewById(WsUtilsViewIds.interaction_layout);

            layout.setVisibility(View.INVISIBLE);

            icon = this.itemView.findViewById(WsUtilsViewIds.icon_next);
            icon.setVisibility(View.VISIBLE);
            // Looks the same icon_next view up again, typed as ImageView for the tint call.
            ImageView iconView =  this.itemView.findViewById(WsUtilsViewIds.icon_next);

            ThemeColorUtils.setIconColor(this.mActivity, iconView);
         } else {
            layout = this.itemView.findViewById(WsUtilsViewIds.interaction_layout);
            layout.setVisibility(View.VISIBLE);
            icon = this.itemView.findViewById(WsUtilsViewIds.icon_next);
            icon.setVisibility(View.INVISIBLE);
         }

         AppUtils.setText(this.mTitle, content.getTitle());
         AppUtils.setText(this.mSubTitle, content.getSubtitle());
         // An empty subtitle is set GONE so it takes no space; the else branch restores VISIBLE
         // for a reused holder.
         if (content.getSubtitle().equals("")) {
            this.mSubTitle.setVisibility(View.GONE);
         } else {
            this.mSubTitle.setVisibility(View.VISIBLE);
         }

         if (!content.getImage().isEmpty()) {
            // Loads the image with a corner radius of 50 and margin 0; the callback's handlers are
            // empty, so a failed load leaves the view VISIBLE with whatever the loader put in it.
            AppUtils.loadImageWithLightPlaceholder(this.mActivity, this.mImage, content.getImage(), new RoundedCornersTransformation(50, 0), new ContentImageCallback2(this));
            this.mImage.setVisibility(View.VISIBLE);
         } else {
            this.mImage.setVisibility(View.GONE);
         }

         // Runs inside the try, so an exception in any earlier step skips the margin adjustment
         // for this row.
         FilterableAdapter.setMargin(this.mActivity, this.itemView, this.mHasTopMargin, position, this.mTopMargin, 1);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The tag is set to the entry even when binding failed, so code reading the tag gets the
      // Content rather than the holder.
      this.itemView.setTag(content);
   }

   @Override
   public void onViewRecycled() {
   }

}

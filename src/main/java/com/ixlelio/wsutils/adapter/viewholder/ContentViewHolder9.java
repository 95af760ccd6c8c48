/*
 * Binds a Content entry to a plain text row with a title, an optional subtitle and a right-hand
 * icon, then tints text and icon for the current colour scheme. The row's click listener calls
 * back through the static dispatchItemClick, which forwards the bound position to the item
 * listener. The icon is an arrow for pdfs_list entries and an eye for all others.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.objects.Content;

import recycler.BaseViewHolder;

public final class ContentViewHolder9 extends BaseViewHolder {
   private TextView mTitle;
   private TextView mSubTitle;
   private ImageView mRightIcon;
   private AppCompatActivity mActivity;
   private boolean mHasTopMargin;
   private int mTopMargin;
   /**
    * Package-visible; when it is null, row clicks do nothing.
    */
   ItemActionListener2 mListener;

   public ContentViewHolder9(View view, AppCompatActivity activity, boolean hasTopMargin, int topMargin, ItemActionListener2 listener) {
      super(view);
      this.mListener = listener;
      this.mTitle = view.findViewById(WsUtilsViewIds.title);
      this.mSubTitle = view.findViewById(WsUtilsViewIds.sub_title);
      this.mRightIcon = view.findViewById(WsUtilsViewIds.icon_next);
      this.mHasTopMargin = hasTopMargin;
      this.mTopMargin = topMargin;
      this.mActivity = activity;
   }

   // Entry point used by the shared click listener.
   public static void dispatchItemClick(ContentViewHolder9 holder, int position, View view) {
      holder.handleItemClick(position, view);
   }

   private void handleItemClick(int position, View view) {
      if (this.mListener != null) {
         this.mListener.onItemClick(view, position);
      }

   }

   /**
    * Picks text colours from the DefaultSettings singleton: the BLACK and DARK schemes use the
    * text/icon colour, while WHITE and any other scheme use the primary text colour. For example,
    * DARK fails the first test and then passes !WHITE && DARK, so both labels get the text/icon
    * colour.
    */
   private void setAppearance() {
      DefaultSettings settings = DefaultSettings.getInstance();
      if (settings.getColorScheme().equals(ColorScheme.BLACK)) {
         this.mTitle.setTextColor(settings.getColors().getText_icons_color());
         this.mSubTitle.setTextColor(settings.getColors().getText_icons_color());
      } else if (!settings.getColorScheme().equals(ColorScheme.WHITE) && settings.getColorScheme().equals(ColorScheme.DARK)) {
         this.mTitle.setTextColor(settings.getColors().getText_icons_color());
         this.mSubTitle.setTextColor(settings.getColors().getText_icons_color());
      } else {
         this.mTitle.setTextColor(settings.getColors().getPrimary_text_color());
         this.mSubTitle.setTextColor(settings.getColors().getPrimary_text_color());
      }

      ThemeColorUtils.setIconColor(this.mActivity, this.mRightIcon);
   }

   @Override
   public void onBindViewHolder(Object object, final int position) {
      // Non-Content objects throw ClassCastException here, and nothing in this method catches
      // exceptions.
      Content content = (Content)object;
      this.mTitle.setText(content.getTitle());
      this.mSubTitle.setText(content.getSubtitle());
      if (content.getType().equals("pdfs_list")) {
         this.mRightIcon.setImageResource(R.drawable.ic_icon_next);
      } else {
         this.mRightIcon.setImageResource(R.drawable.ic_icon_eye);
      }

      // Empty subtitles are set GONE; the else branch restores VISIBLE for a reused holder.
      if (content.getSubtitle().equals("")) {
         this.mSubTitle.setVisibility(View.GONE);
      } else {
         this.mSubTitle.setVisibility(View.VISIBLE);
      }
      // A new listener is created on each bind so it carries this bind's position to the click.
      itemView.setOnClickListener(new DispatchClickListener3(this, position, 0));

      FilterableAdapter.setMargin(this.mActivity, this.itemView, this.mHasTopMargin, position, this.mTopMargin, 1);
      // The tag is the holder itself, not the Content as in ContactViewHolder.
      this.itemView.setTag(this);
      // Colours are reapplied on every bind, so a scheme change shows up on rows as they are
      // rebound.
      this.setAppearance();
   }

   @Override
   public void onViewRecycled() {
   }
}

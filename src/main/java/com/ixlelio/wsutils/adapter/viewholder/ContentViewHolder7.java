/*
 * Binds one Content item into a list row and sends taps through a purchase check. Items of type
 * links_list or locations show the foreground image and a visible title. Every other type hides
 * and clears the title and, when an image is set, shows it as a background behind white title
 * text. A tap hands the content to PurchaseChecker, and a PurchaseItemClickCallback forwards the
 * click to the stored listener when the item is purchased or not purchasable. Picasso loads images
 * asynchronously, and recycling cancels the foreground request.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

public final class ContentViewHolder7 extends BaseViewHolder {
	private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.n1";
	private TextView mTitle;
	private TextView mSubTitle;
	private ImageView mImage;
	private ImageView mImageBackground;
	private View mContainer;
	private BaseWSActivity mActivity;
	private ItemActionListener2 mItemClickListener;
	private int mTopMargin;
	private boolean mHasTopMargin;
	private LinearLayout mContentLayout;

	public ContentViewHolder7(View v, BaseWSActivity activity,
			boolean hasTopMargin, int topMargin, ItemActionListener2 itemClickListener) {

		super(v);
		mActivity = activity;
		mHasTopMargin = hasTopMargin;
		mTopMargin = topMargin;
		mItemClickListener = itemClickListener;
		mTitle = v.findViewById(WsUtilsViewIds.title);
		mImage = v.findViewById(WsUtilsViewIds.image);
		mImageBackground = v.findViewById(WsUtilsViewIds.image_background);
		mContainer = v.findViewById(WsUtilsViewIds.container_layout);
	}

	/**
	 * Static accessor that PurchaseItemClickCallback uses to reach the private listener. It may
	 * return null, and callers check for that.
	 */
	public static ItemActionListener2 getItemClickListener(ContentViewHolder7 holder) {
		return holder.mItemClickListener;
	}

	@Override
	public void onBindViewHolder(Object object, int position) {
		final Content content = (Content) object;
		// Any exception during binding is caught below. The row keeps whatever was set before the
		// failure, and the tag at the end is still applied.
		try {
			if (content.getType().equals("links_list")
					|| content.getType().equals("locations")) {
				if (!content.getImage().isEmpty()) {
					mImage.setVisibility(View.VISIBLE);
					mImageBackground.setVisibility(View.GONE);
					Picasso.get().load(content.getImage())
							.into(mImage, null);
				} else {
					mImage.setVisibility(View.GONE);
					mImageBackground.setVisibility(View.GONE);
				}
				AppUtils.setText(mTitle, content.getTitle());
				mTitle.setVisibility(View.VISIBLE);
			} else {
				mImage.setVisibility(View.GONE);
				if (!content.getImage().isEmpty()) {
					// The background image is shown only when an image is set; without one it
					// is hidden.
					mImage.setVisibility(View.GONE);
					mImageBackground.setVisibility(View.VISIBLE);
					mTitle.setTextColor(Color.WHITE);
					Picasso.get().load(content.getImage())
							.into(mImageBackground, null);
				} else {
					mImageBackground.setVisibility(View.GONE);
				}
				AppUtils.setText(mTitle, "");
				mTitle.setVisibility(View.GONE);
			}
			// The lambda captures this bind's content and position, so it is reinstalled on every
			// bind to follow the row through recycling.
			mContainer.setOnClickListener(view -> PurchaseChecker.checkIfPurchased(
					mActivity,
					content,
					false,
					new PurchaseItemClickCallback(ContentViewHolder7.this, view, position)));
			FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position,
					mTopMargin, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The tag is set outside the try, so the Content stays attached to the row even when
		// binding throws.
		itemView.setTag(content);
	}

	@Override
	public void onViewRecycled() {
		try {
			// Cancelling stops a pending load from landing in a view that has since been reused
			// for another item.
			Picasso.get().cancelRequest(mImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Binds an event Content into a list row: title, optional image, a month and day badge, and a
 * subtitle built from the start and end dates and the location name. Screen width is read once in
 * the constructor and used to size the image layout on each bind. A tap goes through a
 * SwitchClickListener of kind 0, which calls dispatchItemClick and then the private handler that
 * gives the listener the position. Binding errors are caught and printed, and recycling cancels
 * any pending Picasso load.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.helper.ContentActions;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import util.date.TimeUtils;
import recycler.BaseViewHolder;

public final class EventViewHolder2 extends BaseViewHolder {
	private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.n2";
	private RelativeLayout mImageLayout;
	private ImageView mImage;
	private TextView mMonth;
	private TextView mDay;
	private TextView mTitle;
	private TextView mSubTitle;
	private int mWidth = 0;
	private int mHeight = 0;
	private BaseWSActivity mActivity;
	private DefaultSettings mSettings;
	boolean mHasTopMargin;
	private ItemActionListener2 mItemClickListener;
	private int mTopMargin;

	public EventViewHolder2(View v, BaseWSActivity activity,
			boolean hasTopMargin, int topMargin, ItemActionListener2 itemClickListener) {
		super(v);
		mActivity = activity;
		mSettings = DefaultSettings.getInstance();
		mHasTopMargin = hasTopMargin;
		mItemClickListener = itemClickListener;
		mTopMargin = topMargin;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mWidth = displayMetrics.widthPixels;
		// The height is half the width, so a 1080 px wide screen gives 540. The bind path sizes
		// the image layout from mWidth alone.
		mHeight = mWidth / 2;
		mImage = v.findViewById(WsUtilsViewIds.image);
		mImageLayout = v.findViewById(WsUtilsViewIds.image_layout);
		mMonth = v.findViewById(WsUtilsViewIds.month);
		mDay = v.findViewById(WsUtilsViewIds.day);
		mTitle = v.findViewById(WsUtilsViewIds.content_title);
		mSubTitle = v.findViewById(WsUtilsViewIds.content_subtitle);
	}

	/**
	 * Static entry for SwitchClickListener, which cannot call the private handler directly.
	 */
	public static void dispatchItemClick(EventViewHolder2 holder, int position, View view) {
		holder.handleItemClick(position, view);
	}

	private void handleItemClick(int position, View view) {
		// Without a listener, the tap does nothing.
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(view, position);
		}
	}

	@Override
	public void onBindViewHolder(Object object, int position) {
		try {
			Content content = (Content) object;
			// Clearing the bitmap first stops a recycled row from showing the previous item's
			// image while the new one loads.
			mImage.setImageBitmap(null);
			AppUtils.setText(mTitle, content.getTitle());

			if (!content.getImage().isEmpty()) {
				mImageLayout.setVisibility(View.VISIBLE);
				Picasso.get().load(content.getImage())
						.into(mImage, null);
			} else {
				mImageLayout.setVisibility(View.GONE);
			}
			ContentActions.setFacebookRatioToListView(mImageLayout, mWidth);
			AppUtils.setText(mMonth, TimeUtils.getMonth(content.getStartdate(), "MMM"));
			AppUtils.setText(mDay, TimeUtils.getDayOfYear(content.getStartdate()));

			// The year prefix, the start year followed by the vertical-bar resource, is added only
			// when isCurrentYear is true for both start and end. Otherwise it stays empty, and a
			// failure while building it is printed and ignored.
			String year = "";
			if (TimeUtils.isCurrentYear(mActivity, content.getStartdate(), "yyyy-MM-dd'T'HH:mm:ss") &&
					TimeUtils.isCurrentYear(
							mActivity, content.getEnddate(), "yyyy-MM-dd'T'HH:mm:ss")) {
				try {
					year = TimeUtils.getYear(content.getStartdate(), "yyyy") + " " +
							mActivity.getResources().getString(StringResources.vertical_bar) + " ";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String subTitleText = "";
			// When the hour difference for end and start is over 24, the subtitle uses the full
			// weekday name and then the location. Otherwise it uses the short weekday plus the
			// HH:mm start time, so a 3-hour event shows weekday, time, dot, location.
			if (TimeUtils.getDiffInHours(mActivity,
					content.getEnddate(), content.getStartdate()) > 24) {
				subTitleText = year + TimeUtils.getDay(content.getStartdate(), "EEEE") +
						" " + mActivity.getResources().getString(StringResources.dot) +
						" " + content.getLocationname();
			} else {
				subTitleText = year + TimeUtils.getDay(content.getStartdate(), "EE") +
						" " + TimeUtils.getTime(content.getStartdate(), "HH:mm") +
						" " + mActivity.getResources().getString(StringResources.dot) +
						" " + content.getLocationname();
			}
			AppUtils.setText(mSubTitle, subTitleText);
			// Kind 0 routes the click to dispatchItemClick on this holder with the bound position.
			itemView.setOnClickListener(new SwitchClickListener(this, position, 0));
			FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position,
					1);
			// Here the tag holds the holder itself, not the Content.
			itemView.setTag(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewRecycled() {
		try {
			Picasso.get().cancelRequest(mImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

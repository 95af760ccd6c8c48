/*
 * Separates RecyclerView items with a colored gap of mHeight pixels. getItemOffsets pushes every
 * item except adapter position 0 down by that height. onDrawOver fills the band just below each
 * child's bottom margin with the divider color, so the band covers the gap reserved above the next
 * item.
 */
package com.ixlelio.gntutils.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.DefaultSettings;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private static final String TAG = "com.ixlelio.gntutils.adapter.h";
	private Drawable mDivider;
	/**
	 * Raw pixels, not dp; 7 unless the three-argument constructor sets another height.
	 */
	private int mHeight = 7;


	public SpacingItemDecoration() {
		DefaultSettings settings = DefaultSettings.getInstance();
		this.mDivider = new ColorDrawable(settings.getSettings().getStyle().getColors().getDivider_color());
	}

	public SpacingItemDecoration(int color) {
		this.mDivider = new ColorDrawable(color);
	}

	public SpacingItemDecoration(int color, int height) {
		this.mDivider = new ColorDrawable(color);
		this.mHeight = height;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// The first item gets no top offset, so no gap sits above the list.
		if (parent.getChildAdapterPosition(view) == 0)
			return;

		outRect.top = mHeight;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + mHeight;

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}


}

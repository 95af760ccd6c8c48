/*
 * Draws a 1 dp line of one color just below each laid-out child of a RecyclerView, spanning the
 * width inside its horizontal padding. It paints in onDrawOver, after the children, and reserves
 * no offsets, so the line lies over whatever follows the child.
 */
package com.ixlelio.gntutils.adapter;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;

public final class ColorDividerDecoration extends RecyclerView.ItemDecoration {

	private static final String TAG = "com.ixlelio.gntutils.adapter.g";
	private Drawable mDivider;


	/**
	 * Takes the divider color from the shared settings; when no settings instance exists, mDivider
	 * is left unset.
	 */
	public ColorDividerDecoration() {
		DefaultSettings settings = DefaultSettings.getInstance();
		if (settings != null)
			this.mDivider = new ColorDrawable(settings.getSettings().getStyle().getColors().getDivider_color());
	}

	public ColorDividerDecoration(int color) {
		this.mDivider = new ColorDrawable(color);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			// Starts after the child's bottom margin, and the 1 dp height is converted to pixels
			// for the screen density.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + AppUtils.convertDpToPixel(1);

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}
}

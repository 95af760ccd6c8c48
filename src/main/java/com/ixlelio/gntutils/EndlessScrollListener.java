/*
 * Drives three hooks that subclasses override from a RecyclerView's scroll events: onLoadMore when
 * the last shown item comes within mVisibleThreshold of the end, onHide and onShow after more than
 * 20 px of scrolling down or up, and enabling a SwipeRefreshLayout only while the list sits at its
 * top. Each onScrolled call first forwards to onScroll and then re-reads the item counts from the
 * layout manager. The flags mLoading and mControlsVisible carry state between calls. After a load
 * request, the item count must grow before onLoadMore can fire again, and resetListener rewinds
 * that gate.
 */
package com.ixlelio.gntutils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

	private static final int HIDE_THRESHOLD = 20;

	private int mScrolledDistance = 0;

	private boolean mControlsVisible = true;

	/**
	 * mPreviousTotal is the item count at which loading last finished; the other three are re-read
	 * on each scroll.
	 */
	private int mPreviousTotal = 0, mFirstVisibleItem, mVisibleItemCount, mTotalItemCount;

	private boolean mLoading = true;

	private int mVisibleThreshold = 5;

	private LinearLayoutManager mLayoutManager;

	private SwipeRefreshLayout mRefreshLayout;
	private int mRefreshTopMargin;
	public static String TAG = "z0";

	public EndlessScrollListener(LinearLayoutManager layoutManager, SwipeRefreshLayout refreshLayout, int topMargin) {
		mFirstVisibleItem = 0;
		mVisibleItemCount = 0;
		mTotalItemCount = 0;
		this.mLayoutManager = layoutManager;
		this.mRefreshLayout = refreshLayout;
		this.mRefreshTopMargin = topMargin;
	}

	public EndlessScrollListener(GridLayoutManager layoutManager, SwipeRefreshLayout refreshLayout, int topMargin) {
		mFirstVisibleItem = 0;
		mVisibleItemCount = 0;
		mTotalItemCount = 0;
		this.mLayoutManager = layoutManager;
		this.mRefreshLayout = refreshLayout;
		this.mRefreshTopMargin = topMargin;
	}

	public EndlessScrollListener(LinearLayoutManager layoutManager, SwipeRefreshLayout refreshLayout) {
		mFirstVisibleItem = 0;
		mVisibleItemCount = 0;
		mTotalItemCount = 0;
		this.mLayoutManager = layoutManager;
		this.mRefreshLayout = refreshLayout;
		mRefreshTopMargin = 0;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		onScroll(recyclerView, dx, dy);
		mVisibleItemCount = recyclerView.getChildCount();
		mTotalItemCount = mLayoutManager.getItemCount();
		mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
		// Loading counts as finished once the item count grows past the last recorded total, and
		// the first scroll with any items clears the initial true state.
		if (mLoading) {
			if (mTotalItemCount > mPreviousTotal) {
				mLoading = false;
				mPreviousTotal = mTotalItemCount;
			}
		}
		// Example: 20 items, 6 shown, first shown at 10, threshold 5: 14 <= 15, so more are
		// requested.
		if (!mLoading && (mTotalItemCount - mVisibleItemCount) <= (mFirstVisibleItem + mVisibleThreshold)) {
			// End has been reached
			onLoadMore();
			mLoading = true;
		}

		if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
			onHide();
			mControlsVisible = false;
			mScrolledDistance = 0;
		} else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
			onShow();
			mControlsVisible = true;
			mScrolledDistance = 0;
		}

		// Only movement toward the opposite state accumulates, so scrolling the other way leaves
		// the distance unchanged.
		if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
			mScrolledDistance += dy;
		}


		if (mRefreshLayout != null) {
			// Example: with a top margin of 56, refresh is enabled only while item 0 is the first
			// shown and its top is below 46.
			if (mLayoutManager.findFirstVisibleItemPosition() == 0 && mLayoutManager.getChildAt(0).getY() > (mRefreshTopMargin - 10))
				mRefreshLayout.setEnabled(true);
			else
				mRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * Current loading more events will be rested
	 */
	public void resetListener() {
		mPreviousTotal = 0;
		mLoading = true;
	}

	public void onLoadMore() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onScroll(RecyclerView recyclerView, int dx, int dy) {

	}
}

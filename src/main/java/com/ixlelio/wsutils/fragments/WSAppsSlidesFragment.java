/*
 * Shows apps fetched through WsApi in a horizontally scrolling grid of two rows, with an empty
 * view and a loading wheel. newInstance stores the menu settings, click listener and top-margin
 * flag before the view exists, and onCreateView builds the view and adapter from them once.
 * onResume asks for apps while the adapter is still empty. mCallback then fills the adapter or
 * shows the empty view, and hides the wheel. Scrolling drives the host activity's action bar and a
 * parallax effect on the visible app images.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.ColorDividerDecoration;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.adapter.AppListAdapter;
import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder6;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.App;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import androidx.collection.ArrayMap;

@SuppressWarnings("TryWithIdenticalCatches")
public class WSAppsSlidesFragment extends WSBaseFragment {
	private static final String TAG = WSAppsSlidesFragment.class.getName();
	private View mView;
	private GNTRecyclerView mRecyclerView;
	private TextView mEmptyView;
	
	private ProgressWheel mLoadingWheel;
	private Menu2 mMenuSettings;
    private DefaultSettings mSettings;
	private String mParentAppId;
	private AppListAdapter mAppAdapter;
	private AppClickListener mOnItemClickListener;
	private boolean mHasTopMargin;

	/**
	 * The parent app id comes from the menu settings when they are set and otherwise falls back to
	 * mParentAppId; the result arrives asynchronously in mCallback.
	 */
	private void getApps() {
		ArrayMap params = new ArrayMap();
		params.put("parent_app_id", (mMenuSettings != null ? mMenuSettings.getParent_app_id() : mParentAppId));
		WsApi.getApps(getContext(), params, mCallback);
	}

	/**
	 * new instance
	 */
	public static WSAppsSlidesFragment newInstance(Menu2 menuSettings, AppClickListener listener, boolean hasTopMargin) {
		// The setters must run before onCreateView, because the adapter is built there from
		// mHasTopMargin and mOnItemClickListener; a later setListener call only changes the field,
		// not an adapter that already exists.
		WSAppsSlidesFragment fragment = new WSAppsSlidesFragment();
		fragment.setMenuSettings(menuSettings);
		fragment.setListener(listener);
		fragment.setHasTopMargin(hasTopMargin);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = DefaultSettings.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// The view is inflated only once; later calls return the cached view, so the adapter
			// and any loaded apps survive view recreation.
			if (mView == null) {
				mView = inflater.inflate(R.layout.fragment_apps_slides, container, false);
				
				// PROGRESSWHEEL
				mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
				
				// RECYCLERVIEW
				mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
				
				// EMPTY VIEW
				mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
				
				// CREATE LAYOUT MANAGER
				GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
				
				// CREATE ADAPTER
				mAppAdapter = new AppListAdapter(mActivity, 0, mHasTopMargin);
				// Items are arranged by a GridLayoutManager with span count 2 and horizontal
				// orientation, which gives two rows scrolling sideways.
				mAppAdapter.setOnItemClickListener(mOnItemClickListener);
				
				// BECAUSE OF TOP BAR
				if (mSettings != null) {
					// The cast relies on the empty view sitting in a RelativeLayout; the margin
					// pushes it below the top bar by the amount the settings give for this
					// activity.
					RelativeLayout.LayoutParams tvlp = (RelativeLayout.LayoutParams)mEmptyView.getLayoutParams();
					tvlp.topMargin = mSettings.getTopMargin(mActivity);
					mEmptyView.setLayoutParams(tvlp);
				}
				
				// ASSIGN TO RECYCLER VIEW
				mRecyclerView.setLayoutManager(layoutManager);
				mRecyclerView.setEmptyView(mEmptyView);
				mRecyclerView.setAdapter(mAppAdapter);
				mRecyclerView.addItemDecoration(new ColorDividerDecoration());
				mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// GridLayoutManager extends LinearLayoutManager, so this cast holds for
						// the manager set above.
						LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
						try {

							// The action bar is shown or hidden from the vertical delta only while
							// the list has at least one child view.
							if (recyclerView.getChildAt(0) != null) {
								mActivity.showHideActionBar(dy);
							}
							
							int first = llm.findFirstVisibleItemPosition();
							int last = llm.findLastVisibleItemPosition();
							// The loop covers first up to first plus the distance between first
							// and last, exclusive; for example, with first 2 and last 5 it visits
							// positions 2, 3 and 4.
							int visibleItems = Math.abs(first-last);
							for (int i=first; i<first+visibleItems; i++) {
								// Only item views tagged with an AppViewHolder6 get the parallax
								// shift. Any exception in this pass is printed, and scrolling
								// carries on.
								if (recyclerView.getLayoutManager().findViewByPosition(i).getTag() instanceof AppViewHolder6) {
									AppViewHolder6 holder = (AppViewHolder6) recyclerView.getLayoutManager().findViewByPosition(i).getTag();
									ThemeColorUtils.setParallaxEffect(holder.mAppImage, dy);	
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
		return mView;
	}

	/**
	 * get app adapter
	 */
	public static AppListAdapter getAppAdapter(WSAppsSlidesFragment that) {
		// Static accessors through which the callback reads the fragment's views and adapter.
		return that.mAppAdapter;
	}

	/**
	 * get empty view
	 */
	public static TextView getEmptyView(WSAppsSlidesFragment that) {
		return that.mEmptyView;
	}

	/**
	 * get loading wheel
	 */
	public static ProgressWheel getLoadingWheel(WSAppsSlidesFragment that) {
		return that.mLoadingWheel;
	}

	/**
	 * get recyclerview
	 */
	public static GNTRecyclerView getRecyclerView(WSAppsSlidesFragment that) {
		return that.mRecyclerView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null before the view is created, so no request goes out then. Once apps
		// are loaded, resuming does not fetch them again.
		if (mAppAdapter != null && mAppAdapter.getItemCount() <= 0) {
			getApps();
		}
	}

	/**
	 * set has top margin
	 */
	public void setHasTopMargin(boolean hasTopMargin) {
		mHasTopMargin = hasTopMargin;
	}

	/**
	 * set listener
	 */
	public void setListener(AppClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * set menu settings
	 */
	public void setMenuSettings(Menu2 menuSettings) {
		mMenuSettings = menuSettings;
	}
	
	/**
	 * Receives the WsApi result; onSuccess casts the plain object to a list of apps without
	 * checking its type.
	 */
	private ThrowableCallback mCallback = new ThrowableCallback() {
		
		@Override
		public void onSuccess(Object o) {
			onSuccess((ArrayList<App>)o);
		}
		
		public void onSuccess(ArrayList<App> list) {
			// A non-empty result replaces the adapter contents (clear, then addAll). An empty
			// result leaves the current items untouched and only shows the empty view.
			if (list.size() > 0) {
				getAppAdapter(WSAppsSlidesFragment.this).clear();
				getEmptyView(WSAppsSlidesFragment.this).setVisibility(View.GONE);
				getRecyclerView(WSAppsSlidesFragment.this).setVisibility(View.VISIBLE);
				getAppAdapter(WSAppsSlidesFragment.this).addAll((ArrayList<App>)list);
			}
			else {
				getEmptyView(WSAppsSlidesFragment.this).setVisibility(View.VISIBLE);
			}
			// The wheel is hidden on both success paths, and also in onError.
			getLoadingWheel(WSAppsSlidesFragment.this).setVisibility(View.GONE);
		}

		@Override
		public void onError(Throwable t) {
			// On failure the list is hidden and the empty view is shown in its place.
			getRecyclerView(WSAppsSlidesFragment.this).setVisibility(View.GONE);
			getEmptyView(WSAppsSlidesFragment.this).setVisibility(View.VISIBLE);
			getLoadingWheel(WSAppsSlidesFragment.this).setVisibility(View.GONE);
		}
	};

}

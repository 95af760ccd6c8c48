/*
 * Shows a search screen over one container's posts. Pressing Enter sends the typed text and the
 * container id to WSAPI2.getContainer, and the returned Container replaces the adapter's list and
 * the hit count. newInstance sets the container id and the top-margin flag before any view exists.
 * onCreate must run before onCreateView, because it fetches the DefaultSettings that the view
 * setup reads for colours and padding. mContainer keeps the last result, so a rebuilt view refills
 * the list and the hit text. The progress bar is shown when a query starts and hidden on both
 * success and error.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.gntutils.adapter.SpacingItemDecoration;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.gntutils.widgets.LayerDrawableHelper;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.PostAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Post;

import java.util.ArrayList;

public class WSSearchListFragment extends WSBaseFragment {
	private static final String TAG = WSSearchListFragment.class.getCanonicalName();
	private DefaultSettings mSettings;

	private GNTRecyclerView mRecyclerView;

	private PostAdapter mAdapter;
	private EditText mSearchView;

	private String mContainerId = "";

	private GNTProgressBar mProgressBar;

	private Container mContainer;
	private boolean mHasTopMargin = false;

	private View mHitsLayout;
	private TextView mHits;

	private TextView mEmptyView;
	private View mToTopButton;

	/**
	 * Only onScrollStateChanged does any work. It runs on each change of scroll state, not on each
	 * scroll step. It shows the to-top button when the first visible position is 3 or more:
	 * position 2 hides the button and position 3 shows it.
	 */
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int pDx, int pDy) {
			super.onScrolled(recyclerView, pDx, pDy);
		}

		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			int currentPosition = getCurrentItem();

			//update the button state
			mToTopButton.setVisibility(currentPosition >= 3 ? View.VISIBLE : View.GONE);
			super.onScrollStateChanged(recyclerView, newState);
		}
	};

	/**
	 * Only a key-down of Enter starts a search. Returning true consumes that event, while the
	 * Enter key-up and every other key return false and pass through.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int pI, KeyEvent pEvent) {

			// If the event is a key-down event on the "enter" button
			if ((pEvent.getAction() == KeyEvent.ACTION_DOWN) &&
					(pI == KeyEvent.KEYCODE_ENTER)) {
				showProgressBar();

				//lets hide the keyboard
				AppUtils.hideSoftKeyboard(mActivity, mSearchView);

				// perform query
				getContainer();

				return true;
			}

			return false;
		}
	};

	/**
	 * The clicked position indexes the adapter directly and is cast to Post; its content URL is
	 * opened through WSFragmentActivity.launchLink.
	 */
	private AdapterEventListener mOnItemClickListener = new AdapterEventListener() {
		@Override
		public void onItemClick(View pView, int pPosition) {
			Post post = (Post) mAdapter.get(pPosition);
			WSFragmentActivity.launchLink(mActivity, post.getContent_url());
		}

		@Override
		public void onActionEvent(View pView, int pActionType, int pExtra, int pPosition, String pString) {

		}
	};

	/**
	 * The id is stored for getContainer to send with each query, and the flag is stored for
	 * onCreateView to decide on the top padding and the adapter option.
	 */
	public static WSSearchListFragment newInstance(String pContainerID, boolean pHasTopMargin){
		WSSearchListFragment fragment = new WSSearchListFragment();
		fragment.setContainerId(pContainerID);
		fragment.setHasTopMargin(pHasTopMargin);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pParent, Bundle savedInstanceState) {
		View view = pInflater.inflate(R.layout.search_list_fragment, pParent, false);

		// Any exception stops the remaining setup at that point, but the inflated view is still
		// returned.
		try {
			//Back Button
			View backButton = view.findViewById(WsUtilsViewIds.back_button);
			backButton.setBackground(new LayerDrawableHelper(getContext()).getLayerDrawable(R.drawable.icon_back));
			backButton.setOnClickListener(this::onBackClick);

			// Search view
			mSearchView = view.findViewById(WsUtilsViewIds.search_text);
			mSearchView.setOnKeyListener(mOnKeyListener);

			//Empty View
			mEmptyView = view.findViewById(WsUtilsViewIds.empty_view);

			//Search view background
			Drawable searchDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.search_background, null);
			// SRC_ATOP keeps the drawable's shape but paints it in the app bar background colour.
			searchDrawable.setColorFilter(ThemeColorUtils.getAppBarBackgroundColors(), PorterDuff.Mode.SRC_ATOP);
			mSearchView.setBackground(searchDrawable);

			//set Padding
			int padding = AppUtils.convertDpToPixel(10);
			mSearchView.setPadding(padding,padding,padding,padding);

			//Search view hint
			String hint;
			hint = AppUtils.getPoliteText(getContext(),
					StringResources.polite_search_hint, StringResources.search_hint);
			mSearchView.setHint(hint);
			mSearchView.setHintTextColor(mSettings.getSettings().getStyle().getColors().getText_hint_color());

			//set Hint drawable
			Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_icon_search, null);
			// The search icon is only set when the drawable resolved; otherwise the field has no
			// leading icon.
			if(icon != null){
				DrawableCompat.setTint(icon, mSettings.getSettings().getStyle().getColors().getText_hint_color());
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,null);
			}

			// Progress bar
			mProgressBar = view.findViewById(WsUtilsViewIds.progress_bar);
			mProgressBar.setIndeterminate(true);

			// hits layout
			mHitsLayout = view.findViewById(WsUtilsViewIds.hits_layout);
			mHitsLayout.setVisibility(View.GONE);
			mHitsLayout.setBackgroundColor(mSettings.getSettings().getStyle().getColors().getAccent_color());

			// hits
			mHits = view.findViewById(WsUtilsViewIds.hits);

			// Recycler View
			mRecyclerView = view.findViewById(WsUtilsViewIds.recycler_view);

			// A span count of 1 makes the grid a single-column list; getCurrentItem relies on this
			// manager being a GridLayoutManager.
			GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);

			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView.setFocusableInTouchMode(false);

			mAdapter = new PostAdapter(mActivity, "search", 3, mHasTopMargin);
			mAdapter.setOnItemClickListener(mOnItemClickListener);

			mRecyclerView.setAdapter(mAdapter);

			if(mHasTopMargin) {
				view.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				mSearchView.requestFocus();
			}

			// When the view is rebuilt after a search, the stored result is shown again; a stored
			// result with zero posts is not restored.
			if(mContainer != null && mContainer.getPosts().size() > 0){
				setHits(mContainer);
				setPosts(mContainer);
			}

			int spacing = AppUtils.convertDpToPixel(12);
			mRecyclerView.addItemDecoration(new SpacingItemDecoration(0, spacing));
			mRecyclerView.addOnScrollListener(mOnScrollListener);

			//To top button
			mToTopButton = view.findViewById(WsUtilsViewIds.to_top_button);
			mToTopButton.setBackground(new LayerDrawableHelper(getContext()).getLayerDrawable(R.drawable.icon_back));
			mToTopButton.setOnClickListener(this::onToTopClick);
		}catch (Exception pE){
			pE.printStackTrace();
		}

		return view;
	}

	/**
	 * Returns the first visible adapter position, or 0 when the cast or lookup throws. On an empty
	 * list RecyclerView reports -1, which keeps the to-top button hidden.
	 */
	private int getCurrentItem() {
		int position = 0;
		try{
			position = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		}catch (Exception pE){
			pE.printStackTrace();
		}

		return position;
	}

	void onBackClick(View v) {
		if (mActivity != null) {
			mActivity.onBackPressed();
		}
	}

	void onToTopClick(View v) {
		try {
			mRecyclerView.smoothScrollToPosition(0);
		}catch (Exception pE){
			pE.printStackTrace();
		}
	}

	/**
	 * The result replaces the list and the hit count; an empty result attaches the empty view.
	 */
	private void setPosts(Container pContainer){
		// The result is kept so that onCreateView can restore it when the view is recreated.
		mContainer = pContainer;

		// Clearing before adding makes each result replace the previous list instead of appending
		// to it.
		mAdapter.clear();
		if(pContainer.getPosts().size() > 0) {
			mAdapter.addAll((ArrayList<Post>) pContainer.getPosts());
		}else{
			mRecyclerView.setEmptyView(mEmptyView);
		}
		// A single full refresh covers both the clear and the bulk add.
		mAdapter.notifyDataSetChanged();

		setHits(pContainer);
	}

	/**
	 * The count is the number of posts returned. Exactly 1 uses the singular string; any other
	 * count, 0 included, uses the plural string, so 0 posts gives search_hits with 0.
	 */
	private void setHits(Container pContainer){
		try {
			// set the hits
			String hits = getString(StringResources.search_hits, pContainer.getPosts().size());
			if (pContainer.getPosts().size() == 1) {
				hits = getString(StringResources.search_hit, pContainer.getPosts().size());
			}

			mHits.setText(hits);
		}catch (Exception pE) {
			pE.printStackTrace();
		}
	}

	/**
	 * Always asks for posts (includeposts=1) and sends the field text as q, even when that text is
	 * empty.
	 */
	private void getContainer(){
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("includeposts", "1");
		params.put("q", mSearchView.getText().toString());

		WSAPI2.getContainer(getContext(),
				mContainerId, params,
				new VolleyCallback<Container>() {
					@Override
					public void onSuccess(Container pContainer) {
						// A null container leaves the current list and hit count unchanged, but
						// the progress bar is still hidden.
						if(pContainer != null) {
							Logger.info(TAG, pContainer.toString());
							setPosts(pContainer);
						}

						hideProgressBar();
					}

					@Override
					public void onError(VolleyError pError) {
						if(pError != null) {
							Logger.error(TAG, pError);
						}

						hideProgressBar();
					}
				});
	}

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		mSettings = DefaultSettings.getInstance();
	}

	public void setContainerId(String pContainerId) {
		mContainerId = pContainerId;
	}

	public void setHasTopMargin(boolean pBool) {
		mHasTopMargin = pBool;
	}

	private void showProgressBar(){
		if(mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the bar's layout space, so the views around it do not shift when a search
	 * ends.
	 */
	private void hideProgressBar(){
		if(mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
}

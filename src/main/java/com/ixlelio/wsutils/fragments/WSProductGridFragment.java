/*
 * Shows a content group's subcontent as a three-column product grid. newInstance passes in the
 * content id both as a field and as the "content_id" argument. onCreate falls back to that
 * argument when the field is null. onCreateView builds the view and adapter once and then reuses
 * them. Each onResume requests the group by id, and the shared callback stores the returned
 * Content, then either fills the adapter or shows the empty view. Tapping a tile opens the product
 * swipe list, using the stored parent's title and id.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.adapter.ContentClickListener;
import com.ixlelio.wsutils.adapter.ShopAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;
import androidx.collection.ArrayMap;

import java.util.ArrayList;

public class WSProductGridFragment extends WSBaseFragment {

    private final String TAG = WSProductGridFragment.class.getCanonicalName();
    private View mView;
    private DefaultSettings mSettings;
    private GNTRecyclerView mRecyclerView;
    private ShopAdapter mAdapter;
    private ProgressWheel mLoadingWheel;
    private String mContentID;
    private Content mContent;
    private TextView mEmptyView;
    /**
     * The success result is cast to Content. On an error, the list is built from null, so the user
     * sees the same empty view as an empty result and the loading wheel still goes away.
     */
    private ThrowableCallback mCallback = new ThrowableCallback() {
        @Override
        public void onSuccess(Object object) {
            Content result = (Content) object;
            // mContent must be stored before any tile can be tapped, because the click listener
            // reads its title and id.
            mContent = result;
            createProductList(result.getSubcontent());
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            createProductList(null);
        }
    };
    private ContentClickListener mOnItemClickListener = new ContentClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Skips the launch when the fragment is no longer attached to its activity.
            if (isAdded()) {
                Content content = (Content) mAdapter.get(position);
                WSFragmentActivity.launchProductSwipeList(mActivity, 
                        mContent.getTitle(), mContent.getId(), content);
            }
        }

        @Override
        public void onActionClick(View view, int position, int action) {

        }
    };

    public static WSProductGridFragment newInstance(String ID) {
        WSProductGridFragment fragment = new WSProductGridFragment();
        fragment.setContentID(ID);
        Bundle args = new Bundle();
        // When the framework recreates the fragment without going through newInstance, the field
        // is null, so this argument is the only copy of the id that survives.
        args.putString("content_id", ID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        // An id already set through setContentID takes priority over the saved argument.
        if (mContentID == null && getArguments() != null) {
            mContentID = getArguments().getString("content_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call. Later calls return the same cached view, so
        // the adapter and its items are kept.
        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.fragment_product_grid, container, false);
                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
                mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
                mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
                String noContent = getString(StringResources.no_content);
                mEmptyView.setText(noContent);
                // The empty view's top margin comes from the shared settings, and is applied only
                // when the settings instance exists.
                if (mSettings != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
                    int topMargin = mSettings.getTopMargin(mActivity);
                    params.topMargin = topMargin;
                    mEmptyView.setLayoutParams(params);
                }
                GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
                mRecyclerView.setLayoutManager(layoutManager);
                mEmptyView.setVisibility(View.GONE);
                mAdapter = new ShopAdapter(mActivity, 1, true, 3);
                mAdapter.setOnItemClickListener(mOnItemClickListener);
                mRecyclerView.setAdapter(mAdapter);
                mActivity.setAppBarTransparent();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is non-null only once onCreateView has reached the adapter setup, so the
        // request runs only after that. It runs on every resume, which reloads the grid each time.
        if (mAdapter != null) {
            getProducts();
        }
    }

    private void getProducts() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The request carries a single "id" parameter, and TAG is passed along with the call.
        params.put("id", mContentID);
        WsApi.pullContentGroups(getContext(), params, mCallback, TAG);
    }

    private void createProductList(ArrayList<Content> productList) {
        // A non-empty list replaces the adapter contents with clear, addAll and a full notify. A
        // null or empty list instead registers the empty view with the recycler and shows it.
        if (productList != null && productList.size() > 0) {
            try {
                mAdapter.clear();
                mAdapter.addAll(productList);
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mRecyclerView.setEmptyView(mEmptyView);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // The wheel is hidden on both paths, so it never stays visible after a response.
        mLoadingWheel.setVisibility(View.GONE);
    }

    /**
     * The id must be set before onResume issues the request, because it is the only value the
     * request sends.
     */
    public void setContentID(String contentID) {
        mContentID = contentID;
    }
}

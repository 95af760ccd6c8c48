/*
 * Lists pending uploads held by DataViewModel and lets the user send each one. onCreate gets the
 * settings singleton and the view model. onCreateView then sets up the RecyclerView, its adapter
 * and a colour-matched divider, and createList observes the stored items, refilling the adapter on
 * each change. Row action buttons route through mOnItemClickListener to one of three paths: a
 * direct text post through WsApi, or a WorkManager job for an image or for a video with its
 * thumbnail. When the observed list is empty, the hosting activity is finished, so the screen
 * closes once the queue is drained.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.SpacingItemDecoration;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.UploadQueueAdapter;
import com.ixlelio.wsutils.adapter.UploadQueueClickListener;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.tasks.worker.WSUploadWorker;
import com.ixlelio.wsutils.tasks.worker.WSVideoUploadWorker;
import com.ixlelio.wsutils.viewmodel.DataViewModel;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.collection.ArrayMap;
import androidx.work.Data;
import model.UploadItem;
import workers.WorkerUtils;

import java.util.ArrayList;
import java.util.List;

public class WSUploadQueueFragment extends WSBaseFragment {

    private static final String TAG = WSUploadQueueFragment.class.getName();

    private View mView;
    /**
     * Source of the queued items and target of deletions. It is created in onCreate; if creation
     * throws, it stays null.
     */
    private DataViewModel mViewModel;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private ProgressWheel mLoadingWheel;
    /**
     * Holds the rows; createList refills it and the click listener reads items from it by
     * position.
     */
    private UploadQueueAdapter mAdapter;
    private DefaultSettings mSettings;

    /**
     * Registers an observer bound to the view lifecycle, so it is dropped when the view is
     * destroyed and a new one is added on the next onCreateView. Each non-empty emission replaces
     * the adapter contents, redraws all rows and updates which of the list, empty view and loading
     * wheel is shown. An empty emission finishes the activity instead.
     */
    private void createList() {
        if (isAdded() && mAdapter != null) {
            LiveData<List<UploadItem>> allData = mViewModel.getAllData();
            allData.observe(getViewLifecycleOwner(), data -> {
                Logger.i(TAG, "Observer has size: " + data.size());
                if (data.size() > 0) {
                    mAdapter.clear();
                    mAdapter.addAll((ArrayList<UploadItem>) data);
                    mAdapter.notifyDataSetChanged();
                    setupRecyclerView();
                } else if (mActivity != null)
                    mActivity.finish();
            });
        }
    }

    /**
     * Created with the fragment, so it exists before onCreateView attaches it to the adapter. Row
     * taps do nothing; only action buttons are handled.
     */
    private final UploadQueueClickListener mOnItemClickListener = new UploadQueueClickListener() {

        @Override
        public void onItemClick(View caller, int position) {
        }

        @Override
        public void onActionClick(View caller, int actionId, int position) {
            // Actions are ignored once the fragment is detached, since the upload paths use its
            // context.
            if (isAdded()) {
                final UploadItem item = (UploadItem) mAdapter.get(position);
                // Action id 0 posts the text at once, 1 queues an image upload and 2 queues a
                // video upload; any other id does nothing.
                switch (actionId) {
                    case 0:
                        uploadText(item);
                        break;
                    case 1:
                        uploadImage(item);
                        break;
                    case 2:
                        setupUploadWorker(item);
                        break;
                }
            }

        }
    };

    /**
     * Shows the list and hides the empty view when the adapter has rows, otherwise shows the empty
     * view; the loading wheel is hidden in both cases.
     */
    private void setupRecyclerView() {
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes an item from the stored queue after its text was posted; with no view model nothing
     * is removed.
     */
    private void updateDatabase(UploadItem deletedItem) {
        if (mViewModel != null)
            mViewModel.delete(deletedItem);
    }

    /**
     * Packs the item's fields into the worker's input Data and queues WSUploadWorker through
     * WorkerUtils; a null item queues nothing. Unlike the text path, the item is not deleted here.
     */
    private void uploadImage(UploadItem item) {
        if (item != null) {
            Data.Builder data = new Data.Builder();
            data.putString("container_id", item.getContainer());
            data.putInt("id", item.getId());
            data.putString("description", item.getDescription());
            data.putString("autofeature", item.getAutofeature());
            data.putString("ws_file_path", item.getMedia().getAbsolutePath());
            data.putString("ws_supported_object_type", "ws_board");
            WorkerUtils.enqueueWorker(getContext(), data, false, WSUploadWorker.class);
        }
    }

    private void uploadAll() {

    }

    private void setupImageUploadWorker(int videoAutoUpload, String videoPath, String thumbPath) {

    }

    /**
     * Queues WSVideoUploadWorker with the video and thumbnail paths. Any exception, such as an
     * item without a thumbnail file, is printed, and no job is queued.
     */
    private void setupUploadWorker(UploadItem item) {
        try {
            Data.Builder data = new Data.Builder();
            data.putInt("id", item.getId());
            data.putString("container_id", item.getContainer());
            data.putString("video_path", item.getMedia().getAbsolutePath());
            data.putString("thumbnail_path", item.getThumbnail().getAbsolutePath());
            data.putString("autofeature", item.getAutofeature());
            WorkerUtils.enqueueWorker(getContext(), data, false, WSVideoUploadWorker.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the container, the autofeature and the UTF-8-encoded description straight to the API.
     * Only success removes the item from the queue. On error the item is just logged, so it stays
     * listed and can be sent again.
     */
    private void uploadText(final UploadItem data) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("container_id", data.getContainer());
        params.put("autofeature", data.getAutofeature());
        params.put("description", AppUtils.encodeDescription(data.getDescription(), "UTF-8"));
        WsApi.postText(getContext(), params, new ThrowableCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null)
                    Logger.i(TAG, "Response: " + response);
                updateDatabase(data);
            }

            @Override
            public void onError(Throwable t) {
                if (t != null)
                    Logger.e(TAG, "Error: " + t);
            }
        });
    }

    /**
     * Takes no arguments; all state comes from the settings singleton and the view model.
     */
    public static WSUploadQueueFragment newInstance() {
        return new WSUploadQueueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        try {
            // The provider is scoped to this fragment, so the view model survives view recreation
            // but not the fragment itself. If creation throws, the error is printed and the field
            // stays null.
            mViewModel = new ViewModelProvider(this).get(DataViewModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated on every call, so each view recreation builds a new adapter and
        // registers a new observer.
        mView = inflater.inflate(R.layout.fragment_upload_queue, container, false);
        try {
            mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);

            mAdapter = new UploadQueueAdapter(mActivity);
            mAdapter.setOnClickListener(mOnItemClickListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            // A fixed size and a cache of 20 row views cut relayout and rebinding while scrolling;
            // the drawing cache is enabled at high quality.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemViewCacheSize(20);
            mRecyclerView.setDrawingCacheEnabled(true);
            mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            RecyclerView.ItemDecoration itemDecoration;
            // The divider starts as the theme background colour, and the DARK, LIGHT and WHITE
            // schemes replace it. A radial-gradient background then passes the chosen colour
            // through adjustAlpha with 0.2.
            int dividerColor = ThemeColorUtils.getBackgroundColor(getContext());
            if (mSettings != null) {
                if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                    dividerColor = mSettings.getSettings().getStyle().getColors().getDark_primary_color();
                } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                    dividerColor = mSettings.getSettings().getStyle().getColors().getDivider_color();
                } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                    dividerColor = ResourcesCompat.getColor(getResources(), ColorResources.GreyTransparent33, null);
                }

                if (mSettings.getSettings().getStyle().getAppearance().getBackgroundMode().equals(FillType.RADIALGRADIENT)) {
                    dividerColor = ColorUtils.adjustAlpha(dividerColor, 0.2f);
                }
                // The spacing decoration is added only when settings exist, using the large item
                // divider height as its thickness.
                itemDecoration = new SpacingItemDecoration(dividerColor, (int) getResources().getDimension(R.dimen.item_divider_height_large));
                mRecyclerView.addItemDecoration(itemDecoration);
            }
            // createList runs last because it needs the adapter created above, with its click
            // listener already set.
            createList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }
}

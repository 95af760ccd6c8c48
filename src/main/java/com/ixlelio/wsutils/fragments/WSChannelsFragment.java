/*
 * Shows the child channels of one parent channel in a pull-to-refresh list and opens a channel
 * when it is tapped. The list is first filled from a JSON copy kept in the app's
 * SharedPreferences, and the network is queried from onResume only when that leaves the adapter
 * empty. Each non-empty result from WSAPI2.getChannels goes through createChannelList, which saves
 * it again under a key built from the parent channel ID, fills the adapter and calls
 * setUpRecyclerView. setUpRecyclerView sets which of list, empty view and loading wheel is
 * visible, stops the refresh spinner and replaces the scroll listeners.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ChannelAdapter;
import com.ixlelio.wsutils.adapter.ChannelClickListener;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Channels;
import com.pnikosis.materialishprogress.ProgressWheel;
import androidx.collection.ArrayMap;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Displays a list of channels.
 */
public class WSChannelsFragment extends WSBaseFragment
{
    private static final String TAG = WSChannelsFragment.class.getName();
    /**
     * Static, so it is shared by every instance; when it is true, the next onResume of any
     * instance opens the stored preferred channel and sets it back to false.
     */
    private static boolean EVENT_AGREED = false;

    private View mView;

    private SwipeRefreshLayout mRefreshLayout;

    private ChannelAdapter mAdapter;
    private Channel mChannel;
    /**
     * Sent as the parent_channel request parameter and appended to TAG to form the cache key; a
     * null ID gives the key TAG + "null" through string concatenation.
     */
    private String mChannelID;

    private ProgressWheel mLoadingWheel;
    private boolean mHasTopMargin;
    private TextView mEmptyView;
    private DefaultSettings mSettings;

    public WSChannelsFragment()
    {
    }

    /**
     * The channel ID and margin flag are stored in fields rather than in arguments, so both must
     * be set here before the fragment's view is created.
     */
    public static WSChannelsFragment newInstance(@Nullable String channel, boolean hasTopMargin)
    {
        WSChannelsFragment fragment = new WSChannelsFragment();
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setChannelID(channel);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        // The inflated view is kept in mView and returned as it is on later calls, so the adapter,
        // listeners and loaded items survive when the fragment's view is recreated.
        if (mView == null)
        {
            try
            {
                mView = inflater.inflate(R.layout.fragment_channels, container, false);
                mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
                mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
                mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);

                mRecyclerView.setHasFixedSize(true);

                // This listener only works until setUpRecyclerView first runs, because
                // setUpOnScrollListener clears all scroll listeners and adds the one from
                // addParallaxScrolling, which does not check the margin flag.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                        int dx,
                        int dy)
                    {
                        if (getHasTopMargin())
                        {
                            View view = recyclerView.getChildAt(0);
                            if (view != null)
                            {
                                mActivity.showHideActionBar(dy);
                            }
                        }
                    }
                });

                mAdapter = new ChannelAdapter(mActivity, mHasTopMargin);

                mAdapter.setOnItemClickListener(mItemClickListener);

                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                mRecyclerView.addDefaultLargeItemDecoration();

                // A pull-down gesture starts the same network request that onResume uses for an
                // empty list.
                mRefreshLayout.setOnRefreshListener(this::getChannels);

                if (mSettings != null)
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
                    params.topMargin = mSettings.getTopMargin(mActivity);
                    mEmptyView.setLayoutParams(params);

                    if (mHasTopMargin)
                    {
                        // The refresh spinner stops below the top bar and the status bar; for
                        // example, a 56 px margin plus a 24 px status bar gives an end target of
                        // 80 px.
                        int offset = mSettings.getTopMargin(getContext()) + AppUtils.getStatusBarHeight(getContext());
                        mRefreshLayout.setProgressViewEndTarget(false, offset);
                        mEmptyView.setPadding(20, mSettings.getTopMargin(mActivity), 0, 0);

                    }
                }

                try
                {
                    // The cached list is shown at once, and because createChannelList saves what
                    // it is given, the cache is written back with the same data.
                    ArrayList<Channel> channels = readChannels(getContext());
                    if (channels != null && channels.size() > 0) { createChannelList(channels); }
                } catch (Exception e) { e.printStackTrace(); }

            } catch (Exception e) { e.printStackTrace(); }
        }
        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // The preferred channel is read from preferences into mChannel before it is launched,
            // so the launch uses whatever is stored at that moment.
            if (EVENT_AGREED)
            {
                getPreferredChannel();
                WSFragmentActivity.launchChannel(mActivity, mChannel);
                EVENT_AGREED = false;
            }

            // A non-empty adapter, whether filled from the cache or an earlier request, skips the
            // network and only refreshes view visibility.
            if (mAdapter != null && mAdapter.getItemCount() <= 0) { getChannels(); }
            else { setUpRecyclerView(); }

        } catch (Exception e) { e.printStackTrace(); }
    }

    public void setChannelID(String channelID) { mChannelID = channelID; }

    private void getChannels()
    {
        try
        {
            ArrayMap<String, String> params = new ArrayMap<>();
            // ArrayMap keeps the parameter even when mChannelID is null; the result is delivered
            // to mChannelsCallBack.
            params.put("parent_channel", mChannelID);

            WSAPI2.getChannels(getContext(), params, mChannelsCallBack);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void getPreferredChannel()
    {
        // Uses the same preferences file, named after the package, that saveChannels and
        // readChannels use.
        SharedPreferences prefs = mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE);
        String channelString = prefs.getString("preferred_channel", null);
        Gson gson = new Gson();
        Channel preferredChannel = gson.fromJson(channelString, Channel.class);
        setChannel(preferredChannel);
    }

    //<editor-fold desc="Parallax Scrolling">
    private void addParallaxScrolling()
    {
        // Each scroll with a visible first child passes the vertical delta to the activity, which
        // shows or hides its action bar; exceptions from that call are ignored.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                int dx,
                int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                try
                {
                    View view = recyclerView.getChildAt(0);
                    if (view != null)
                    {
                        mActivity.showHideActionBar(dy);
                    }
                } catch (Exception e) { }
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="RecyclerView adapter">
    private void createChannelList(ArrayList<Channel> channels)
    {
        // For a non-empty list, the cache is written first, then the adapter contents are replaced
        // and the list shown; calling clear before addAll means a refresh replaces the items
        // rather than adding duplicates.
        if (channels != null && channels.size() > 0)
        {
            saveChannels(getContext(), channels);

            mAdapter.clear();
            mRecyclerView.setVisibility(View.VISIBLE);

            mEmptyView.setVisibility(View.GONE);

            mAdapter.addAll(channels);

            mAdapter.notifyDataSetChanged();

            setUpRecyclerView();
        } else
        {
            // For a null or empty result, the list widget is only given its empty view and the
            // wheel is hidden; the adapter keeps its previous items and the refresh spinner is not
            // stopped here.
            mRecyclerView.setEmptyView(mEmptyView);
            mLoadingWheel.setVisibility(View.GONE);
        }
    }

    private void setUpOnScrollListener()
    {
        // Clearing first keeps repeated calls from stacking one more listener on each refresh.
        mRecyclerView.clearOnScrollListeners();
        addParallaxScrolling();
    }

    public void setHasTopMargin(boolean has_top_margin) { mHasTopMargin = has_top_margin; }

    private boolean getHasTopMargin() { return mHasTopMargin; }

    private void setUpRecyclerView()
    {
        // With no items, the empty view is shown and the list hidden; in both cases the loading
        // wheel ends up hidden.
        if (mAdapter.getItemCount() > 0)
        {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
        } else
        {
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        // Stops the pull-to-refresh spinner for both the success path and the error callback.
        mRefreshLayout.setRefreshing(false);
        setUpOnScrollListener();
    }
    //</editor-fold>

    //<editor-fold desc="Callbacks">
    private VolleyCallback<Channels> mChannelsCallBack = new VolleyCallback<Channels>()
    {
        @Override
        public void onSuccess(Channels channels)
        {
            // WSAPI2.getChannels delivers the parsed Channels (null for an empty body).
            createChannelList(channels != null ? channels.getObjects() : null);
        }

        @Override
        public void onError(VolleyError error)
        {
            // Errors are logged; the loading wheel and refresh spinner are reset here.
            if (error != null)
            {
                Logger.error(TAG, error.toString());
            }
            setUpRecyclerView();
        }
    };
    //</editor-fold>

    //<editor-fold desc="Item click listener">
    private ChannelClickListener mItemClickListener = new ChannelClickListener()
    {
        @Override
        public void onItemClick(View view,
            int position)
        {
            // The position from the adapter is cast to Channel, so the adapter must hold only
            // Channel items.
            Channel channel = (Channel) mAdapter.get(position);
            WSFragmentActivity.launchChannel(mActivity, channel);
        }

        @Override
        public void onActionClick(View view,
            int position,
            int id)
        {
        }

    };
    //</editor-fold>

    private void saveChannels(Context context, ArrayList<Channel> channels)
    {
        // Without a context the write is skipped; apply stores the list asynchronously under TAG
        // plus the parent channel ID.
        if (context != null)
        {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            Gson gson = new Gson();
            String json = gson.toJson(channels);

            editor.putString(TAG + mChannelID, json).apply();
        }
    }

    private ArrayList<Channel> readChannels(Context context)
    {
        if (context != null)
        {
            ArrayList<Channel> m;
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Gson gson = new Gson();
            // An empty string is used as the default for parsing, and a second lookup with a null
            // default is used to detect whether the key is missing at all.
            String json = prefs.getString(TAG + mChannelID, "");
            Type type = new TypeToken<ArrayList<Channel>>(){}.getType();
            m = gson.fromJson(json, type);

            // When no entry exists for this parent channel, an empty list is returned in place of
            // whatever parsing produced, and callers then skip createChannelList.
            if (prefs.getString(TAG + mChannelID, null) == null) { m = new ArrayList<>(); }

            return m;
        } else { return null; }
    }

    public void setChannel(Channel channel) { mChannel = channel; }
}

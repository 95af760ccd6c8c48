/*
 * Loads the apps whose parent is the id passed in the intent and lets the user follow or unfollow
 * each of them. onCreate binds the toolbar, an empty view and a FollowAdapter, then calls
 * WsApi.getApps with parent_app_id. FollowingListCallback receives the answer and
 * FollowingActionListener handles row taps. Those helper classes reach the views and the private
 * toggle methods only through the static methods at the end. So the views must be bound in
 * onCreate before the request is sent. Each toggle chooses follow or unfollow from the app's
 * current state and carries the row position to its callback.
 */
package com.ixlelio.wsutils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.adapter.FollowAdapter;
import com.ixlelio.wsutils.base.WSCentralControlActivity;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Lists the apps under the required-follow id so the user can choose which to follow; tapping a
 * row toggles following its root content.
 */
public class WSSelectFollowingActivity extends WSCentralControlActivity {

    private static final String TAG = WSSelectFollowingActivity.class.getName();

    private FollowAdapter mAdapter;
    private GNTRecyclerView mRecyclerView;
    private TextView mEmptyView;
    private ProgressWheel mLoadingWheel;

    /**
     * The id is the parent app whose apps are offered; it travels as the "id" extra.
     */
    public static void launch(AppCompatActivity activity, String id) {
        Intent intent = new Intent(activity, WSSelectFollowingActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_following);

        // All views are bound before the request goes out, because the callbacks read them back
        // through the static getters.
        GNTToolbar toolbar = findViewById(WsUtilsViewIds.toolbar);
        mRecyclerView = findViewById(WsUtilsViewIds.recycler_view);
        mEmptyView = findViewById(WsUtilsViewIds.empty_view);
        mLoadingWheel = findViewById(WsUtilsViewIds.loading_wheel);

        setToolBar(toolbar);
        toolbar.setTitle(StringResources.choose);
        toolbar.setNavigationOnClickListener(new ViewClickRouterTiny(this, 0));

        mEmptyView.setText(StringResources.no_content);

        // The adapter gets FollowingActionListener, which ties row actions back to this activity.
        mAdapter = new FollowAdapter(this, false, new FollowingActionListener(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        ArrayMap<String, String> params = new ArrayMap<>();
        // A launch without the extra makes getStringExtra return null, and that null goes into the
        // request parameters.
        params.put("parent_app_id", getIntent().getStringExtra("id"));
        WsApi.getApps(this, params, new FollowingListCallback(this));
    }

    /**
     * Follows or unfollows the app's root content; the row's follow count changes with it.
     */
    private void toggleFollowing(App app, Content content, int position) {
        // The decision follows the app's state at the moment of the tap. The Content argument is
        // the object whose follow or unFollow is called. The position goes with the callback so
        // the answer can be tied to the tapped row.
        if (!app.isFollowing()) {
            content.follow(this, new FollowCountCallback(this, position));
        } else {
            content.unFollow(this, new UnfollowCallback(this, position));
        }
    }

    /**
     * Like toggleFollowing, but only the row's following state changes.
     */
    private void toggleLike(App app, Content content, int position) {
        // Same branching as toggleFollowing; only the callback classes differ, which is what
        // decides how the row is updated afterwards.
        if (!app.isFollowing()) {
            content.follow(this, new FollowSuccessCallback(this, position));
        } else {
            content.unFollow(this, new UnfollowSuccessCallback(this, position));
        }
    }

    // Accessors for the listener and callback classes of this screen.
    public static FollowAdapter getAdapter(WSSelectFollowingActivity activity) {
        return activity.mAdapter;
    }

    public static GNTRecyclerView getRecyclerView(WSSelectFollowingActivity activity) {
        return activity.mRecyclerView;
    }

    public static TextView getEmptyView(WSSelectFollowingActivity activity) {
        return activity.mEmptyView;
    }

    public static ProgressWheel getLoadingWheel(WSSelectFollowingActivity activity) {
        return activity.mLoadingWheel;
    }

    /**
     * Static wrappers let code outside the class reach the private toggle methods. The activity
     * passed in must be the live instance whose adapter holds the row at position.
     */
    public static void handleFollowing(WSSelectFollowingActivity activity, App app, Content content, int position) {
        activity.toggleFollowing(app, content, position);
    }

    public static void handleLike(WSSelectFollowingActivity activity, App app, Content content, int position) {
        activity.toggleLike(app, content, position);
    }

    /**
     * The view argument is ignored; a tap on the navigation icon closes the screen as the system
     * back key would.
     */
    public static void onBackClick(WSSelectFollowingActivity activity, View v) {
        activity.onBackPressed();
    }
}

/*
 * Lists the user groups the current user is subscribed to and lets them join, open or leave a
 * group. onCreateView fills the fixed labels and calls reloadData, and SubscriptionsCallback2
 * sorts the response into a new adapter. Row taps go through UserGroupClickListener to either the
 * detail screen or a leave confirmation. Confirming calls deleteSubscription, whose success
 * restarts the app and whose failure reloads the list. The join button first runs a quick login
 * through LoginResultListener, which opens the join screen only on success.
 */
package com.ixlelio.wsutils.usergroups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.widgets.GNTCTAButton;
import com.ixlelio.wsutils.AppSettingsManager;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.BaseItemClickListener;
import com.ixlelio.wsutils.adapter.UserGroupListAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.login.GoogleLoginHelper;
import com.ixlelio.wsutils.objects.Usergroup;
import androidx.collection.ArrayMap;
import androidx.activity.result.contract.ActivityResultContracts;

public class UserGroupsFragment extends WSBaseFragment {

    private View mView;

    private TextView mTitleLabel;
    private TextView mDescriptionLabel;
    private GNTCTAButton mButton;

    private RecyclerView mRecyclerView;

    private UserGroupListAdapter mAdapter;
    /**
     * Created in onCreate, so onLoginClick depends on onCreate having run.
     */
    private GoogleLoginHelper mLogin;

    public static UserGroupsFragment newInstance(boolean getAll) {
        return new UserGroupsFragment();
    }

    /**
     * Shared by every adapter that resetAdapter builds.
     */
    private BaseItemClickListener clickListener = new UserGroupClickListener(this);

    void deleteSubscription(Usergroup item) {
        ArrayMap rp = new ArrayMap();
        // The subscription key identifies what is removed; the parameter map is sent empty. The
        // reply goes to DeleteSubscriptionCallback.
        WSAPI2.deleteSubscription(getContext(), item.getSubscriptionKey(), rp, new DeleteSubscriptionCallback(this));
    }

    //The result of the detail screen is not evaluated
    ActivityResultLauncher detailLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                    });

    public void onLoginClick(View v) {
        // Only LoginResultListener's success path opens the join screen; an error or declined
        // terms finish the host activity instead.
        mLogin.quickLogin(true, new LoginResultListener(this));
    }

    void handleDeletion(Usergroup item) {
        // Exceptions from building or showing the dialog are printed and swallowed, so nothing is
        // deleted. No dialog appears while mActivity is null.
        try {
            if (mActivity != null) {
                DialogUtils.createDeleteDialog(mActivity,
                        mActivity.getString(StringResources.yes),
                        mActivity.getString(StringResources.no),
                        mActivity.getString(StringResources.really_leave_group),
                        mActivity.getString(StringResources.app_delete_text),
                        new DeleteConfirmListener(this, item)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openJoinFragment() {
        WSFragmentActivity.launchUserGroupsJoin(getActivity());
    }

    void openUserGroupDetailFragment(Usergroup item) {
        // For example, id 12 gives the key usergroup_12. The item and code 93 are passed along,
        // and the result returns to detailLauncher, which ignores it.
        WSFragmentActivity.launchDataFragment("usergroup_" + item.getId(), item, 93, detailLauncher, getActivity());
    }

    public UserGroupsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mLogin is assigned before super.onCreate, so it is already set when the base class's
        // onCreate runs.
        mLogin = new GoogleLoginHelper(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is reused across onCreateView calls; the lookups and label setup below
        // still run each time.
        if(mView==null)
            mView = inflater.inflate(R.layout.fragment_usergroups_list, container, false);

        mTitleLabel = mView.findViewById(WsUtilsViewIds.usergroupListTitle);
        mDescriptionLabel = mView.findViewById(WsUtilsViewIds.usergroupListDescription);
        mButton = mView.findViewById(WsUtilsViewIds.usergroupListButton);
        mTitleLabel.setText(StringResources.user_groups);
        mButton.setText(StringResources.join_group);
        mDescriptionLabel.setText(AppUtils.getPoliteText(this.getContext(), StringResources.polite_member_of_user_groups, StringResources.member_of_user_groups) + ":");
        mButton.setOnClickListener(this::onLoginClick);

        mRecyclerView = mView.findViewById(WsUtilsViewIds.usergroupListDescriptionRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Every view creation fetches the subscriptions again.
        reloadData();

        return mView;
    }

    UserGroupListAdapter getAdapter() {
        return mAdapter;
    }

    View getRootView() {
        return mView;
    }

    void onItemChanged() {
        // After a group is left, the whole app is restarted through AppSettingsManager rather than
        // reloading only this list.
        AppSettingsManager.restartApp(mView.getContext());
    }

    void reloadData() {
        // SubscriptionsCallback2 rebuilds the adapter and toggles the empty label; on error it
        // only logs, and the current rows stay.
        WSAPI2.getUserGroupSubscriptions(getContext(), new SubscriptionsCallback2(this));
    }

    void resetAdapter() {
        // Each call replaces the adapter and needs mRecyclerView from onCreateView. The last
        // argument is 0, where UserGroupDetailFragment passes 1.
        mAdapter = new UserGroupListAdapter(mActivity, false, clickListener, 0);
        mRecyclerView.setAdapter(mAdapter);
    }
}

/*
 * Shows one user group taken from DataStore: its title and a list of its current members loaded
 * from the server. The member list loads when the view is created and reloads when an item changes
 * or when the invite screen opened by the add button returns RESULT_OK. handleDeletion shows a
 * confirmation dialog through RemoveUserConfirmListener, and deleteSubscription sends the removal
 * request, whose reply goes to UserGroupRequestCallback. mUserGroup is set only through
 * newInstance; without a stored group, setUI and reloadData do nothing.
 */
package com.ixlelio.wsutils.usergroups;

import android.app.Activity;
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
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.BaseItemClickListener;
import com.ixlelio.wsutils.adapter.UserGroupListAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.UserGroupUser;
import com.ixlelio.wsutils.objects.Usergroup;
import androidx.collection.ArrayMap;
import androidx.activity.result.contract.ActivityResultContracts;

public class UserGroupDetailFragment extends WSBaseFragment {

    private View mView;

    private TextView mTitleLabel;
    private TextView mDescriptionLabel;
    private GNTCTAButton mButton;

    private RecyclerView mRecyclerView;

    private UserGroupListAdapter mAdapter;

    /**
     * The group is read from DataStore once, here; if nothing is stored under the key, mUserGroup
     * stays null and reloadData loads nothing.
     */
    public static UserGroupDetailFragment newInstance(String key) {
        UserGroupDetailFragment fragment = new UserGroupDetailFragment();
        fragment.dataKey = key;
        fragment.mUserGroup = (Usergroup)DataStore.getInstance().getData(fragment.dataKey);
        return fragment;
    }

    /**
     * Created when the fragment is constructed and handed to every adapter that resetAdapter
     * builds.
     */
    private BaseItemClickListener clickListener = new MemberClickListener(this);

    /**
     * Identifies the member by their subscription key and sends an empty parameter map. The reply
     * is handled by UserGroupRequestCallback, not by a direct reload.
     */
    void deleteSubscription(UserGroupUser item) {
        ArrayMap rp = new ArrayMap();
        WSAPI2.deleteSubscription(getContext(), item.getSubscriptionKey(), rp, new UserGroupRequestCallback(this));
    }

    //Reloads the member list when the launched screen reports success
    ActivityResultLauncher inviteLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if(result.getResultCode() == Activity.RESULT_OK){
            reloadData();
        }
    });

    public void onAddClick(View v) {
        // The data key joins the prefix with the group id, so id 42 gives usergroup_42. The group
        // object and code 94 are passed along, and the outcome returns through inviteLauncher.
        WSFragmentActivity.launchDataFragment("usergroup_" + mUserGroup.getId(), mUserGroup, 94, inviteLauncher, getActivity());
    }

    void handleDeletion(UserGroupUser userGroupUser) {
        // Any exception while building or showing the dialog is only printed, so the member stays
        // in place. No dialog appears while mActivity is null.
        try {
            if (mActivity != null) {
                DialogUtils.createDeleteDialog(mActivity,
                        mActivity.getString(StringResources.yes),
                        mActivity.getString(StringResources.no),
                        mActivity.getString(StringResources.confirm_remove_person),
                        mActivity.getString(StringResources.app_delete_text),
                        new RemoveUserConfirmListener(this, userGroupUser)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned only in newInstance; it is null when DataStore held nothing under the key.
     */
    private Usergroup mUserGroup;

    public UserGroupDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so a recreated view reuses the same
        // hierarchy, while the lookups and setup below run again each time.
        if(mView==null)
            mView = inflater.inflate(R.layout.fragment_usergroup_details, container, false);

        mTitleLabel = mView.findViewById(WsUtilsViewIds.usergroupListTitle);
        mDescriptionLabel = mView.findViewById(WsUtilsViewIds.usergroupListDescription);
        mButton = mView.findViewById(WsUtilsViewIds.usergroupListButton);
        mButton.setText(StringResources.add);
        mDescriptionLabel.setText(AppUtils.getPoliteText(this.getContext(), StringResources.current_group_members, StringResources.current_group_members) + ":");
        mButton.setOnClickListener(this::onAddClick);

        mRecyclerView = mView.findViewById(WsUtilsViewIds.usergroupListDescriptionRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // setUI runs before reloadData, so the title is shown while the members are still loading.
        setUI();
        reloadData();

        return mView;
    }

    UserGroupListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Reloads the member list, whereas UserGroupsFragment.onItemChanged restarts the app.
     */
    void onItemChanged() {
        reloadData();
    }

    /**
     * The id is turned into a string with + ""; nothing is loaded while mUserGroup is null.
     */
    void reloadData() {
        if(mUserGroup == null)
            return;
        // The reply is handled by SubscriptionsCallback, which is given this fragment.
        WSAPI2.getUserGroupMembers(getContext(), mUserGroup.getId() + "", new SubscriptionsCallback(this));
    }

    /**
     * Each call replaces both the adapter and the list content, so it needs mRecyclerView from
     * onCreateView. The last argument here is 1, where UserGroupsFragment passes 0.
     */
    void resetAdapter() {
        mAdapter = new UserGroupListAdapter(mActivity, false, clickListener, 1);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setUI() {
        // Puts the group title in the label and, inside a WSFragmentActivity, in the app bar; with
        // no group nothing changes.
        if(mUserGroup != null){
            mTitleLabel.setText(mUserGroup != null ? mUserGroup.getTitle() : "");
            if(getActivity() instanceof WSFragmentActivity){
                ((WSFragmentActivity)getActivity()).setAppBarTitle(mUserGroup.getTitle());
            }
        }
    }
}

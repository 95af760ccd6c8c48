/*
 * Shows a QR code that invites others to a user group. newInstance looks the group up in DataStore
 * by its data key. onCreateView binds the views and requests an invitation key;
 * InvitationKeyCallback turns the key into a link and starts QR generation, and QRCodeCallback
 * places the bitmap in mQRCode. The done button finishes the host activity with RESULT_OK.
 */
package com.ixlelio.wsutils.usergroups;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlelio.gntutils.widgets.GNTCTAButton;
import com.ixlelio.gntutils.widgets.GNTProgressWheel;
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.BitmapLoadCallback;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Usergroup;

public class UserGroupInviteFragment extends WSBaseFragment {

    GNTCTAButton mButton;

    private Usergroup mUserGroup;
    ImageView mQRCode;
    GNTProgressWheel mLoadingWheel;
    /**
     * Created once in the constructor; InvitationKeyCallback hands it to each QR code task it
     * starts.
     */
    BitmapLoadCallback mQRCodeCallback;
    private View mView;

    public UserGroupInviteFragment() {
        mQRCodeCallback = new QRCodeCallback(this);
    }

    private void getKey() {
        // Without a group, no key request is sent. The id is sent as a string, for example 7
        // becomes "7".
        if (mUserGroup != null) {
            String id = "" + mUserGroup.getId();
            WSAPI2.getInvitationKey(getContext(), id, "usergroup", new InvitationKeyCallback(this));
        }
    }

    public static UserGroupInviteFragment newInstance(String dataKey) {
        UserGroupInviteFragment fragment = new UserGroupInviteFragment();
        fragment.dataKey = dataKey;
        fragment.mUserGroup = (Usergroup) DataStore.getInstance().getData(fragment.dataKey);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated. The lookups, click
        // listener and key request below still run on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_usergroup_invite, container, false);
        }

        mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel_usergroup_invite);
        mQRCode = mView.findViewById(WsUtilsViewIds.usergroupInviteQRImageView);
        mButton = mView.findViewById(WsUtilsViewIds.usergroupInviteDoneButton);
        mButton.setOnClickListener(this::onDoneClick);
        mButton.setText(StringResources.finish);

        getKey();
        return mView;
    }

    public void onDoneClick(View view) {
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }


}

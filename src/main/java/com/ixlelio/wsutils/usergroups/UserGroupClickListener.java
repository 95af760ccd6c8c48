/*
 * Routes taps on a group row in UserGroupsFragment. A user level of 900 or more opens the group's
 * detail screen; any lower level asks the user to confirm leaving the group.
 */
package com.ixlelio.wsutils.usergroups;

import android.view.View;

import com.ixlelio.wsutils.adapter.BaseItemClickListener;
import com.ixlelio.wsutils.objects.Usergroup;

public final class UserGroupClickListener extends BaseItemClickListener<Usergroup> {
    final UserGroupsFragment fragment;
    public UserGroupClickListener(UserGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Usergroup item) {
        if(item.getUserLevel() >= 900) {
            fragment.openUserGroupDetailFragment(item);
        } else {
            fragment.handleDeletion(item);
        }
    }

    @Override
    public void onActionClick(View view, Usergroup item, int index) {

    }
}

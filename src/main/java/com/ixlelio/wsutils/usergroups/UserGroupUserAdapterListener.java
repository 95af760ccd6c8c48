/*
 * Click listener for the group user list in UserGroupDetailFragment. Tapping a row passes that
 * user to the fragment's handleDeletion; action clicks of any type are ignored.
 */
package com.ixlelio.wsutils.usergroups;

import android.view.View;

import com.ixlelio.wsutils.adapter.BaseItemClickListener;
import com.ixlelio.wsutils.objects.UserGroupUser;

public final class UserGroupUserAdapterListener extends BaseItemClickListener<UserGroupUser> {
    final UserGroupDetailFragment fragment;
    public UserGroupUserAdapterListener(UserGroupDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onActionClick(View view, UserGroupUser roleUser, int type) {
    }

    @Override
    public void onItemClick(View view, UserGroupUser roleUser) {
        fragment.handleDeletion(roleUser);
    }
}

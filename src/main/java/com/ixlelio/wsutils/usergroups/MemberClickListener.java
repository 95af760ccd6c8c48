/*
 * Routes a tap on a group member's row to the owning detail fragment, which handles the member's
 * removal; a tap on the row's action control does nothing.
 */
package com.ixlelio.wsutils.usergroups;

import android.view.View;

import com.ixlelio.wsutils.adapter.BaseItemClickListener;
import com.ixlelio.wsutils.objects.UserGroupUser;

/**
 * Tapping a member of the group offers to remove them.
 */
public final class MemberClickListener extends BaseItemClickListener<UserGroupUser> {
    final UserGroupDetailFragment fragment;

    public MemberClickListener(UserGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, UserGroupUser item) {
        fragment.handleDeletion(item);
    }

    @Override
    public void onActionClick(View view, UserGroupUser item, int index) {

    }
}

/*
 * Handles a user group request made by UserGroupDetailFragment: success tells the fragment that an
 * item changed, and failure makes it reload its data instead.
 */
package com.ixlelio.wsutils.usergroups;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;

public final class UserGroupRequestCallback implements VolleyCallback<String> {
    final UserGroupDetailFragment fragment;
    public UserGroupRequestCallback(UserGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        fragment.onItemChanged();
    }

    @Override
    public void onError(VolleyError error) {
        fragment.reloadData();
    }
}

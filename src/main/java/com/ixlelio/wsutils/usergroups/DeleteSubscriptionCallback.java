/*
 * Handles the server reply to a subscription deletion that UserGroupsFragment started. On success
 * it calls onItemChanged, which restarts the app; on any error it reloads the subscription list
 * instead.
 */
package com.ixlelio.wsutils.usergroups;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;

public final class DeleteSubscriptionCallback implements VolleyCallback<String> {
    final UserGroupsFragment fragment;
    public DeleteSubscriptionCallback(UserGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.onItemChanged();
    }
    @Override
    public void onError(VolleyError error) {
        fragment.reloadData();
    }
}

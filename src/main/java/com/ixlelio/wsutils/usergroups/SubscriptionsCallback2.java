/*
 * Fills the UserGroupsFragment list from a subscriptions response. The groups are sorted by user
 * level, the fragment's adapter is replaced and filled, and the no-subscription label is shown or
 * hidden to match.
 */
package com.ixlelio.wsutils.usergroups;

import android.view.View;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Subscriptions;

import java.util.Collections;

public final class SubscriptionsCallback2 implements VolleyCallback<Subscriptions> {
    final UserGroupsFragment fragment;
    public SubscriptionsCallback2(UserGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Subscriptions subscriptions) {
        // Sorts in place with the highest user level first, so levels 100, 900, 500 become 900,
        // 500, 100. Equal levels compare as 0, and because Collections.sort is stable their order
        // is kept.
        Collections.sort(subscriptions.getUsergroups().getUserGroups(), (u1, u2) -> (u1.getUserLevel() < u2.getUserLevel()) ? 1 : (u1.getUserLevel() > u2.getUserLevel()) ? -1 : 0);
        Logger.debug("getUserGroupSubscriptions");
        // A fresh adapter is built before adding, so a reload replaces the old rows instead of
        // appending to them.
        fragment.resetAdapter();
        fragment.getAdapter().addAll(subscriptions);

        // The label is hidden when at least one group came back and shown when the list is empty.
        if(subscriptions.getUsergroups().getUserGroups().size() > 0) {
            fragment.getRootView().findViewById(com.ixlelio.wsutils.WsUtilsViewIds.usergroupListNoSubscriptionLabel).setVisibility(View.GONE);
        } else {
            fragment.getRootView().findViewById(com.ixlelio.wsutils.WsUtilsViewIds.usergroupListNoSubscriptionLabel).setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onError(VolleyError error) {
        Logger.debug("getUserGroupSubscriptions error");
    }
}

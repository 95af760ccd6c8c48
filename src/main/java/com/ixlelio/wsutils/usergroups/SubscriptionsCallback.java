/*
 * Fills UserGroupDetailFragment's list with fetched subscriptions. On success the adapter is reset
 * before every returned entry is added to it; on error the failure is only logged at debug level.
 */
package com.ixlelio.wsutils.usergroups;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Subscriptions;

public final class SubscriptionsCallback implements VolleyCallback<Subscriptions> {
    final UserGroupDetailFragment fragment;
    public SubscriptionsCallback(UserGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Subscriptions response) {
        fragment.resetAdapter();
        fragment.getAdapter().addAll(response);
    }

    @Override
    public void onError(VolleyError error) {
        Logger.debug("getUserGroupSubscriptions error");
    }
}

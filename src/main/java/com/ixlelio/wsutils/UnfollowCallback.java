/*
 * After a successful unfollow, marks the App at the stored position in the activity's adapter as
 * not followed, lowers its follow count by one and refreshes the list. Errors leave everything
 * unchanged.
 */
package com.ixlelio.wsutils;

import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Interaction;

public final class UnfollowCallback implements InteractionCallback {
    final WSSelectFollowingActivity activity;
    final int position;

    public UnfollowCallback(WSSelectFollowingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(Interaction interaction) {
        ((App)WSSelectFollowingActivity.getAdapter(UnfollowCallback.this.activity).get(position)).setFollowing(false);
        int number = ((App)WSSelectFollowingActivity.getAdapter(UnfollowCallback.this.activity).get(position)).getNum_follows();
        // The count is lowered with no floor, so 0 becomes -1.
        number--;
        ((App)WSSelectFollowingActivity.getAdapter(UnfollowCallback.this.activity).get(position)).setNum_follows(number);
        WSSelectFollowingActivity.getAdapter(UnfollowCallback.this.activity).notifyDataSetChanged();
    }

    /**
     * A failure leaves the item and the adapter untouched and reports nothing.
     */
    @Override
    public void onError(Throwable throwable) {
    }
}

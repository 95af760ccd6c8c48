/*
 * Wraps a call to the helper's showDialog for the stored activity in a Runnable, so the call can
 * run later.
 */
package com.ixlelio.gntutils.reviews;

import android.app.Activity;

public final class ShowDialogRunnable implements Runnable  {

    final ReviewHelper helper;
    final Activity activity;

    public ShowDialogRunnable(ReviewHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void run() {
        helper.showDialog(activity);
    }
}

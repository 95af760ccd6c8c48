/*
 * Adapts a Play Core task completion callback into a static call on ReviewHelper, passing along
 * the helper, activity and review manager captured at construction together with the finished
 * task.
 */
package com.ixlelio.gntutils.reviews;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewCompleteListener implements OnCompleteListener {

    public final ReviewHelper helper;
    public final Activity activity;
    public final ReviewManager reviewManager;

    public ReviewCompleteListener(ReviewHelper helper, Activity activity, ReviewManager reviewManager) {
        this.helper = helper;
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void onComplete(Task task) {
        // The task is forwarded without inspection, so the helper decides what success or failure
        // means.
        ReviewHelper.onReviewRequestComplete(helper, activity, reviewManager, task);
    }
}

package com.ixlelio.gntutils.reviews;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.ixlelio.gntutils.Logger;

/**
 * Asks for a Play Store review (Play in-app review) once the app has been installed for some
 * days and started some times; after each request it waits the remind interval again. monitor()
 * is called at each app start and counts the launches.
 */
public final class ReviewHelper {

    private static final String TAG = ReviewHelper.class.getSimpleName();
    private static final String PREFS = "gnt_review_helper";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_REMIND_DATE = "remind_date";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static ReviewHelper singleton;

    private final Context mContext;
    /**
     * Defaults: 10 days installed, 10 starts, 1 day between requests, no delay.
     */
    private int mInstallDays = 10;
    private int mLaunchTimes = 10;
    private int mRemindInterval = 1;
    private int mShowDelay = 0;
    private boolean mDebug = false;

    private ReviewHelper(Context context) {
        // The application context keeps the singleton from holding an activity.
        mContext = context.getApplicationContext();
    }

    public static ReviewHelper with(Context context) {
        // Only the first call's context is kept; later calls get the same instance.
        if (singleton == null) {
            singleton = new ReviewHelper(context);
        }
        return singleton;
    }

    public ReviewHelper setInstallDays(int installDays) {
        mInstallDays = installDays;
        return this;
    }

    public ReviewHelper setLaunchTimes(int launchTimes) {
        mLaunchTimes = launchTimes;
        return this;
    }

    public ReviewHelper setRemindInterval(int remindInterval) {
        mRemindInterval = remindInterval;
        return this;
    }

    /** Seconds between the check and the review request. */
    public ReviewHelper setShowDelay(int showDelay) {
        mShowDelay = showDelay;
        return this;
    }

    /** Debug asks on every check. */
    public ReviewHelper setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the install date on the first start and counts this start. */
    public void monitor() {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        // The install date is set only on the first start and never moved after that.
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        // apply writes in the background, but a read in this process sees the new value at once.
        editor.apply();
    }

    private boolean shouldShow() {
        if (mDebug) {
            return true;
        }
        SharedPreferences prefs = prefs();
        long now = System.currentTimeMillis();
        // DAY_MS is a long, so the day products are long: 10 days is 864,000,000 ms.
        return prefs.getInt(KEY_LAUNCH_TIMES, 0) >= mLaunchTimes
                && now - prefs.getLong(KEY_INSTALL_DATE, now) >= mInstallDays * DAY_MS
                && now - prefs.getLong(KEY_REMIND_DATE, 0L) >= mRemindInterval * DAY_MS;
    }

    public static void showRateDialogIfMeetsConditions(Activity activity) {
        // Does nothing until with() has created the singleton.
        if (singleton != null && singleton.shouldShow()) {
            // The delay is in seconds; 1000L makes the product a long.
            new Handler(Looper.getMainLooper()).postDelayed(new ShowDialogRunnable(singleton, activity), singleton.mShowDelay * 1000L);
        }
    }

    /** Requests the review flow; the listener launches it when the request succeeded. */
    public void showDialog(Activity activity) {
        // There is nothing to show a review on when the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewCompleteListener(this, activity, reviewManager));
    }

    public static void onReviewRequestComplete(ReviewHelper helper, Activity activity, ReviewManager reviewManager, Task task) {
        // Play decides whether the review card really shows, so the next request waits the remind
        // interval in either case.
        helper.prefs().edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).apply();
        if (task.isSuccessful()) {
            // Launching reports no result on whether a review was actually given.
            reviewManager.launchReviewFlow(activity, (ReviewInfo) task.getResult());
        } else {
            Logger.e(TAG, "Review request failed");
        }
    }
}

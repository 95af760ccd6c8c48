/*
 * Shows the user's points in a small panel. On construction it looks up its three views, and for
 * points apps it shows the panel, colors it from the theme and asks the server for the current
 * total. update fills the new-points label and flips it into view, and when the flip ends it posts
 * mRunnable to run three seconds later. The runnable and the network callback get a reference to
 * this widget and read its private state through the static accessors at the bottom. removeHandler
 * cancels a pending delayed post.
 */
package com.ixlelio.wsutils.base;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Points;
import androidx.collection.ArrayMap;

public final class PointsWidget {

    private static final String TAG = "com.ixlelio.wsutils.base.a0";
    private Context mContext;
    private View mRootView;
    private TextView mTotalPoints;
    private TextView mNewPoints;
    private Handler mHandler;
    private int mPoints;
    /**
     * Built by the field initializer, so the same instance is both posted in showTotalPoints and
     * removed in removeHandler.
     */
    private Runnable mRunnable = new PointsRunnable(this);

    public PointsWidget(View view) {
        mContext = view.getContext();
        mRootView = view.findViewById(WsUtilsViewIds.points_form_layout);
        mTotalPoints = view.findViewById(WsUtilsViewIds.total_points);
        mNewPoints = view.findViewById(WsUtilsViewIds.new_points);
        // init uses the three views, so the lookups above have to come first.
        init();
    }

    private void init() {
        try {
            // For apps that are not points apps, the panel keeps its layout visibility and no
            // request is sent.
            if (LocalSettings.getInstance().isPointsApp()) {
                mRootView.setVisibility(View.VISIBLE);
                getPoints();
                mTotalPoints.setTextColor(ThemeColorUtils.getAppBarTitleColor());
                mNewPoints.setBackgroundColor(ThemeColorUtils.getTitleTextColor(mContext));
                mNewPoints.setTextColor(ThemeColorUtils.getBackgroundColor(mContext));
            }
        } catch (Exception e){
            // Any failure, such as a missing view or missing settings, is only printed, and the
            // panel stays as laid out.
            e.printStackTrace();
        }
    }

    private void setPoints(Points points) {
        try {
            int pointsInt = points.getApp();
            // The singular string is used only for exactly 1, and 0 or 2+ use the plural; for
            // example, 5 gives num_points formatted with 5.
            String pointsString = points.getApp() == 1 ? mContext.getString(StringResources.num_point, pointsInt)  : mContext.getString(StringResources.num_points, pointsInt);
            mTotalPoints.setText(pointsString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showNewPoints() {
        // Flips from the total label to the new-points label, and when the flip completes,
        // showTotalPoints schedules what follows.
        Animations.flipAnimation(mRootView, mTotalPoints, mNewPoints, true, () -> showTotalPoints());
    }

    private void showTotalPoints() {
        // Each call makes a new Handler on the calling thread's Looper and keeps only the latest
        // one in mHandler for removeHandler.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 3000);
    }



    public void getPoints() {
        ArrayMap params = new ArrayMap();
        // Scopes the points query to this app's id, which is read from the context.
        params.put("target_subapp_id", App.readAppID(mContext));
        // The reply arrives later in PointsCallback, which receives this widget so it can reach it
        // through the static accessors.
        WSAPI2.getPoints(mContext, params, new PointsCallback(this));
    }

    public void removeHandler() {
        try {
            // mHandler stays null until a flip has finished, so calling this before any update
            // does nothing.
            if (mHandler != null)
                mHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        try {
            // Both labels go back to the plural string with 0, the same form setPoints uses for a
            // zero total.
            mTotalPoints.setText(mContext.getString(StringResources.num_points, 0));
            mNewPoints.setText(mContext.getString(StringResources.num_points, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(int points, int totalPoints) {
        Logger.d(TAG, "Total points: " + points);
        // A gain of zero or less changes nothing, not even the stored total in mPoints.
        if (points <= 0)
            return;

        try {
            // The total is only stored for getPointsValue here; this method does not rewrite the
            // total label.
            mPoints = totalPoints;
            String newPoints = points == 1 ? mContext.getString(StringResources.new_point, points)  : mContext.getString(StringResources.new_points, points);
            mNewPoints.setText(newPoints);
            mTotalPoints.setVisibility(View.VISIBLE);
            showNewPoints();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static accessors give classes outside this one access to the widget's private fields
     * and to setPoints.
     */
    public static Context getContext(PointsWidget pointsWidget) {
        return pointsWidget.mContext;
    }

    public static Runnable getRunnable(PointsWidget pointsWidget) {
        return pointsWidget.mRunnable;
    }

    public static Handler getHandler(PointsWidget pointsWidget) {
        return pointsWidget.mHandler;
    }

    public static View getRootView(PointsWidget pointsWidget) {
        return pointsWidget.mRootView;
    }

    public static TextView getNewPointsView(PointsWidget pointsWidget) {
        return pointsWidget.mNewPoints;
    }

    public static TextView getTotalPointsView(PointsWidget pointsWidget) {
        return pointsWidget.mTotalPoints;
    }

    public static void applyPoints(PointsWidget pointsWidget, Points points) {
        pointsWidget.setPoints(points);
    }

    public static int getPointsValue(PointsWidget pointsWidget) {
        return pointsWidget.mPoints;
    }

    public static String getTag() {
        return TAG;
    }
}

/*
 * Reacts to a broadcast that carries an action code and point totals by updating a WSWorldShaking
 * screen. It first passes the points to the points handler. It then dispatches on the action to
 * change the root content's follow state, refresh the WSBaseFragment instances in the fragment
 * list, show a blocking download layout, or restart the music service. Whatever the action, it
 * ends by redrawing the menu icon to match the follow state. It reads the fields of the
 * WSWorldShaking given at construction directly, so those fields must be set before a broadcast
 * arrives.
 */
package com.ixlelio.wsutils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.camera.BitmapUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;

public final class ActionBroadcastReceiver extends BroadcastReceiver {

    final WSWorldShaking worldShaking;

    public ActionBroadcastReceiver(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A missing action extra falls back to ACTION_FOLLOW, so an intent with only points
            // still marks the content as followed and opens the follow dialog. Missing point
            // extras default to 0.
            int actionType = intent.getIntExtra("action", WSBaseFragment.ACTION_FOLLOW);
            int points = intent.getIntExtra("points", 0);
            int userPoints = intent.getIntExtra("total_points", 0);
            // The points update runs before the switch, so it happens for every action code, known
            // or unknown.
            if (WSWorldShaking.getPointsHandler(worldShaking) != null)WSWorldShaking.getPointsHandler(worldShaking).update(points, userPoints);
            switch (actionType) {
                case WSBaseFragment.ACTION_FOLLOW:
                    if (worldShaking.mRootContent != null) {
                        worldShaking.mRootContent.setFollowing(true);
                        // The dialog text is the polite or plain follow string, as picked by
                        // AppUtils.getPoliteText, then a space and the content title.
                        worldShaking.mRootContent.createFollowDialog(worldShaking.mActivity, worldShaking.mRootContent.getTitle(), AppUtils.getPoliteText(worldShaking.getBaseContext(), StringResources.polite_follow_dialog, StringResources.follow_dialog) + " " + worldShaking.mRootContent.getTitle());
                    }
                    break;
                case WSBaseFragment.ACTION_UNFOLLOW:
                    if (worldShaking.mRootContent != null)
                        worldShaking.mRootContent.setFollowing(false);
                    break;
                // Like and dislike pass the action type and intent to each WSBaseFragment; delete,
                // hide, close and update-only call the no-argument version.
                case WSBaseFragment.ACTION_LIKE:
                case WSBaseFragment.ACTION_DISLIKE:
                    // An exception from any fragment's handler is caught and printed, which also
                    // leaves the loop, so fragments later in the array are skipped.
                    try {
                        if (worldShaking.mFragmentsList != null && worldShaking.mFragmentsList.length > 0) {
                            for (Fragment fragment : worldShaking.mFragmentsList) {
                                if (fragment instanceof WSBaseFragment)
                                    ((WSBaseFragment) fragment).onViewChanged(actionType, intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WSBaseFragment.ACTION_DELETE:
                case WSBaseFragment.ACTION_HIDE:
                case WSBaseFragment.ACTION_CLOSE:
                case WSBaseFragment.ACTION_UPDATE_ONLY:
                    try {
                        if (worldShaking.mFragmentsList != null && worldShaking.mFragmentsList.length > 0) {
                            for (Fragment fragment : worldShaking.mFragmentsList) {
                                if (fragment instanceof WSBaseFragment)
                                    ((WSBaseFragment) fragment).onViewChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WSBaseFragment.ACTION_DOWNLOAD: // blocking download layout
                    // The whole intent is handed on, not just the values parsed above.
                    WSWorldShaking.forwardCreateBlockingDownloadLayout(worldShaking, intent);
                    break;
                case WSBaseFragment.ACTION_MUSIC_SERVICE: // restart the music service
                    // The restart is skipped unless both the activity and the stored music intent
                    // exist.
                    if (worldShaking.mActivity != null && worldShaking.mMusicIntent != null)
                        worldShaking.mActivity.startService(worldShaking.mMusicIntent);
                    break;
                default:
                    break;
            }
            // Runs after every branch, so the icon shows any follow change made above. It is
            // skipped when the menu icon or the root content is null.
            if (worldShaking.mMenuIcon != null && worldShaking.mRootContent != null) {
                int followIcon = worldShaking.mRootContent.isFollowing() ? R.drawable.ic_icon_person_following : R.drawable.icon_person_follow;
                // The drawable is resized to 24 by 24 before it is set, and the app bar colour is
                // applied afterwards so it acts on the new icon.
                worldShaking.mMenuIcon.setIcon(BitmapUtils.resize(worldShaking.getBaseContext(), followIcon, 24, 24));
                ThemeColorUtils.setAppBarIconColor(worldShaking.getBaseContext(), worldShaking.mMenuIcon);
            }
        }
    }
}

/*
 * Deletes cached fragment state that the app keeps on the device. Six fragment classes clear their
 * data through their own static delete methods. For six others, delete() scans the
 * SharedPreferences file named after the package and removes every key containing the fragment's
 * canonical class name, but keeps keys that contain "api_data". Exceptions are caught and printed
 * instead of being passed on.
 */
package com.ixlelio.wsutils.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.fragments.WSChannelFragment;
import com.ixlelio.wsutils.fragments.WSChannelsFragment;
import com.ixlelio.wsutils.fragments.WSContentListFragment;
import com.ixlelio.wsutils.fragments.WSLoginRequiredVoucherList;
import com.ixlelio.wsutils.fragments.WSPostFragment;
import com.ixlelio.wsutils.fragments.WSProduceSubscriptionListFragment;
import com.ixlelio.wsutils.fragments.WSProducerBoardListFragment;
import com.ixlelio.wsutils.fragments.WSSubscriptionContentListFragment;
import com.ixlelio.wsutils.fragments.WSTimelineFragment;
import com.ixlelio.wsutils.fragments.WSVoucherListFragment;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.fragments.qr.WSSubscriptionListFragment;

import java.util.Map;

public final class FragmentStateCleaner {

    private static final String TAG = FragmentStateCleaner.class.getName();

    /**
     * A null context makes this a no-op. All steps share one try block, so an exception in any
     * step skips every step after it.
     */
    public static void clearFragmentState(Context context) {
        if (context != null) {

            try {
                WSProducerBoardListFragment.deleteBoardsList(context);

                WSSubscriptionListFragment.deleteSubscriptions(context);

                WSVoucherListFragment.deleteVouchers(context);

                WSLoginRequiredVoucherList.deleteVouchers(context);

                WSSubscriptionContentListFragment.deleteContent(context);

                WSProduceSubscriptionListFragment.deleteSubscriptions(context);

                delete(context, WSChannelFragment.class.getCanonicalName());
                delete(context, WSTimelineFragment.class.getCanonicalName());
                delete(context, WSWebFragment.class.getCanonicalName());
                delete(context, WSPostFragment.class.getCanonicalName());
                delete(context, WSContentListFragment.class.getCanonicalName());
                delete(context, WSChannelsFragment.class.getCanonicalName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matching is by substring. With target "com.x.WSPostFragment", a key
     * "com.x.WSPostFragment_pos" is removed, while "api_data_com.x.WSPostFragment" is kept because
     * of the prerequisite check.
     */
    public static void delete(Context context, String targetName) {
        try {
            // Opens the preferences file named after the app's package, in private mode.
            SharedPreferences fragmentState = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if (fragmentState != null) {
                String prerequisite = "api_data";
                // Removals go through a new editor for each key, not through the map returned by
                // getAll, and each removal is committed asynchronously with apply().
                for (Map.Entry<String, ?> pref : fragmentState.getAll().entrySet()) {
                    String key = pref.getKey();
                    // Keys containing "api_data" are kept even when they contain the target name.
                    if (key != null && !key.contains(prerequisite)) {
                        if (key.contains(targetName)) {
                            fragmentState.edit().remove(key).apply();
                            Logger.d(TAG, "Target data deleted: " + targetName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure is logged with the target name and is not rethrown, so the caller
            // continues.
            e.printStackTrace();
            Logger.e(TAG, "Error while deleting target: " + targetName);
        }
    }

}

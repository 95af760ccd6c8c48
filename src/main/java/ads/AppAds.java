package ads;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.fragments.infoview.WSInfoViewFragment;

/**
 * App ads (settings worldShaking.appadsenabled): puts the sponsor info view, which loads the
 * app's sponsors (ads/app/<id>), into the main screen's info_view container, once.
 */
public final class AppAds {

    private static final String TAG_INFO_VIEW = "ws_app_ads_info_view";

    private AppAds() {
    }

    public static void build(Context context, FragmentManager fragmentManager) {
        // The tag check stops a second call, or a recreated screen whose fragment manager restored
        // the view, from adding another sponsor view.
        if (fragmentManager.findFragmentByTag(TAG_INFO_VIEW) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.info_view, WSInfoViewFragment.newInstance(), TAG_INFO_VIEW)
                    .commitAllowingStateLoss();
        }
    }
}

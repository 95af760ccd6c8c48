/*
 * Opens a URL in a Chrome Custom Tab directly from onCreate, then finishes the host activity. The
 * tab gets fade start animations, zoom exit animations, a theme toolbar colour, the page title and
 * a back icon chosen by colour scheme. If Chrome cannot take the intent, the URL goes to any app
 * that handles ACTION_VIEW. If no such app is found, it goes to UrlUtils.openInBrowser.
 */
package com.ixlelio.wsutils.fragments;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSBaseFragment;

public class WSCustomTabFragment extends WSBaseFragment {

    private static final String TAG = WSCustomTabFragment.class.getName();

    private String mUrl = "";

    private DefaultSettings mSettings;

    public static WSCustomTabFragment newInstance(String url){
        WSCustomTabFragment fragment = new WSCustomTabFragment();
        fragment.setUrl(url);
        return fragment;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = DefaultSettings.getInstance();

        // create Builder for the Chrome Custom Tabs
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // enter animation and exit animation for this custom tab
        if (getContext() != null){
            builder.setStartAnimations(getContext(), AnimationIds.fade_in, AnimationIds.fade_out);
            builder.setExitAnimations(getContext(), AnimationIds.zoom_in, AnimationIds.zoom_out);
        }

        Integer toolbarColor = ThemeColorUtils.getBackgroundColorsBars(getContext());
        builder.setToolbarColor(toolbarColor);

        // show the page title
        builder.setShowTitle(true);

        Bitmap icon;
        // A white scheme gets the black back icon, and any other scheme gets the white one.
        if (mSettings.getColorScheme().equals(ColorScheme.WHITE)){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_back_customtabs_black_24dp);
        }
        else {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_back_customtabs_white_24dp);
        }

        // image as Bitmap for the back button
        builder.setCloseButtonIcon(icon);

        // create a CustomTabsIntent from the Builder
        CustomTabsIntent customTabsIntent = builder.build();

        if (mSettings != null) {
            // The referrer URI taken from the settings is passed along with the launch intent.
            customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse(mSettings.getSettings().getReferer()));
        }
        // Pinning the package restricts the tab to Chrome. If Chrome is not installed, launchUrl
        // throws ActivityNotFoundException, which triggers the fallback.
        customTabsIntent.intent.setPackage("com.android.chrome");

        // here is where we launch the Chrome Custom Tabs
        launchCustomTab(customTabsIntent);

        // Finishing here keeps the host activity from remaining beneath the opened tab.
        mActivity.finish();

    }

    private void launchCustomTab(CustomTabsIntent customTabsIntent) {
        if (getContext() != null) {
            try {
                if (!mUrl.contains("http://") && !mUrl.contains("https://")) {
                    mUrl = "http://" + mUrl;
                }
                customTabsIntent.launchUrl(getContext(), Uri.parse(mUrl));
            }
            catch (ActivityNotFoundException e){
                e.printStackTrace();
                resolveURLbyDefaultBrowser();
            }
        }
    }

    private void resolveURLbyDefaultBrowser(){
        if (getContext() != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mUrl));
            PackageManager packageManager = getContext().getPackageManager();
            // resolveActivity returns null when no installed app can view the URI.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent);
            } else {
                UrlUtils.openInBrowser(mActivity, mUrl);
            }
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

}

/*
 * Opens the user's profile once a session is ready, choosing between two configured web pages and
 * the built-in profile screen. Errors are ignored, so nothing is shown on failure.
 */
package com.ixlelio.wsutils.session;

import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSProfileActivity;

public final class ProfileLaunchCallback implements SessionCallback {

    final WsSession session;
    final boolean showLoggedInContent;

    public ProfileLaunchCallback(WsSession _session, boolean _showLoggedInContent) {
        this.session = _session;
        this.showLoggedInContent = _showLoggedInContent;
    }

    @Override
    public void ready() {

        // Both strings are read from resources at call time; session.mActivity must be non-null
        // and an AppCompatActivity, as the casts below require.
        Resources resources = session.mActivity.getBaseContext().getResources();

        String loggedInContent = resources.getString(com.ixlelio.wsutils.StringResources.custom_loggedin_content_id);
        String profileContent = resources.getString(com.ixlelio.wsutils.StringResources.custom_profile_content_id);

        // An empty resource counts as unset. Example: logged-in content empty, profile content
        // set, flag true; the first test fails and the second opens the profile page.
        if ( !loggedInContent.equals("") && showLoggedInContent ) {
            WSFragmentActivity.launchWebView( ( AppCompatActivity ) session.mActivity, null, loggedInContent, null);
        } else if ( !profileContent.equals("") ) {
            WSFragmentActivity.launchWebView( ( AppCompatActivity ) session.mActivity, null, profileContent, null);
        } else
            WSProfileActivity.launchProfile((AppCompatActivity) session.mActivity);
    }

    @Override
    public void error(VolleyError error) {
    }
}

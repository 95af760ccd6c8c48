/*
 * On click, opens the social profile of the fullscreen post's author by passing its origin name, a
 * URL and its screen name to SocialMediaOpener.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.helper.SocialMediaOpener;

public final class SocialProfileClickListener implements View.OnClickListener {
    final WSPostFullscreenActivity activity;

    public SocialProfileClickListener(WSPostFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Uses the post's profile URL when it is non-empty and otherwise passes the post's content
        // URL instead.
        SocialMediaOpener.resolveSocialMediaUserProfile(

                WSPostFullscreenActivity.getActivity(activity),
                WSPostFullscreenActivity.getPost(activity).getOrigin_name(),
                !WSPostFullscreenActivity.getPost(activity).getProfileUrl().isEmpty() ? WSPostFullscreenActivity.getPost(activity).getProfileUrl() : WSPostFullscreenActivity.getPost(activity).getContent_url(),
                WSPostFullscreenActivity.getPost(activity).getOrigin_screenname()
        );
    }
}

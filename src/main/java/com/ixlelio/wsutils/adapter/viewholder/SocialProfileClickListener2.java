/*
 * Click handler that opens the social-media profile behind a PostViewHolder3's post, using that
 * holder's activity.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.helper.SocialMediaOpener;

public final class SocialProfileClickListener2 implements View.OnClickListener {

    final /* synthetic */ PostViewHolder3 viewHolder;

    public SocialProfileClickListener2(PostViewHolder3 viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(final View v) {
        // Uses the post's profile URL, or the content URL when the profile URL is empty.
        // SocialMediaOpener receives that URL together with the post's origin name and screen
        // name.
        String profileUrl = PostViewHolder3.getPost(viewHolder).getProfileUrl().isEmpty() ? PostViewHolder3.getPost(viewHolder).getContent_url() : PostViewHolder3.getPost(viewHolder).getProfileUrl();
        SocialMediaOpener.resolveSocialMediaUserProfile(PostViewHolder3.getAppCompatActivity(viewHolder), PostViewHolder3.getPost(viewHolder).getOrigin_name(),
                profileUrl, PostViewHolder3.getPost(viewHolder).getOrigin_screenname());
    }

}

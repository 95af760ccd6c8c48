package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.helper.SocialMediaOpener;

/**
 * This class is responsible as a {@link View.OnClickListener} for handling click events on the social media profile views of the
 * {@link PostViewHolder2}.
 * See {@link PostViewHolder2}.
 */
public final class SocialProfileClickListener implements View.OnClickListener {

    final PostViewHolder2 postViewHolder;

    public SocialProfileClickListener(PostViewHolder2 postViewHolder) {
        this.postViewHolder = postViewHolder;
    }

    @Override
    public void onClick(View v) {
        // The profile URL is used when it is not empty, otherwise the post's content URL. A null
        // profile URL throws here.
        SocialMediaOpener.resolveSocialMediaUserProfile(PostViewHolder2.getAppCompatActivity(postViewHolder), PostViewHolder2.getPost(postViewHolder).getOrigin_name(), !PostViewHolder2.getPost(postViewHolder).getProfileUrl().isEmpty() ? PostViewHolder2.getPost(postViewHolder).getProfileUrl() : PostViewHolder2.getPost(postViewHolder).getContent_url(), PostViewHolder2.getPost(postViewHolder).getOrigin_screenname());
    }

}

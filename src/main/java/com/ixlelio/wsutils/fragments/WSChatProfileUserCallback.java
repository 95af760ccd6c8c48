/*
 * Handles the result of loading a user for a WSChatProfile fragment. A user with a non-empty
 * profile image is stored in the fragment, saved locally, shown in the fragment's image view and
 * reported to the activity with action code 9. A user without an image, or a failed request, leads
 * to an error toast, and failure also resets the image to the placeholder.
 */
package com.ixlelio.wsutils.fragments;

import android.widget.Toast;

import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.User;
import com.squareup.picasso.Picasso;

/**
 * Updates a profile fragment with a loaded user, or shows an error.
 */
class WSChatProfileUserCallback implements ThrowableCallback<User>
{
    /**
     * Creates a callback for the given profile fragment.
     */
    public WSChatProfileUserCallback(WSChatProfile profile)
    {
        this.profile = profile;
    }

    private final WSChatProfile profile;

    @Override
    public void onSuccess(User user)
    {
        // Nothing happens when the fragment is detached, so getContext is null, or when no user
        // was returned.
        if (profile.getContext() != null && user != null)
        {
            WSChatProfile.setMe(profile, user);

            // The user is stored in the fragment before this check, so the fragment keeps the new
            // user even when the image is missing and only the toast is shown.
            if (WSChatProfile.getMe(profile).getProfileImage() != null && !WSChatProfile.getMe(profile).getProfileImage().isEmpty())
            {
                //Save user
                User.saveUser(profile.getContext(), WSChatProfile.getMe(profile));

                //Set image in ImageView
                Picasso.get().load(WSChatProfile.getMe(profile).getProfileImage()).into(WSChatProfile.getUserImage(profile), null);
                if (profile.mActivity != null)
                {
                    profile.mActivity.onFragmentActionCallback(9, "", WSChatProfile.getMe(profile));
                }

            } else
            {
                //Display error Toast
                ToastUtils
                    .showToast(profile.getContext(), profile.getContext().getResources().getString(StringResources.other_error), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onError(Throwable t)
    {
        // The error is shown only when the image view exists and the fragment still has an
        // activity.
        if (WSChatProfile.getUserImage(profile) != null && profile.mActivity != null)
        {
            Picasso.get().load(R.drawable.user_placeholder_small).into(WSChatProfile.getUserImage(profile), null);

            ToastUtils.showToast
                (profile.mActivity, profile.mActivity.getResources().getString(StringResources.other_error));
        }
    }
}

/*
 * Handles the result of fetching a user for a WSUserProfile fragment. On success it stores the
 * user on the fragment, saves it and loads its picture into the fragment's image view, then passes
 * the user to the host activity. On failure it restores a placeholder picture and shows an error
 * toast.
 */
package com.ixlelio.wsutils.fragments;

import android.widget.Toast;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.User;
import com.squareup.picasso.Picasso;

class ProfileCallback implements ThrowableCallback<User> {
	final WSUserProfile profile;
	
	public ProfileCallback(WSUserProfile profile) {
		this.profile = profile;
	}
	
	@Override
	public void onSuccess(User user) {
		// Nothing happens once the fragment has no context or when no user came back.
		if (profile.getContext() != null && user != null) {
			WSUserProfile.setMe(profile, user);
			// The fetched user is already stored on the fragment, but it is only saved and
			// forwarded when its image URL is non-empty; otherwise an error toast is shown.
			if (WSUserProfile.getMe(profile).getProfileImage() != null && !(WSUserProfile.getMe(profile).getProfileImage().isEmpty())) {
				User.saveUser(profile.getContext(), WSUserProfile.getMe(profile));
				Picasso.get().load(WSUserProfile.getMe(profile).getProfileImage()).into(WSUserProfile.getUserImage(profile), null);
				if (profile.mActivity != null) {
					profile.mActivity.onFragmentActionCallback(9, "", WSUserProfile.getMe(profile));
				}
			} else {
				ToastUtils.showToast(profile.getContext(), profile.getContext().getResources().getString(StringResources.other_error), Toast.LENGTH_LONG);
			}
		}
	}
	
	@Override
	public void onError(Throwable t) {
		if (WSUserProfile.getUserImage(profile) != null) {
			if (profile.mActivity != null) {
				Picasso.get().load(R.drawable.user_placeholder_small).into(WSUserProfile.getUserImage(profile), null);
				ToastUtils.showToast(profile.mActivity, profile.mActivity.getResources().getString(StringResources.other_error));
			}
		}
	}
	
}

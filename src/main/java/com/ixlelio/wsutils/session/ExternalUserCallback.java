/*
 * Handles the external-user lookup that LoginManager starts for an OAuth code. A returned user ID
 * is saved in the package-named private preferences, while errors are only logged.
 */
package com.ixlelio.wsutils.session;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.ExternalUser;

public final class ExternalUserCallback implements VolleyCallback<ExternalUser> {
	final Activity activity;
	public ExternalUserCallback(Activity activity){
		this.activity = activity;
	}
	public void onSuccess(ExternalUser result) {
		// Null or empty IDs skip the write, keeping any ID already stored.
		if (result.getUser_id() != null && !result.getUser_id().isEmpty()) {
			activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("externaloauth_user_key", result.getUser_id()).apply();
		}
	}
	@Override
	public void onError(VolleyError error){
		Logger.debug("ExternalUser onError");
	}
}

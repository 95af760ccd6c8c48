/*
 * Handles the server reply to an UpdateFieldFragment request that returns a User. On success, the
 * user is set on the fragment and saved, and the activity finishes with RESULT_OK. On failure, a
 * toast reports the problem. Both paths cancel the fragment's progress dialog last.
 */
package com.ixlelio.wsutils.login;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.User;

import java.io.UnsupportedEncodingException;

public final class UserLoginListener implements VolleyCallback<User> {

    final UpdateFieldFragment fragment;

    @Override
    public void onSuccess(User user) {
        if (fragment.getContext() != null) {
            if (user != null) {
                UpdateFieldFragment.setMe(fragment, user);
                User.saveUser(fragment.getContext(), UpdateFieldFragment.getMe(fragment));
                if (fragment.mActivity != null) {
                    fragment.mActivity.setResult(Activity.RESULT_OK);
                    fragment.mActivity.finish();
                }
            } else {
                ToastUtils.showToast(fragment.getContext(), StringResources.other_error, Toast.LENGTH_LONG);
            }
        }
        if (fragment.mProgressDialog != null) { fragment.mProgressDialog.cancel(); }
    }

    /**
     * With a network response, the body is decoded as UTF-8 and shown as a long toast. For
     * example, a body containing "Invalid username" is shown word for word. An error with no
     * response object shows other_error. A decoding failure prints its trace and also shows
     * other_error.
     */
    public void onError(VolleyError error) {
        if(fragment.getContext() != null) {
            if(error != null && error.networkResponse != null)
                try {
                    fragment.getString(StringResources.other_error);
                    String incomingMsg = new String(error.networkResponse.data, "UTF-8");
                    if(incomingMsg.contains("username missing"))
                    {
                        AppUtils.getPoliteText(fragment.getContext(), StringResources.polite_username_missing, StringResources.username_missing);
                    } else
                    if(incomingMsg.contains("Invalid username"))
                        fragment.getString(StringResources.invalid_username);
                    else
                    if(incomingMsg.contains("Username allready exists"))
                    {
                        AppUtils.getPoliteText(fragment.getContext(), StringResources.polite_username_already_exists, StringResources.username_already_exists);
                    }
                    // the server's own response text is what gets shown
                    ToastUtils.showToast(fragment.getContext(), incomingMsg, Toast.LENGTH_LONG);
                }
                    catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    ToastUtils.showToast(fragment.getContext(), StringResources.other_error, Toast.LENGTH_LONG);
                }
            else
            {
                ToastUtils.showToast(fragment.getContext(), StringResources.other_error, Toast.LENGTH_LONG);
            }
        }
        if(fragment.mProgressDialog != null)
            fragment.mProgressDialog.cancel();
    }

    public UserLoginListener(UpdateFieldFragment fragment) {
        super();
        this.fragment = fragment;
    }
}

/*
 * Handles the server reply to an invitation-key request for UserGroupInviteFragment. It reads the
 * "key" string from the JSON response. When a key is found, it builds a link from the activity's
 * package name, "/wsi/" and the key, then starts a QR code task that reports to the fragment's QR
 * code callback.
 */
package com.ixlelio.wsutils.usergroups;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.QrCodeTaskStarter;
import com.ixlelio.wsutils.StringResources;

import org.json.JSONException;
import org.json.JSONObject;

public final class InvitationKeyCallback implements VolleyCallback<String> {
    final UserGroupInviteFragment fragment;
    public InvitationKeyCallback(UserGroupInviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // The key stays empty when the response is not JSON or has no "key", which leads to the
        // empty-key branch.
        String key = "";
        try {
            key = new JSONObject(response).getString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (key.isEmpty()) {
            fragment.getString(StringResources.unknown_error);
        } else {
            // For example, package "com.example.app" and key "abc" give "com.example.app/wsi/abc".
            String link = fragment.mActivity.getPackageName() + "/wsi/" + key;
            new QrCodeTaskStarter(fragment.mActivity, link, fragment.mQRCodeCallback);
        }
    }

    @Override
    public void onError(VolleyError error) {
        //Nothing to do here
    }
}

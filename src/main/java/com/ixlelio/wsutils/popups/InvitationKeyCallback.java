/*
 * Handles the invitation-key response for InvitationPopUp. It parses the JSON body and, when a key
 * is present, starts QR generation for a link built from it, reporting to the popup's
 * QRCodeCallback.
 */
package com.ixlelio.wsutils.popups;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.QrCodeTaskStarter;

import org.json.JSONException;
import org.json.JSONObject;

public final class InvitationKeyCallback implements VolleyCallback {

    final InvitationPopUp popUp;

    public InvitationKeyCallback(InvitationPopUp invitationPopUp) {
        this.popUp = invitationPopUp;
    }

    /**
     * Errors are ignored, so nothing on the popup changes.
     */
    @Override
    public void onError(VolleyError volleyError) {
    }

    @Override
    public void onSuccess(Object o) {
        onSuccess((String) o);
    }

    public void onSuccess(String response) {
        // If parsing fails before the key is read, key stays empty and no QR task starts. If only
        // linkprefix is missing, the link becomes "/wsi/" plus the key.
        String linkPrefix = "";
        String key = "";
        try {
            JSONObject json = new JSONObject(response);
            key = json.getString("key");
            linkPrefix = json.getString("linkprefix");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!key.isEmpty()) {
            // A prefix P and key K give the link "P/wsi/K".
            new QrCodeTaskStarter(this.popUp.mActivity, linkPrefix + "/wsi/" + key, InvitationPopUp.getQRCodeCallback(this.popUp));
        }
    }

}

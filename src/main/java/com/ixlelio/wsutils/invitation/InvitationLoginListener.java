/*
 * Resumes an invitation subscription once login started for a "/wsri/" link has completed. Only
 * success continues the flow, by passing the stored activity, URL, view and flag to
 * subscribeInvitation; errors and declined terms end it without any action.
 */
package com.ixlelio.wsutils.invitation;

import android.view.View;

import com.android.volley.VolleyError;
import com.ixlelio.wsutils.login.LoginCallback;

public final class InvitationLoginListener implements LoginCallback{
    final androidx.appcompat.app.AppCompatActivity activity;
    final Boolean openOnSubscription;
    final String url;
    final View view;

    public InvitationLoginListener(androidx.appcompat.app.AppCompatActivity activity, String url, View view, Boolean openOnSubscription) {
        this.activity = activity;
        this.url = url;
        this.view = view;
        this.openOnSubscription = openOnSubscription;
    }

    @Override
    public void onError(VolleyError volleyError) {
    }

    @Override
    public void onSuccess() {
        InvitationHelper.subscribeInvitation(this.activity, this.url, this.view, this.openOnSubscription);
    }

    @Override
    public void onTermsDeclined() {
    }
}

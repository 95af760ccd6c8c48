/*
 * Receives the link pattern found by the subscription pattern checker for an invitation URL. On
 * error it does nothing, so the subscription is not attempted.
 */
package com.ixlelio.wsutils.invitation;

import android.view.View;

import com.ixlelio.wsutils.StringResultCallback;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;

/**
 * Logs an "open" statistics event for the matched link pattern, then calls the subscribe API.
 */
public final class InvitationOpenListener implements StringResultCallback{
    final String url;
    final androidx.appcompat.app.AppCompatActivity activity;
    final View view;
    final Boolean openOnSubscription;

    public InvitationOpenListener(String url, androidx.appcompat.app.AppCompatActivity activity, View view, Boolean openOnSubscription) {
        this.url = url;
        this.activity = activity;
        this.view = view;
        this.openOnSubscription = openOnSubscription;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(String pattern) {
        // Slashes are removed to form the event name, e.g. "/wss/" becomes "wss"; a null or empty
        // pattern gives "".
        String patternName = (pattern == null || pattern.equals("")) ? "" : pattern.replaceAll("/", "");
        String eventUrl = this.url;
        // A null URL is recorded as "" in the event, but the null URL is still passed on to
        // subscribe.
        if (eventUrl == null) {
            eventUrl = "";
        }
        // The event is tagged with the "QRScanner" container before the subscription request is
        // made.
        StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent(patternName, eventUrl, "open").setContainer("QRScanner", null));
        InvitationHelper.subscribe(this.activity, this.url, this.view, this.openOnSubscription);
    }
}

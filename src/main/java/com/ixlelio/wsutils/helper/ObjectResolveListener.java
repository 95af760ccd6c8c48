/*
 * Once a Content has been fetched, records an "open" statistics event for its id with the
 * container "objectresolver". It then lets Content.resolveContentType decide how to show the
 * content in the stored activity. Volley errors are logged with the ObjectOpener tag.
 */
package com.ixlelio.wsutils.helper;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;

public final class ObjectResolveListener implements VolleyCallback {
    final AppCompatActivity activity;

    public void onSuccess(Content objContent) {
        // objContent must be non-null here, since its id is read for the event before anything
        // else runs.
        StatisticsManager.sharedInstance
                .addData(new StatisticsEvent().setEvent("content", objContent.getId(), "open")
                        .setContainer("objectresolver", "")
                );

        Content.resolveContentType(activity, null, objContent);
    }

    @Override
    public void onSuccess(Object objResponse) {
        onSuccess((Content) objResponse);
    }

    public ObjectResolveListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VolleyError error) {
        if (error != null) {
            Logger.e(ObjectOpener.getTag(), error);
        }
    }
}

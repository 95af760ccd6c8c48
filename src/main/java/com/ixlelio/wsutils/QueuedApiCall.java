/*
 * Describes one deferred API request as a call name plus its JSON payload, and replays it by
 * parsing the payload and dispatching on the name.
 */
package com.ixlelio.wsutils;

import android.content.Context;

import com.google.gson.Gson;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Content;

public final class QueuedApiCall {

    /**
     * Gson stores these two fields by name in the offline queue, so renaming them stops previously
     * stored entries from loading into them.
     */
    private String apicall;
    private String json;

    public QueuedApiCall(String apicall, String json) {
        this.apicall = apicall;
        this.json = json;
    }

    private <T> T getObjectFromJson(String json, Class<T> object) {

        Gson gson = new Gson();
        return gson.fromJson(json, object);
    }

    public void makeApiCall(Context context, VolleyCallback callback) {

        // Only checkinChallengeCheckin is handled. Any other name, or an exception while parsing
        // or calling, returns without invoking the callback.
        switch (apicall) {

            case "checkinChallengeCheckin":
                try {

                    Content content = getObjectFromJson(json, Content.class);
                    WSAPI2.checkinChallengeCheckin(context, content, callback);

                } catch (Exception e) {
                    break;
                }
                break;
        }
    }
}

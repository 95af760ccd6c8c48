/*
 * Turns a message-replies response into a MessageReplies object using a Gson with
 * WSObjectAdapterFactory registered, and passes it to callback.onSuccess; nothing is cached.
 */
package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.MessageReplies;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;

public final class MessageRepliesResponseListener implements Response.Listener<String> {

    final VolleyCallback callback;

    public MessageRepliesResponseListener(VolleyCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());
            Gson gson = builder.create();
            MessageReplies replies = gson.fromJson(response, new TypeToken<MessageReplies>() {
            }.getType());

            // A null callback simply discards the parsed result.
            if (callback != null) {
                callback.onSuccess(replies);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}

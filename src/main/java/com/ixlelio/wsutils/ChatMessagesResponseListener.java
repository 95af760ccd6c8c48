/*
 * Parses a chat-message response into an ArrayList of ChatMessage with a default Gson and passes
 * it to callback.onSuccess.
 */
package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.ChatMessage;

import java.util.ArrayList;

public final class ChatMessagesResponseListener implements Response.Listener<String> {

    final VolleyCallback callback;

    public ChatMessagesResponseListener(VolleyCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            Gson gson = new Gson();
            ArrayList<ChatMessage> chatMessages = gson.fromJson(response, new TypeToken<ArrayList<ChatMessage>>() {
            }.getType());
            if (callback != null) {
                callback.onSuccess(chatMessages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

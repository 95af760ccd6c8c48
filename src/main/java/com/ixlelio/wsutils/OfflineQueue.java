/*
 * Persists failed API calls as a JSON array under one SharedPreferences key and replays them when
 * the network is available. storeItemToQueue appends one QueuedApiCall by reading, extending and
 * rewriting the whole array. processQueue reads the array, clears the key, replays each call and
 * sends any failure back through storeItemToQueue. A fixed delay after the replay starts, a
 * WSOFFLINEQUEUEPROCESSED broadcast is sent.
 */
package com.ixlelio.wsutils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.network.VolleyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OfflineQueue {

    /**
     * Arrays.asList alone gives a fixed-size list, so it is copied into an ArrayList that
     * storeItemToQueue can add to; a missing key gives an empty list.
     */
    private static List<QueuedApiCall> getQueue(Context context, SharedPreferences sharedPreferences) {

        String jsonarray = sharedPreferences.getString("WSOfflineQueue", null);
        List<QueuedApiCall> queue = null;

        if (jsonarray != null) {

            Gson gson = new Gson();
            QueuedApiCall[] queuedApiCalls = gson.fromJson(jsonarray, QueuedApiCall[].class);
            queue = new ArrayList<>(Arrays.asList(queuedApiCalls));

        } else {
            queue = new ArrayList<>();
        }

        return queue;
    }

    /**
     * A failure to broadcast is printed and otherwise ignored.
     */
    private static void sendQueueProcessedBroadcast(Context context) {

        try {

            Intent intent = new Intent();
            intent.setAction("WSOFFLINEQUEUEPROCESSED");
            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void broadcastQueueProcessed(Context context) {

        OfflineQueue.sendQueueProcessedBroadcast(context);
    }

    public static void processQueue(Context context) {

        try {

            // Without network nothing is read or cleared, so the stored queue stays for a later
            // call.
            if (AppUtils.isNetworkAvailable(context)) {

                String packageName = context.getPackageName();
                SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
                List<QueuedApiCall> queue = getQueue(context, sharedPreferences);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The stored queue is cleared before replay; a call that fails now is queued again.
                editor.remove("WSOfflineQueue");
                editor.apply();

                for (int i = 0; i < queue.size(); i++) {
                    final QueuedApiCall queuedApiCall = queue.get(i);
                    queuedApiCall.makeApiCall(context, new VolleyCallback<Object>() {
                        @Override
                        public void onSuccess(Object object) {

                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            // Puts this call back into the stored queue, which was cleared above,
                            // so the next processQueue retries it.
                            storeItemToQueue(context, queuedApiCall);
                        }
                    });
                }

                // new Handler() binds to the calling thread's Looper. The broadcast fires 5000 ms
                // later whether or not the replayed calls have finished.
                Handler handler = new Handler();
                handler.postDelayed(() -> broadcastQueueProcessed(context), 5000);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call reads the stored array and writes it back with the item appended; duplicates are
     * not checked.
     */
    public static void storeItemToQueue(Context context, QueuedApiCall item) {

        try {

            String packageName = context.getPackageName();
            SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
            List<QueuedApiCall> queue = getQueue(context, sharedPreferences);
            queue.add(item);
            String json = new Gson().toJson(queue);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("WSOfflineQueue", json);
            editor.apply();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Opens a fetched Content through a new WorldShakingAppOpener built on the stored activity and
 * skips null responses. Errors are logged at debug level with the Volley message.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Content;

public final class ResolveContentListener implements VolleyCallback {
    final Activity activity;

    public void onSuccess(Content objContent) {
        if (objContent != null) {
            // The stored Activity is cast to AppCompatActivity, so the listener must be built with
            // an AppCompatActivity or this cast throws ClassCastException.
            new WorldShakingAppOpener((AppCompatActivity) activity).openContent(objContent);
        }
    }

    @Override
    public void onSuccess(Object objResponse) {
        onSuccess((Content) objResponse);
    }

    public ResolveContentListener(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onError(VolleyError volleyError) {
        Logger.d("resolveContentById Error: " + volleyError.getMessage());
    }
}

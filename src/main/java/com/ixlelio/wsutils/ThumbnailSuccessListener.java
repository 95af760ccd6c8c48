/*
 * Handles a successful Volley request tied to a thumbnail file. When a callback is present, it
 * passes the thumbnail to CameraFiles.deleteFile and then hands the response string and the
 * request's options map to the callback.
 */
package com.ixlelio.wsutils;

import androidx.collection.ArrayMap;
import com.android.volley.Response;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.network.ResultCallback;

import java.io.File;

public final class ThumbnailSuccessListener implements Response.Listener<String> {

    final ResultCallback callback;
    final File thumbnail;
    final ArrayMap<String, String> options;

    public ThumbnailSuccessListener(ResultCallback callback, File thumbnail, ArrayMap<String, String> options) {
        this.callback = callback;
        this.thumbnail = thumbnail;
        this.options = options;
    }

    @Override
    public void onResponse(String result) {
        // With no callback, the response is dropped and the file is not passed for deletion.
        if (callback != null) {
            CameraFiles.deleteFile(thumbnail);
            callback.onSuccess(result, options);
        }
    }
}

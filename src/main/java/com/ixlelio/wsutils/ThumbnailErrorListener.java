/*
 * Handles a failed Volley request tied to a thumbnail file. When both a callback and an error are
 * present, it passes the thumbnail to CameraFiles.deleteFile and then reports the error, together
 * with the request's options map, to the callback.
 */
package com.ixlelio.wsutils;

import androidx.collection.ArrayMap;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.network.ResultCallback;

import java.io.File;

public final class ThumbnailErrorListener implements Response.ErrorListener {
    final ResultCallback callback;
    final File thumbnail;
    final ArrayMap<String, String> options;

    public ThumbnailErrorListener(ResultCallback callback, File thumbnail, ArrayMap<String, String> options) {
        this.callback = callback;
        this.thumbnail = thumbnail;
        this.options = options;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no callback, or a null error, nothing happens at all, and the file is not passed
        // for deletion.
        if (callback != null && error != null) {
            CameraFiles.deleteFile(thumbnail);
            callback.onError(error, options);
        }
    }
}

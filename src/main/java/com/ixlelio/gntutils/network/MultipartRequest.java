/*
 * Builds a Volley POST request whose body is a multipart form. Each constructor stores one kind of
 * attachment map (bitmaps, plain files or video files) plus text options and sets the other maps
 * to null. buildMultipartEntity then turns the maps into parts, and the Apache entity is built
 * once. When Volley asks for the body, getBody writes that prebuilt entity into memory, going
 * through ProgressOutputStream when a length was recorded so the ProgressListener sees byte
 * counts. The response bytes are decoded as UTF-8 and handed to the success listener.
 */
package com.ixlelio.gntutils.network;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.ixlelio.gntutils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.CharsetUtils;

public class MultipartRequest extends Request<String> {
    private final String TAG = MultipartRequest.class.getSimpleName();
    private final Response.Listener<String> mListener;
    private final Map<String, File> mVideoFiles;
    private final Map<String, Bitmap> mBitmaps;
    private final Map<String, File> mFiles;
    private final Map<String, String> mOptions;
    private final ProgressListener mMultipartProgressListener;
    /**
     * Filled by buildMultipartEntity and built once in the constructor.
     */
    private MultipartEntityBuilder mEntity = MultipartEntityBuilder.create();
    /**
     * The built entity is reused by both getBodyContentType and getBody, so the boundary in the
     * content type matches the boundary in the body.
     */
    private HttpEntity mHttpEntity;
    /**
     * Total size in bytes of every file part, summed from File.length(); it stays zero when only
     * bitmaps or options were given, and it is the 100 percent mark for progress.
     */
    private long mFileLength = 0;
    /**
     * Width times height of a bitmap, not its JPEG size; for example, a 100x200 bitmap gives
     * 20000.
     */
    private int mBitmapLength = 0;

    /**
     * Video-upload constructor; the bitmap and plain-file maps are null, so only video parts and
     * options are emitted.
     */
    public MultipartRequest(Response.ErrorListener errorListener, Response.Listener<String> listener,
            Map<String, String> options, ProgressListener progressListener, String url,
            Map<String, File> videoFiles) {
        super(Request.Method.POST, url, errorListener);

        mListener = listener;
        mVideoFiles = videoFiles;
        mOptions = options;
        mMultipartProgressListener = progressListener;
        mBitmaps = null;
        mFiles = null;

        // Mode and charset are set before any part is added; if the UTF-8 lookup throws, the stack
        // trace is printed and the builder keeps its default charset.
        mEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            mEntity.setCharset(CharsetUtils.get("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Runs only after every field is assigned, because it reads the three maps and the
        // options.
        buildMultipartEntity();
        mHttpEntity = mEntity.build();
    }

    /**
     * Plain-file constructor; each of its file parts is labelled image/png.
     */
    public MultipartRequest(Response.ErrorListener errorListener,
            Response.Listener<String> listener, Map<String, File> files,
            Map<String, String> options, ProgressListener progressListener, String url) {
        super(Request.Method.POST, url, errorListener);

        mListener = listener;
        mFiles = files;
        mOptions = options;
        mMultipartProgressListener = progressListener;
        mBitmaps = null;
        mVideoFiles = null;

        mEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            mEntity.setCharset(CharsetUtils.get("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        buildMultipartEntity();
        mHttpEntity = mEntity.build();
    }

    /**
     * Bitmap constructor, which takes the url first, unlike the other two; each bitmap is
     * JPEG-encoded in buildMultipartEntity.
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener,
            Response.Listener<String> listener, Map<String, Bitmap> bitmaps,
            Map<String, String> options, ProgressListener progressListener) {
        super(Request.Method.POST, url, errorListener);

        mListener = listener;
        mBitmaps = bitmaps;
        mOptions = options;
        mMultipartProgressListener = progressListener;
        mFiles = null;
        mVideoFiles = null;

        mEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            mEntity.setCharset(CharsetUtils.get("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        buildMultipartEntity();
        mHttpEntity = mEntity.build();
    }

    /**
     * Adds one part per map entry in this order: bitmaps, files, video files, options. Along the
     * way it accumulates the lengths that getBody uses for progress, and it skips any null map.
     */
    private void buildMultipartEntity() {
        if (mBitmaps != null) {
            for (Map.Entry<String, Bitmap> bitmap : mBitmaps.entrySet()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Encodes as JPEG at quality 100, entirely in memory; the resulting byte array
                // becomes the part body.
                bitmap.getValue().compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] data = bos.toByteArray();

                // The field name is the map key, and every bitmap part carries the same filename,
                // img1.jpeg.
                mEntity.addBinaryBody(bitmap.getKey(), data,
                        ContentType.create("image/jpeg"),
                        "img1.jpeg");

                int height = bitmap.getValue().getHeight();
                int width = bitmap.getValue().getWidth();
                // The value is assigned rather than added, so after the loop only the final
                // bitmap's pixel count remains.
                mBitmapLength = height * width;
            }
        }

        if (mFiles != null) {
            for (Map.Entry<String, File> video : mFiles.entrySet()) {
                mEntity.addPart(video.getKey(),
                        new FileBody(video.getValue(), ContentType.create("image/png"),
                                video.getValue().getName()));
                // File.length() gives the size on disk in bytes, or 0 if the file does not exist.
                mFileLength += video.getValue().length();
            }
        }

        if (mVideoFiles != null) {
            for (Map.Entry<String, File> video : mVideoFiles.entrySet()) {
                // The "file" entry carries a JPEG thumbnail, every other entry is the video itself
                if (video.getKey().equals("file")) {
                    mEntity.addPart(video.getKey(),
                            new FileBody(video.getValue(), ContentType.create("image/jpeg"),
                                    video.getValue().getName()));
                } else {
                    mEntity.addPart(video.getKey(),
                            new FileBody(video.getValue(), ContentType.create("video/mp4"),
                                    video.getValue().getName()));
                }

                mFileLength += video.getValue().length();
            }
        }

        if (mOptions != null) {
            for (Map.Entry<String, String> option : mOptions.entrySet()) {
                // Only the message field is sent as text/plain with UTF-8; every other option uses
                // the library's default text content type.
                if (option.getKey().equals("message")) {
                    mEntity.addTextBody(option.getKey(), option.getValue(), ContentType.TEXT_PLAIN.withCharset("UTF-8"));
                } else {
                    mEntity.addTextBody(option.getKey(), option.getValue());
                }
            }
        }
    }

    @Override
    public byte[] getBody() {
        // The whole body is assembled in a byte array, so large files are held fully in memory.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // With both lengths zero the entity is written without progress reporting.
            if (mFileLength != 0)
                mHttpEntity.writeTo(new ProgressOutputStream(bos, mFileLength, mMultipartProgressListener));
            if (mBitmapLength != 0) {
                mHttpEntity.writeTo(new ProgressOutputStream(bos, mBitmapLength, mMultipartProgressListener));
            }
            if (mFileLength == 0 && mBitmapLength == 0) {
                mHttpEntity.writeTo(bos);
            }

            // An OutOfMemoryError while copying the buffer is caught and falls through to the
            // empty array below, as does an IOException from writing.
            try {
                return bos.toByteArray();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            e.printStackTrace();
        }

        return new byte[0];
    }

    @Override
    public String getBodyContentType() {
        try {
            // An Error thrown here is caught and yields an empty string.
            return mHttpEntity.getContentType().getValue();
        } catch (Error e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The status code is only logged, and any response that reaches this method is treated
            // as success; the cache entry is the request's own, not one parsed from headers.
            Logger.debug("Status Code: " + String.valueOf(response.statusCode));
            return Response.success(new String(response.data, "UTF-8"), getCacheEntry());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset if UTF-8 is reported unsupported.
            return Response.success(new String(response.data), getCacheEntry());
        }
    }

    @Override
    public void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}

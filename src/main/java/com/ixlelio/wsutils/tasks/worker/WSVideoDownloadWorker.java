/*
 * Background job that downloads from the "url" input into a new video file and reports percent
 * progress on "ws_view_observer" as bytes arrive. On a complete, readable download it adds the
 * file to the gallery and broadcasts its path on "ws_download_observer". A DownloadCancelReceiver
 * is registered for "ws_download_observer" when work starts and unregistered when work ends or is
 * stopped. The stream and file are kept in fields so that closeAndDeleteStream can close the input
 * stream and delete the file from outside the worker. The work result carries the file path under
 * "videofile".
 */
package com.ixlelio.wsutils.tasks.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.base.WSBaseFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WSVideoDownloadWorker extends Worker {
    private static final String TAG = WSVideoDownloadWorker.class.getName();
    private String mShareDestination;
    private UUID mId;
    private String mUrl;
    /**
     * Kept as a field so closeAndDeleteStream can close it from outside downloadFile.
     */
    private InputStream mInputStream;
    /**
     * Set from getContentLength, which gives -1 when the server sends no length.
     */
    private long mFileLength;
    private File mFile;
    private LocalBroadcastManager mBroadcaster;
    private BroadcastReceiver mBroadCastReceiver = new DownloadCancelReceiver(this);

    public WSVideoDownloadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        mId = getId();
        mBroadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

        // Registered before downloading so it receives "ws_download_observer" broadcasts while the
        // download runs.
        registerReceiver();

        mUrl = getInputData().getString("url") != null ? getInputData().getString("url") : "";
        mShareDestination = getInputData().getString("destination") != null ? getInputData().getString("destination") : "";

        downloadFile();

        Map<String, Object> dataMap = new HashMap<>();

        try {

            // If no file was created, mFile is null; the thrown exception is caught and
            // "videofile" is left out of the result.
            dataMap.put("videofile", mFile.getAbsolutePath());

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The shared flag is cleared whether or not the download succeeded.
        AppConstants.IS_DOWNLOADING = false;

        Data data = new Data(dataMap);
        Data.toByteArrayInternal(data);
        unregisterReceiver();
        // Success is reported even when the download failed; "videofile" then holds the path of
        // whatever file was created.
        return Result.success(data);
    }

    private void downloadFile() {

        FileOutputStream fos = null;
        boolean completed = false;

        try {

            // The output file is opened before connecting, so it exists even when the connection
            // fails.
            mFile = CameraFiles.getOutputMediaFile(getApplicationContext(), "video", 2);
            fos = new FileOutputStream(mFile);
            // If no connection could be made, getHttpUrlConnection returns null, and that is
            // reported as an IOException.
            HttpURLConnection connection = getHttpUrlConnection();
            if (connection == null) {
                throw new IOException("No connection to " + mUrl);
            }
            mInputStream = connection.getInputStream();
            byte buff[] = new byte[1024];
            long total = 0;
            int byteRead;

            // Reads in 1024-byte chunks until read returns -1 at end of stream.
            while ((byteRead = mInputStream.read(buff)) != -1) {

                total += byteRead;
                fos.write(buff, 0, byteRead);

                // Gives the percentage of the reported length; for example, 524288 of 2097152
                // bytes gives 52428800 / 2097152 = 25. total is a long, so total * 100 does not
                // overflow int.
                int progress = (int) ((total * 100) / mFileLength);
                Logger.d(TAG, "Progress: " + progress);
                sendBroadCast(progress);
            }
            // Set only when the loop reaches end of stream, so an IOException leaves it false and
            // the gallery step is skipped.
            completed = true;

        } catch (IOException io) {

            io.printStackTrace();
            Logger.e(TAG, "Error during writing of video file: " + io);
            // Error feedback is handed to the main looper because doWork runs on the worker's
            // background thread.
            new ErrorToastHandler(this, Looper.getMainLooper());

        } finally {

            if (fos != null) {

                try {

                    fos.flush();
                    Logger.i(TAG, "Flushed");

                } catch (IOException e) {

                    e.printStackTrace();
                }

                try {

                    fos.close();
                    Logger.i(TAG, "Closed");

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            closeINStream();

            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A readable file from a completed download is added to the gallery and announced
            // with its url and action 12.
            if (completed && mFile != null && mFile.exists() && mFile.canRead()) {

                Logger.i(TAG, "Root file exists");
                Logger.i(TAG, "File name: " + mFile.getAbsolutePath());

                CameraFiles.addVideoToGallery(getApplicationContext(), mFile.getAbsolutePath());

                Intent intent = new Intent("ws_download_observer");
                intent.putExtra("video", mFile.getAbsolutePath());
                intent.putExtra("url", mUrl);
                intent.putExtra("action", 12);

                mBroadcaster.sendBroadcast(intent);
            }
        }
    }

    /**
     * Closes the input stream and deletes the output file from outside the worker; nothing is
     * deleted if no stream was opened.
     */
    public static void closeAndDeleteStream(WSVideoDownloadWorker task) {

        task.closeINStreamAndDeleteFile();
    }

    private void closeINStream() {

        if (mInputStream != null) {

            try {

                mInputStream.close();

            } catch (IOException e) {

                e.printStackTrace();
                Logger.e(TAG, "Input stream not closed");
            }
        }
    }

    private void closeINStreamAndDeleteFile() {

        if (mInputStream != null) {

            try {

                mInputStream.close();

            } catch (IOException e) {

                e.printStackTrace();
                Logger.e(TAG, "Input stream not closed");

            } finally {

                // Runs whether or not close succeeded.
                CameraFiles.deleteFile(mFile);
            }
        }
    }

    private HttpURLConnection getHttpUrlConnection() {

        // If connect() fails after openConnection, the connection object is still returned rather
        // than null; its getInputStream then throws, and downloadFile handles that IOException.
        // Null comes back when the URL is malformed or the connection cannot be opened.
        HttpURLConnection connection = null;

        try {

            URL url = new URL(mUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // The connection is configured without output, as the request method is GET.
            connection.setDoOutput(false);
            connection.connect();
            mFileLength = connection.getContentLength();

        } catch (MalformedURLException mux) {

            mux.printStackTrace();
            Logger.e(TAG, "Malformed URL: " + mUrl);

        } catch (IOException e) {

            e.printStackTrace();
            Logger.e(TAG, "Connection error");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return connection;
    }

    private void registerReceiver() {

        IntentFilter filter = new IntentFilter("ws_download_observer");

        // Exceptions are caught and printed, so a registration failure does not stop the download.
        try {

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadCastReceiver, filter);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {

        try {

            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadCastReceiver);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Progress goes to "ws_view_observer", tagged with WSBaseFragment.ACTION_DOWNLOAD, with one
     * broadcast for each chunk read.
     */
    private void sendBroadCast(int progress) {

        try {

            Intent intent = new Intent("ws_view_observer");
            intent.putExtra("progress", progress);
            intent.putExtra("action", WSBaseFragment.ACTION_DOWNLOAD);
            mBroadcaster.sendBroadcast(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The receiver is unregistered when the work is stopped, as well as after a normal finish.
     */
    @Override
    public void onStopped() {
        super.onStopped();

        unregisterReceiver();
    }

    public static UUID getUuid(WSVideoDownloadWorker task) {
    // Null until doWork has run.
    return task.mId;
    }
}

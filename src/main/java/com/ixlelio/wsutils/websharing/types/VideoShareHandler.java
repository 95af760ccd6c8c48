package com.ixlelio.wsutils.websharing.types;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Data;

import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.tasks.worker.WSVideoDownloadWorker;
import com.ixlelio.wsutils.websharing.WebShareHandler;

import java.io.File;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import workers.WorkerUtils;

/**
 * Class to handle WebShare videos
 *
 */
public final class VideoShareHandler extends WebShareHandler {

    private static final String TAG = "com.ixlelio.wsutils.websharing.types.g";
    /** Url of the video whose download was offered last */
    private static String sDownloadUrl;

    /** Broadcast receiver for listening for intents */
    private BroadcastReceiver mBroadCastReceiver = new VideoDownloadReceiver(this);

    /**
     * Constructor method of VideoShareHandler
     *
     * @param context Context of VideoShareHandler
     * @param url Url which wil be shared via WebShare
     * @param shareDestination Name of app to share this video
     */
    public VideoShareHandler(Context context, String url, String shareDestination) {

        /* Set context */
        setContext(context);
        /* Set url */
        setUrl(url);
        /* Set name of destination for sharing */
        setShareDestination(shareDestination);
        /* Register broadcast receiver */
        registerReceiver();

        /* If this video's download is already running only register receiver to
        * receive the download complete intent
        */
        if (AppConstants.IS_DOWNLOADING && url.equals(sDownloadUrl)) return;

        // The global flag and the url make only one handler per video offer the download; later
        // handlers of that video only wait for the broadcast.
        AppConstants.IS_DOWNLOADING = true;
        sDownloadUrl = url;
        showDownloadDialog();
    }

    public static void startDownloadWorker(VideoShareHandler videoShareHandler) {
        videoShareHandler.setupDownloadWorker();
    }

    public static void shareVideoFile(VideoShareHandler videoShareHandler, File videoFile) {
        videoShareHandler.shareVideo(videoFile);
    }

    public static void runUnregisterReceiver(VideoShareHandler videoShareHandler) {
        videoShareHandler.unregisterReceiver();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Register local broadcast receiver to receive intent {@link WSVideoDownloadWorker}
     * sends when download completed
     */
    private void registerReceiver() {

        // Action name the download worker is expected to broadcast on completion.
        IntentFilter intentFilter = new IntentFilter("ws_download_observer");

        try {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadCastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the {@link WSVideoDownloadWorker} to download the WebShare video file
     */
    private void setupDownloadWorker() {

        try {
            Data.Builder inputData = new Data.Builder();
            inputData.putString("url", mUrl);
            inputData.putString("destination", mShareDestination);

            // The url and destination are passed as worker input, so the download does not depend
            // on this object staying alive.
            WorkerUtils.enqueueWorker(mContext, inputData, true, WSVideoDownloadWorker.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share downloaded video file to destination app
     *
     * @param videoFile Downloaded videoFile
     */
    private void shareVideo(File videoFile) {

        try {
            String packageName = getShareDestinationName(mShareDestination);

            Intent intent = getVideoShareIntentForPackage(mContext, videoFile, packageName);
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows download dialog to start WebShare download
     */
    private void showDownloadDialog() {

        // Needs an Activity context, the same requirement as WebShareHandler.
        Dialog dialog = DialogUtils.createYesNoDialog((Activity) mContext, mContext.getString(StringResources.yes),
                mContext.getString(StringResources.no), mContext.getString(StringResources.start_download_title),
                mContext.getString(StringResources.start_download_text),
                new VideoDownloadDialogListener(this));

        dialog.setCanceledOnTouchOutside(false);
        // Back declines the download as the no button does.
        dialog.setOnCancelListener(d -> new VideoDownloadDialogListener(this).onNegativeClick((AlertDialog) d));
        dialog.show();
    }

    /**
     * Unregister broadcast receiver from BroadcastManager
     */
    private void unregisterReceiver() {

        try {
            // Failures, such as a receiver already removed, are only printed.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadCastReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

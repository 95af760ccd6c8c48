/*
 * Background job that uploads one image either to a board or to a channel, chosen by the
 * "ws_supported_object_type" input. Board uploads are tracked as rows in DataRepository: an
 * existing row is set to state 2 and uploaded at once, while a new row is inserted and
 * BoardInsertCallback resumes the upload. The callback classes reach the worker's private state
 * and methods through the public static helpers at the end. Broadcasts on "ws_upload_observer"
 * tell listeners an upload has begun.
 */
package com.ixlelio.wsutils.tasks.worker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsApi;

import java.io.File;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.data.DataRepository;
import model.UploadItem;
import androidx.collection.ArrayMap;

public class WSUploadWorker extends Worker {
    private static final String TAG = WSUploadWorker.class.getName();
    /**
     * Container id from input; an empty value makes doWork skip all uploading.
     */
    private String mContainer = "";
    /**
     * doWork replaces this with the "autofeature" input, or with "" when that input is absent, so
     * the "0" here is always replaced before it is read.
     */
    private String mAutoFeature = "0";
    /**
     * Set at the start of doWork; the callbacks read it through getBroadCaster to choose between a
     * broadcast and a notification.
     */
    private LocalBroadcastManager mBroadCaster;
    private String mMessageKey;
    private String mColor;
    private String mSupportedType;

    public WSUploadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        mBroadCaster = LocalBroadcastManager.getInstance(getApplicationContext());
        // Every absent string input becomes "", so later steps never see null; id defaults to 0.
        mContainer = getInputData().getString("container_id") != null ? getInputData().getString("container_id") : "";
        String description = getInputData().getString("description") != null ? getInputData().getString("description") : "";
        String screenName = getInputData().getString("screenname") != null ? getInputData().getString("screenname") : "";
        String tag = getInputData().getString("tag") != null ? getInputData().getString("tag") : "";
        mAutoFeature = getInputData().getString("autofeature") != null ? getInputData().getString("autofeature") : "";
        int id = getInputData().getInt("id", 0);
        mColor = getInputData().getString("color") != null ? getInputData().getString("color") : "";
        mMessageKey = getInputData().getString("messagekey") != null ? getInputData().getString("messagekey") : "";
        mSupportedType = getInputData().getString("ws_supported_object_type") != null ? getInputData().getString("ws_supported_object_type") : "";
        String filePath = getInputData().getString("ws_file_path") != null ? getInputData().getString("ws_file_path") : "";

        // With no container nothing is uploaded, yet the work still reports success.
        if (!mContainer.isEmpty()) {

            resolveObjectType(id, description, screenName, tag, filePath);
        }

        // Success is returned whatever the upload call does; upload outcomes are reported by the
        // callbacks.
        return ListenableWorker.Result.success();
    }

    private void resolveObjectType(int id, String description, String screenName, String tag, String filePath) {

        // "ws_board" and "ws_channel" are the two handled types; any other value, including the ""
        // default, is only logged.
        switch (mSupportedType) {

            case "ws_board":

                setupBoardUpload(id, description, screenName, tag, filePath);
                break;

            case "ws_channel":

                startChannelUpload(description, filePath);
                break;

            default:

                Logger.e(TAG,"Unsupported object type");
                break;
        }
    }

    private void setupBoardUpload(int id, String description, String screenName, String tag, String filePath) {

        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("container_id", mContainer);
        options.put("id", String.valueOf(id));
        options.put("ws_file_path", filePath);
        options.put("description", AppUtils.encodeDescription(description));
        options.put("screenname", screenName);
        options.put("tag", tag);
        options.put("postasboard", "1");
        options.put("autofeature", mAutoFeature);

        // An existing row is reused and marked state 2 before uploading; otherwise the upload
        // waits until the insert reports back through BoardInsertCallback.
        if (DataRepository.getInstance((Application) getApplicationContext()).exists(id)) {

            updateDatabase(2, id);
            startBoardUpload(options);

        } else {

            addToQueue(options);
        }
    }

    private void addToQueue(ArrayMap<String, String> options) {

        UploadItem item = new UploadItem(mContainer, "PIC");
        item.setState(2);
        item.setMedia(new File((String) options.getOrDefault("ws_file_path", null)));
        item.setAutofeature(mAutoFeature);
        item.setDescription((String) options.getOrDefault("description", null));
        DataRepository.getInstance((Application) getApplicationContext()).insert(item, new BoardInsertCallback(this, options));
    }

    private void updateDatabase(int state, int id) {

        DataRepository handler = DataRepository.getInstance((Application) getApplicationContext());

        // A row changes only when both the repository and the row for this id exist; otherwise the
        // call does nothing.
        if (handler != null) {

            UploadItem item = handler.getDataById(id);

            if (item != null) {

                item.setState(state);
                handler.update(item);
            }
        }
    }

    private void startBoardUpload(final ArrayMap<String, String> options) {

        if (mBroadCaster != null) {

            // Announces the upload start; unlike the success broadcast in BoardUploadCallback, it
            // carries no "board" extra.
            Intent intent = new Intent("ws_upload_observer");
            intent.putExtra("upload_actions", true);
            mBroadCaster.sendBroadcast(intent);
        }

        // upload progress is ignored
        WsApi.uploadImage(getApplicationContext(), options, new BoardUploadCallback(this), (uploaded, progress) -> { });
    }

    private void startChannelUpload(String description, String filePath) {

        if (mBroadCaster != null) {

            Intent intent = new Intent("ws_upload_observer");
            intent.putExtra("upload_actions", true);
            mBroadCaster.sendBroadcast(intent);
        }

        // Channel uploads use "channel" rather than "container_id" and never touch the database.
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("channel", mContainer);
        options.put("description", AppUtils.encodeDescription(description));
        options.put("ws_file_path", filePath);

        // Results go to UploadResultCallback, which is given the file path, and progress goes to
        // UploadProgressListener.
        WSAPI2.postImageMessage(getApplicationContext(), filePath, mContainer, description, mMessageKey, mColor, options, new UploadResultCallback(this, filePath), new UploadProgressListener(this));
    }

    /**
     * Lets callbacks in this package set a row's state, for example 0 after success and 1 after an
     * error in BoardUploadCallback.
     */
    public static void setUploadState(WSUploadWorker worker, int databaseDataAvailable, int id) {
        worker.updateDatabase(databaseDataAvailable, id);
    }

    public static LocalBroadcastManager getBroadCaster(WSUploadWorker worker) {
        return worker.mBroadCaster;
    }

    /**
     * Entry point for BoardInsertCallback once the row insert has finished, successfully or not.
     */
    public static void resumeBoardUpload(WSUploadWorker worker, ArrayMap<String, String> options) {

        worker.startBoardUpload(options);
    }

    public static String getTag() {
        return TAG;
    }
}

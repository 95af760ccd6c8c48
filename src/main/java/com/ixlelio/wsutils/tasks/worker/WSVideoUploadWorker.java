/*
 * Background job that uploads a video and its thumbnail to a container. If compression is enabled
 * and the file is large enough, it first compresses the video and passes both the original and the
 * compressed path. Rows in DataRepository are handled as in the image upload: an existing row gets
 * state 2 and uploads at once, while a missing one is inserted with a DatabaseInsertCallback that
 * holds the options. Static helpers let the callback classes reach the worker's private members.
 */
package com.ixlelio.wsutils.tasks.worker;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.compressor.VideoCompressor;
import com.ixlelio.wsutils.WsApi;

import java.io.File;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import config.UploadConfig;
import app.data.DataRepository;
import model.UploadItem;
import androidx.collection.ArrayMap;

public class WSVideoUploadWorker extends Worker {

    private static final String TAG = WSVideoUploadWorker.class.getName();
    private String mContainer;
    private String mAutoFeature;
    private LocalBroadcastManager mBroadCaster;

    public WSVideoUploadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);

        mContainer = "";
        // Both defaults are replaced in doWork; autofeature becomes "" when that input is absent.
        mAutoFeature = "0";
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        int id = getInputData().getInt("id", 0);
        mBroadCaster = LocalBroadcastManager.getInstance(getApplicationContext());

        mContainer = getInputData().getString("container_id") != null ? getInputData().getString("container_id") : "";
        mAutoFeature = getInputData().getString("autofeature") != null ? getInputData().getString("autofeature") : "";
        String description = getInputData().getString("description") != null ? getInputData().getString("description") : "";
        String screenName = getInputData().getString("screenname") != null ? getInputData().getString("screenname") : "";
        String tag = getInputData().getString("tag") != null ? getInputData().getString("tag") : "";
        // Absent inputs become "", and id defaults to 0.
        String videoPath = getInputData().getString("video_path") != null ? getInputData().getString("video_path") : "";
        String thumbnailPath = getInputData().getString("thumbnail_path") != null ? getInputData().getString("thumbnail_path") : "";


        // Stays "" unless compression runs, and that "" is still sent under
        // "compressed_video_path".
        String compressedVideoPath = "";

        if (UploadConfig.COMPRESS) {

            // The length is divided by 1024; if getFileLength gives bytes, 20480 becomes 20 and is
            // compressed, while 5120 becomes 5 and is not.
            float fileSize = CameraFiles.getFileLength(new File(videoPath)) / 1024.0f;

            if (fileSize >= 10) {

                // Compression runs before the container check, so it happens even when no upload
                // follows.
                compressedVideoPath = VideoCompressor.getCompressedVideo(getApplicationContext(), videoPath);
            }
        }

        // An empty container skips the upload, but success is still returned.
        if (!mContainer.isEmpty()) {

            setupUpload(id, videoPath, compressedVideoPath, thumbnailPath, description, screenName, tag);
        }

        return ListenableWorker.Result.success();
    }

    private void setupUpload(int id, String videoPath, String compressedVideoPath, String thumbnailPath, String description, String screenName, String tag) {

        // videoPath is never null here because doWork maps an absent input to ""; an empty path
        // uploads nothing.
        if (videoPath != null && !videoPath.isEmpty()) {

            ArrayMap<String, String> options = new ArrayMap<>();
            options.put("container_id", mContainer);
            options.put("id", String.valueOf(id));
            options.put("video_path", videoPath);
            options.put("compressed_video_path", compressedVideoPath);
            options.put("thumbnail_path", thumbnailPath);
            options.put("description", AppUtils.encodeDescription(description));
            options.put("autofeature", mAutoFeature);
            options.put("screenname", screenName);
            options.put("postasboard", "1");
            options.put("tag", tag);

            // An existing row moves to state 2 and uploads at once; otherwise the upload waits for
            // the insert result.
            if (DataRepository.getInstance((Application) getApplicationContext()).exists(id)) {

                updateDatabase(2, id);
                startUpload(options);

            } else {

                addToQueue(options);
            }
        }
    }

    private void addToQueue(ArrayMap<String, String> options) {

        UploadItem item = new UploadItem(mContainer, "VID");
        item.setState(2);
        item.setMedia(new File((String) options.getOrDefault("video_path", null)));
        item.setThumbnail(new File((String) options.getOrDefault("thumbnail_path", null)));
        item.setAutofeature(mAutoFeature);
        item.setDescription((String) options.getOrDefault("description", null));
        DataRepository.getInstance((Application) getApplicationContext()).insert(item, new DatabaseInsertCallback(this, options));
    }

    private void startUpload(ArrayMap<String, String> options) {

        // Completion goes to VideoUploadCallback and progress to VideoUploadProgressListener, each
        // holding this worker.
        WsApi.uploadVideo(getApplicationContext(), options, new VideoUploadCallback(this), new VideoUploadProgressListener(this));
    }

    private void updateDatabase(int state, int id) {

        DataRepository handler = DataRepository.getInstance((Application) getApplicationContext());

        // Does nothing when the repository or the row for this id is missing.
        if (handler != null) {

            UploadItem item = handler.getDataById(id);

            if (item != null) {

                item.setState(state);
                handler.update(item);
            }
        }
    }

    public static void setUploadState(WSVideoUploadWorker worker, int databaseDataAvailable, int id) {
        worker.updateDatabase(databaseDataAvailable, id);
    }

    public static LocalBroadcastManager getBroadCaster(WSVideoUploadWorker worker) {
        return worker.mBroadCaster;
    }

    /**
     * Public so callbacks in this package can start the upload with options already prepared.
     */
    public static void resumeUpload(WSVideoUploadWorker worker, ArrayMap<String, String> options) {

        worker.startUpload(options);
    }

    public static String getTag() {
        return TAG;
    }
}

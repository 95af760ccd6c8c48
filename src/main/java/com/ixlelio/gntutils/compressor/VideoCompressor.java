package com.ixlelio.gntutils.compressor;

import android.content.Context;

import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.Logger;

import java.io.File;

/**
 * Class responsible of the video compress.
 * The main purpose of this class is to provide management for the compress output
 */
public final class VideoCompressor {
    private static final String TAG = "a";

    static final String TYPE_ORIGIN     = "Original file";
    static final String TYPE_COMPRESSED = "Compressed file";

    /**
     * Performs the video compression process.
     * Creates a temporal folder using the appContext where it will be saved the compressed video.
     * It calls to Compressor.compressVideo(...).
     * After it finish a new file will be created.
     * @param appContext Application context
     * @param videoFile Path to the video that will be compressed
     * @return an empty string in the case that we were not able to compress it else
     * the video path of the compressed video.
     */
    public static String getCompressedVideo(Context appContext, String videoFile){

        String videoPath = "";

        if (appContext==null) return videoPath;

        // Directory type 2 holds the compressed output.
        File tempFile = CameraFiles.getMediaStorageDirectory(appContext, 2);

        if (tempFile==null){
            return videoPath;
        }

        Logger.info(TAG,"Tmp file: " + tempFile.getPath());
        Logger.info(TAG, "Video file: "+ videoFile);

        try {

            // Output is attempted even when neither call reports a directory; only the log depends
            // on the result.
            if (tempFile.mkdirs() || tempFile.isDirectory()) {
                Logger.info(TAG, "Directory created");
            }

            // Zero width and height are passed with a bitrate of 3000000; any exception leaves
            // videoPath empty.
            videoPath = Compressor.with(appContext).compressVideo(videoFile, tempFile.getPath(), 0, 0, 3000000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logFileSizes(new File(videoFile), TYPE_ORIGIN);
        // An empty videoPath still reaches here, so a failed compression logs "File not created".
        logFileSizes(new File(videoPath), TYPE_COMPRESSED);

        return videoPath;
    }

    /**
     * Performs a simple File check and prints the log.
     * If not exist, it logs an error.
     * @param videoFile file to check
     * @param fileTag label printed before the file path
     */
    public static void logFileSizes(File videoFile, String fileTag){

        if (videoFile!=null && videoFile.exists()){
            // The length is read as kilobytes here, e.g. 2048 gives "2.0 MB".
            float fileSize = CameraFiles.getFileLength(videoFile);
            String postFix = " KB";

            if (fileSize >= 1024f){
                postFix = " MB";
                fileSize = fileSize/1024f;
            }

            Logger.info(TAG, fileTag + ": " + videoFile.getAbsolutePath() + " has Size: " +fileSize+postFix);
        }else{
            Logger.error(TAG, "File not created");
        }
    }

}

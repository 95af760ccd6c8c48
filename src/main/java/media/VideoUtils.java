package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.ixlelio.gntutils.camera.CameraFiles;

import java.io.File;

/**
 * Reads a video's size, duration and first frame.
 */
public final class VideoUtils {

    /**
     * Static helpers only; never instantiated.
     */
    private VideoUtils() {
    }

    /**
     * Saves the video's first frame as a JPEG; null when there is no frame.
     */
    public static File createThumbnailFromVideo(Context context, File videoFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            // The time is in microseconds, so 0 asks for the frame at the very start. A file
            // without a decodable frame gives null here rather than an exception.
            Bitmap frame = retriever.getFrameAtTime(0);
            return frame == null ? null : CameraFiles.getTmpFile(context, frame, 100, "thumb_");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // In finally, so the retriever is freed on success, on a null frame and on failure
            // alike.
            release(retriever);
        }
    }

    /**
     * A copy of the thumbnail for one upload: the upload's listeners delete the file they send,
     * while the queue keeps showing the original.
     */
    public static File getThumbnail(Context context, String thumbnailPath) {
        return CameraFiles.getTmpFile(context, new File(thumbnailPath));
    }

    public static int getVideoWidth(String videoPath) {
        return readInt(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getVideoHeight(String videoPath) {
        return readInt(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /**
     * Duration in seconds (the unit of the remote settings' maxduration).
     */
    public static int getDuration(String videoPath) {
        // The key holds milliseconds and integer division truncates: 90500 ms gives 90 s. Anything
        // under a second, or a failed read, gives 0.
        return readInt(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000;
    }

    private static int readInt(String videoPath, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String value = retriever.extractMetadata(key);
            // A missing key, a non-numeric value and any failure all read as 0, so callers cannot
            // tell 0 from unknown.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * release() can itself throw. Catching it here keeps an exception in finally from replacing
     * the caller's return value.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

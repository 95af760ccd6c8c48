package crop;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user pick an image and crop it to a square; the result comes back to the activity with
 * request code {@link #CROP_IMAGE_REQUEST_CODE} (read it with cropper.CropResultParser).
 */
public final class CropUtils {

    /**
     * onActivityResult tells crops apart by this code, so no other request from the activity may
     * use 203.
     */
    public static final int CROP_IMAGE_REQUEST_CODE = 203;

    private CropUtils() {
    }

    public static void cropSquareImage(Activity activity) {
        cropSquareImage(activity, 0);
    }

    /**
     * @param size edge of the cropped image in pixels; 0 keeps the cropped size
     */
    public static void cropSquareImage(Activity activity, int size) {
        // aspectX and aspectY of 1 request a square crop from the picker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("scale", true);
        // A size of 0 or below sends no output size.
        if (size > 0) {
            intent.putExtra("outputX", size).putExtra("outputY", size);
        }
        activity.startActivityForResult(intent, CROP_IMAGE_REQUEST_CODE);
    }
}

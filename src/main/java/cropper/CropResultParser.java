package cropper;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads the result of crop.CropUtils: the cropped image's uri, or null when there is none.
 */
public final class CropResultParser {

    private CropResultParser() {
    }

    public static Uri parse(Intent data) {
        // A null intent, as on cancel, gives null; callers must check before use.
        return data == null ? null : data.getData();
    }
}

package htmlutils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the HTML page that embeds a video in a WebView (its "{video_url}" is filled by the caller). */
public final class HtmlFileUtils {

    private static final String FILE = "embedded_video.html";

    private HtmlFileUtils() {
    }

    /** The template from the assets, or "" if it can't be read. */
    public static String getHTMLFromFile(Context context) {
        // try-with-resources closes the asset stream on every path, including a failed read.
        try (InputStream in = context.getAssets().open(FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8; a file in another encoding would garble non-ASCII text.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // "" lets the caller go on, but the page then embeds nothing.
            return "";
        }
    }
}

package youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pulls video ids out of YouTube, Facebook and Vimeo links. */
public final class YoutubeLinkParser {

    /**
     * The id is exactly 11 characters after the marker; a longer run still yields its first 11,
     * since nothing is checked after them.
     */
    private static final Pattern YOUTUBE_ID =
            Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([A-Za-z0-9_-]{11})");
    /**
     * Takes the first digits after v=, video_id=, /videos/ (with one optional path segment) or
     * vimeo.com/, so Vimeo ids come from here too.
     */
    private static final Pattern FACEBOOK_ID =
            Pattern.compile("(?:[?&](?:v|video_id)=|/videos/(?:[^/?]+/)?|vimeo\\.com/(?:video/)?)(\\d+)");

    private YoutubeLinkParser() {
    }

    /** The 11-character video id of a YouTube link, or "" if the link has none. */
    public static String getYoutubeId(String url) {
        return find(YOUTUBE_ID, url);
    }

    /** The numeric video id of a Facebook (or Vimeo) video link, or "" if the link has none. */
    public static String getFacebookVideoId(String url) {
        return find(FACEBOOK_ID, url);
    }

    private static String find(Pattern pattern, String url) {
        // Null gives "" like a link without an id, so callers check only for an empty result.
        if (url == null) {
            return "";
        }
        Matcher m = pattern.matcher(url);
        return m.find() ? m.group(1) : "";
    }
}

/*
 * Holds three fixed int resource ids as constants; one is set in a static initializer, the other
 * two inline, and all three are final.
 */
package com.ixlelio.gntutils;

@SuppressWarnings("unused")
public final class ResourceIds {



        public static final int allowed_media_browser_callers;

        public static final int image_share_filepaths = 2132148226;
        public static final int library_file_paths = 2132148227;

    static {
        allowed_media_browser_callers = 2132148224;
    }

    private ResourceIds() {}
}

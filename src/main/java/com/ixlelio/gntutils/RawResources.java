/*
 * Copies two raw resource ids from R into public constants, each assigned once in a static
 * initializer.
 */
package com.ixlelio.gntutils;

public final class RawResources {

    public static final int local_settings;

    static{
        local_settings = R.raw.local_settings;
    }

    private RawResources() {}

    static {
        firebase_common_keep = R.raw.firebase_common_keep;
    }

    public static final int firebase_common_keep;


}

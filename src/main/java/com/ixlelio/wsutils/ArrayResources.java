/*
 * Holds int identifiers for array resources as constants in a class that cannot be instantiated.
 */
package com.ixlelio.wsutils;

public final class ArrayResources {

    /**
     * The private constructor prevents instances; only the static fields are used.
     */
    private ArrayResources() {}

    /**
     * Each value is a constant expression, so these fields can serve as switch case labels and are
     * inlined into the code that reads them.
     */
    public static final int com_google_android_gms_fonts_certs = 0x7F030000;
    public static final int com_google_android_gms_fonts_certs_dev = 0x7F030001;
    public static final int com_google_android_gms_fonts_certs_prod = 0x7F030002;
    public static final int exo_playback_speeds = 0x7F030003;
    public static final int exo_speed_multiplied_by_100 = 0x7F030004;
    public static final int facebook_permissions = 0x7F030005;
    public static final int maps_compass_directions = 0x7F030006;
    public static final int maps_full_compass_directions = 0x7F030007;
    public static final int module_icon_names = 0x7F030008;
    public static final int module_names = 0x7F030009;
    public static final int module_positions = 0x7F03000A;
    public static final int module_sub_entry_types = 0x7F03000B;
    public static final int preloaded_fonts = 0x7F03000C;
}

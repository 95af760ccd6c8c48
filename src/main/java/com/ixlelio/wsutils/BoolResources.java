/*
 * Holds int identifiers for boolean resources, which are assigned once in a static initializer
 * rather than at each declaration.
 */
package com.ixlelio.wsutils;

public final class BoolResources {

    /**
     * The private constructor prevents instances; only the static fields are used.
     */
    private BoolResources() {
    }

    /**
     * These blank finals are set in the static block, so they are not compile-time constants: they
     * cannot be case labels and are read at run time instead of being inlined.
     */
    public static final int abc_action_bar_embed_tabs;

    public static final int abc_config_actionMenuItemAllCaps;

    public static final int cards_custom_invitationresolver_needs_privacy;

    public static final int custom_login_only;

    public static final int enable_system_alarm_service_default;

    public static final int enable_system_foreground_service_default;

    public static final int enable_system_job_service_default;

    public static final int mtrl_btn_textappearance_all_caps;

    public static final int request_location_permission;

    public static final int workmanager_test_configuration;

    static {
        // Values rise by one per field, except that 2131034119 is skipped between
        // enable_system_job_service_default and mtrl_btn_textappearance_all_caps.
        abc_action_bar_embed_tabs = 2131034112;
        abc_config_actionMenuItemAllCaps = 2131034113;
        cards_custom_invitationresolver_needs_privacy = 2131034114;
        custom_login_only = 2131034115;
        enable_system_alarm_service_default = 2131034116;
        enable_system_foreground_service_default = 2131034117;
        enable_system_job_service_default = 2131034118;
        mtrl_btn_textappearance_all_caps = 2131034120;
        request_location_permission = 2131034121;
        workmanager_test_configuration = 2131034122;
    }
}

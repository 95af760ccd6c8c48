package com.ixlelio.wsutils;

/**
 * Animation resource ids. The values must match those in the generated resource table, and a
 * mismatch resolves to the wrong or a missing resource. They are consecutive from abc_fade_in to
 * zoom_out, 78 ids in all.
 */
public final class AnimationIds {
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771980;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771981;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771982;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771983;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771984;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771985;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771986;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771987;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771988;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771989;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771990;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771991;
    public static final int decelerate_cubic = 2130771992;
    public static final int design_bottom_sheet_slide_in = 2130771993;
    public static final int design_bottom_sheet_slide_out = 2130771994;
    public static final int design_snackbar_in = 2130771995;
    public static final int design_snackbar_out = 2130771996;
    public static final int fab_scale_down = 2130771997;
    public static final int fab_scale_up = 2130771998;
    public static final int fab_slide_in_from_left = 2130771999;
    public static final int fab_slide_in_from_right = 2130772000;
    public static final int fab_slide_out_to_left = 2130772001;
    public static final int fab_slide_out_to_right = 2130772002;
    public static final int fade_in = 2130772003;
    public static final int fade_in_slow = 2130772004;
    public static final int fade_out = 2130772005;
    public static final int fragment_fast_out_extra_slow_in = 2130772006;
    public static final int linear_indeterminate_line1_head_interpolator = 2130772007;
    public static final int linear_indeterminate_line1_tail_interpolator = 2130772008;
    public static final int linear_indeterminate_line2_head_interpolator = 2130772009;
    public static final int linear_indeterminate_line2_tail_interpolator = 2130772010;
    public static final int m3_bottom_sheet_slide_in = 2130772011;
    public static final int m3_bottom_sheet_slide_out = 2130772012;
    public static final int m3_motion_fade_enter = 2130772013;
    public static final int m3_motion_fade_exit = 2130772014;
    public static final int m3_side_sheet_slide_in = 2130772015;
    public static final int m3_side_sheet_slide_out = 2130772016;
    public static final int md_styled_slide_down_fast = 2130772017;
    public static final int md_styled_slide_down_normal = 2130772018;
    public static final int md_styled_slide_down_slow = 2130772019;
    public static final int md_styled_slide_up_fast = 2130772020;
    public static final int md_styled_slide_up_normal = 2130772021;
    public static final int md_styled_slide_up_slow = 2130772022;
    public static final int md_styled_zoom_in_out = 2130772023;
    public static final int move = 2130772024;
    public static final int mtrl_bottom_sheet_slide_in = 2130772025;
    public static final int mtrl_bottom_sheet_slide_out = 2130772026;
    public static final int mtrl_card_lowers_interpolator = 2130772027;
    public static final int picture_upload = 2130772028;
    public static final int popup_enter = 2130772029;
    public static final int popup_exit = 2130772030;
    public static final int rotate_shrink = 2130772031;
    public static final int slide_down = 2130772032;
    public static final int slide_down_negative = 2130772033;
    public static final int slide_down_negative_fast = 2130772034;
    public static final int slide_in_left = 2130772035;
    public static final int slide_in_right = 2130772036;
    public static final int slide_out_left = 2130772037;
    public static final int slide_out_right = 2130772038;
    public static final int slide_up = 2130772039;
    public static final int slide_up_fast = 2130772040;
    public static final int slide_up_negative = 2130772041;
    public static final int wsworldshaking_fade_in = 2130772042;
    public static final int wsworldshaking_fade_out = 2130772043;
    public static final int zoom_in = 2130772044;
    public static final int zoom_out = 2130772045;

    /**
     * Holds constants only and is never instantiated.
     */
    private AnimationIds() {
    }
}

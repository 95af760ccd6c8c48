/*
 * Gathers animation resource ids into one holder class as static int constants. Each field is set
 * from the R.anim field of the same name when the class is initialized. The values therefore
 * follow whatever ids the resource build assigns, and no number is written in this class. The
 * class holds no state beyond these constants and cannot be instantiated, so callers only read the
 * fields.
 */
package com.ixlelio.wsutils;

/**
 * Animation resource ids, taken from R.anim. They cannot keep fixed numbers: aapt 1 must give
 * type 0x01 to attr, so anims cannot be pinned at 0x7f01 in public.xml like the other holders.
 */
public final class AnimationIds {
    /**
     * Every entry follows this one pattern, and the entries are kept in alphabetical order by
     * name. A new entry must use the exact name of an existing R.anim field, or the class will not
     * compile. Renaming a field here breaks every caller that reads it by the old name, even
     * though the resource itself is unchanged.
     */
    public static final int abc_fade_in = R.anim.abc_fade_in;
    public static final int abc_fade_out = R.anim.abc_fade_out;
    public static final int abc_grow_fade_in_from_bottom = R.anim.abc_grow_fade_in_from_bottom;
    public static final int abc_popup_enter = R.anim.abc_popup_enter;
    public static final int abc_popup_exit = R.anim.abc_popup_exit;
    public static final int abc_shrink_fade_out_from_bottom = R.anim.abc_shrink_fade_out_from_bottom;
    public static final int abc_slide_in_bottom = R.anim.abc_slide_in_bottom;
    public static final int abc_slide_in_top = R.anim.abc_slide_in_top;
    public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
    public static final int abc_slide_out_top = R.anim.abc_slide_out_top;
    public static final int abc_tooltip_enter = R.anim.abc_tooltip_enter;
    public static final int abc_tooltip_exit = R.anim.abc_tooltip_exit;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = R.anim.btn_checkbox_to_checked_box_inner_merged_animation;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = R.anim.btn_checkbox_to_checked_box_outer_merged_animation;
    public static final int btn_checkbox_to_checked_icon_null_animation = R.anim.btn_checkbox_to_checked_icon_null_animation;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = R.anim.btn_checkbox_to_unchecked_check_path_merged_animation;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = R.anim.btn_checkbox_to_unchecked_icon_null_animation;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = R.anim.btn_radio_to_off_mtrl_dot_group_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_path_animation;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = R.anim.btn_radio_to_on_mtrl_dot_group_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_path_animation;
    public static final int design_bottom_sheet_slide_in = R.anim.design_bottom_sheet_slide_in;
    public static final int design_bottom_sheet_slide_out = R.anim.design_bottom_sheet_slide_out;
    public static final int design_snackbar_in = R.anim.design_snackbar_in;
    public static final int design_snackbar_out = R.anim.design_snackbar_out;
    public static final int fab_scale_down = R.anim.fab_scale_down;
    public static final int fab_scale_up = R.anim.fab_scale_up;
    public static final int fab_slide_in_from_left = R.anim.fab_slide_in_from_left;
    public static final int fab_slide_in_from_right = R.anim.fab_slide_in_from_right;
    public static final int fab_slide_out_to_left = R.anim.fab_slide_out_to_left;
    public static final int fab_slide_out_to_right = R.anim.fab_slide_out_to_right;
    /**
     * These fields are distinct from the similarly named abc_ and wsworldshaking_ entries. Each
     * one reads its own R.anim field, so their values are not the same.
     */
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int fragment_fast_out_extra_slow_in = R.anim.fragment_fast_out_extra_slow_in;
    public static final int mtrl_bottom_sheet_slide_in = R.anim.mtrl_bottom_sheet_slide_in;
    public static final int mtrl_bottom_sheet_slide_out = R.anim.mtrl_bottom_sheet_slide_out;
    public static final int mtrl_card_lowers_interpolator = R.anim.mtrl_card_lowers_interpolator;
    public static final int picture_upload = R.anim.picture_upload;
    public static final int rotate_shrink = R.anim.rotate_shrink;
    public static final int slide_down = R.anim.slide_down;
    public static final int slide_down_negative = R.anim.slide_down_negative;
    public static final int slide_up = R.anim.slide_up;
    public static final int slide_up_negative = R.anim.slide_up_negative;
    public static final int wsworldshaking_fade_in = R.anim.wsworldshaking_fade_in;
    public static final int wsworldshaking_fade_out = R.anim.wsworldshaking_fade_out;
    public static final int zoom_in = R.anim.zoom_in;
    public static final int zoom_out = R.anim.zoom_out;

    /**
     * Private and empty, so the class serves only as a namespace for the constants and no code
     * outside it can create an instance.
     */
    private AnimationIds() {
    }
}

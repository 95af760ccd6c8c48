/*
 * Holds resource ids as int constants in a class that cannot be instantiated, so callers refer to
 * them by name instead of by raw number.
 */
package com.ixlelio.wsutils;

/**
 * Resource ids of bundled resources
 */
public final class StringIds
{
	/**
	 * Private constructor keeps the class a pure holder of static constants.
	 */
	private StringIds()
	{
		
	}
	
	/**
	 * Listed first though its value is the largest, so the fields are not in order of value.
	 */
	public static final int messagetone = 2131886108;
	/**
	 * Each field is a compile-time constant, so javac copies its value into every class that uses
	 * it; editing a value here means recompiling those classes too.
	 */
	public static final int amu_ballon_gx_prefix = 2131886080;
	public static final int amu_basic_folder = 2131886081;
	public static final int amu_basic_placemark = 2131886082;
	public static final int amu_cdata = 2131886083;
	public static final int amu_default_balloon = 2131886084;
	public static final int amu_document_nest = 2131886085;
	public static final int amu_draw_order_ground_overlay = 2131886086;
	public static final int amu_extended_data = 2131886087;
	public static final int amu_ground_overlay = 2131886088;
	public static final int amu_ground_overlay_color = 2131886089;
	public static final int amu_inline_style = 2131886090;
	public static final int amu_multigeometry_placemarks = 2131886091;
	public static final int amu_multiple_placemarks = 2131886092;
	public static final int amu_nested_folders = 2131886093;
	public static final int amu_nested_multigeometry = 2131886094;
	public static final int amu_poly_style_boolean_alpha = 2131886095;
	public static final int amu_poly_style_boolean_numeric = 2131886096;
	public static final int amu_unknwown_folder = 2131886097;
	public static final int amu_unsupported = 2131886098;
	public static final int amu_visibility_ground_overlay = 2131886099;
	public static final int firebase_common_keep = 2131886100;
	/**
	 * Several of these ids sit in one run of consecutive values, but no code here depends on that
	 * order, so nothing should compute an id by offset from another.
	 */
	public static final int google_maps_style_aubergine = 2131886101;
	public static final int google_maps_style_dark = 2131886102;
	public static final int google_maps_style_night = 2131886103;
	public static final int google_maps_style_retro = 2131886104;
	public static final int google_maps_style_silver = 2131886105;
	public static final int google_maps_style_standard = 2131886106;
	public static final int local_settings = 2131886107; 
}

/*
 * Holds menu resource ids as int constants in a class that cannot be instantiated.
 */
package com.ixlelio.wsutils;

/**
 * Stub for R.menu
 */
public final class MenuIds
{
	/**
	 * Private so the holder is never instantiated; only its static fields are read.
	 */
	private MenuIds()
	{
		
	}
	
	/**
	 * These constants are inlined into callers at compile time, so changing a value takes effect
	 * only after every class that reads it is recompiled.
	 */
	public static final int appfragment_menu = 2131689473;
	public static final int camera_menu = 2131689474;
	/**
	 * The fields are not in order of value, so no id can be inferred from its position in the
	 * list.
	 */
	public static final int activity_wsworldshaking_drawer = 2131689472;
	public static final int context_menu = 2131689475;
	public static final int crop_image_menu = 2131689476;
	public static final int following_option_menu = 2131689477;
	public static final int notification_history_menu = 2131689478;
	public static final int orderapps_menu = 2131689479;
	public static final int producer_menu = 2131689480;
	public static final int shopping_cart_menu = 2131689481;
	public static final int subscription_chat_menu = 2131689482;
	public static final int timeline_option_menu = 2131689483;
	public static final int webfragment_menu = 2131689484;
	public static final int wsworldshaking = 2131689485;
}

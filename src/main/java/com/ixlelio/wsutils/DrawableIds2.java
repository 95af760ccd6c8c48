package com.ixlelio.wsutils;

/**
 * Resource ids of the app icons
 */
public final class DrawableIds2
{
	private DrawableIds2()
	{
		
	}
	
	/**
	 * These must match the generated drawable ids of the app.
	 */
	public static final int ic_launcher = 2131755009;
	public static final int ic_icon_gnt = 2131755008;
}

package com.ixlelio.gntutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

/**
 * Picasso callback that recolours the icon only after the image loaded; failures leave the view
 * untouched.
 */
public final class IconColorCallback implements Callback {

	/**
	 * Android Context
	 */
	final Context context;

	/**
	 * The ImageView to load the icon
	 */
	final ImageView view;

	/**
	 * Icon Color Callback Class Constructor
	 */
	public IconColorCallback(final Context context, final ImageView view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * Method to handle loading error
	 */
	@Override
	public void onError(Exception ex) {
		//do nothing
	}

	/**
	 * Method to handle loading success
	 */
	@Override
	public void onSuccess() {
        // Runs after the drawable is set, so the colour applies to the loaded icon.
        ThemeColorUtils.setIconColor(context,view);
	}

}

/*
 * Callback with one method for a loaded bitmap and one for failure.
 */
package com.ixlelio.wsutils;

import android.graphics.Bitmap;

public interface BitmapLoadCallback
{
	void onSuccess(Bitmap bitmap);
	
	void onError();
}

/*
 * Receives results sent through Android's ResultReceiver mechanism and reads the string stored
 * under GNT_RESULT_DATA_KEY from each non-null bundle; the Handler given to the constructor
 * decides which thread runs the callback.
 */
package com.ixlelio.gntutils.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class AddressResultReceiver extends ResultReceiver {

	private static final String	TAG	= "com.ixlelio.gntutils.location.a";

	public AddressResultReceiver(Handler handler) {
		super(handler);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		if (resultData != null) {
			resultData.getString("GNT_RESULT_DATA_KEY");
		}
	}
}

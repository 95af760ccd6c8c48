/*
 * Encodes a string as a QR code on a background thread and reports the outcome to a
 * BitmapLoadCallback on the activity's UI thread. On success, doInBackground posts the bitmap
 * itself through a BitmapRunnable in mode 0. onPostExecute handles only the error path. The
 * activity is held through a WeakReference, so the task does not keep it reachable.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;


import java.lang.ref.WeakReference;

public final class QrCodeWriterTask extends AsyncTask<String, Void, Boolean> {

	private WeakReference<Activity> mActivity;
	private BitmapLoadCallback mCallback;
					
	public QrCodeWriterTask(Activity activity, BitmapLoadCallback callback) {
		mActivity = new WeakReference<Activity>(activity);
		this.mCallback = callback;
	}
	
	public static void notifySuccess(QrCodeWriterTask targetAttacher,
									 Bitmap bitmapDrawable) {
		targetAttacher.deliverSuccess(bitmapDrawable);
	}

	public static void notifyError(QrCodeWriterTask targetAttacher) {
		targetAttacher.deliverError();
	}
	
	private void deliverError() {
		mCallback.onError();
	}

	private void deliverSuccess(Bitmap bitmapDrawable) {
		mCallback.onSuccess(bitmapDrawable);
	}
	
	@Override
	public Boolean doInBackground(String... strings) {
		try {
			// Only the first argument is encoded. With no arguments, the index throws, the
			// exception is caught, and the method returns false.
			setupQRCodeWriter(strings[0]);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	@Override
	public void onPostExecute(Boolean result) {
		try {
			if(!result) {
				// If the activity has been collected, get() returns null. The resulting exception
				// is caught and printed, and no error reaches the callback.
				mActivity.get().runOnUiThread(() -> notifyError(this));
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
		
	}
	
	private void setupQRCodeWriter(String imageData) {
		try	{
			com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
			// Asks for a 250 by 250 matrix. The loops copy each cell into one bitmap pixel, black
			// when set and white when clear.
			BitMatrix bitMatrix = writer.encode(imageData, BarcodeFormat.QR_CODE, 250, 250);
			int w = bitMatrix.getWidth();
			int h = bitMatrix.getHeight();

			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			for (int y = 0; y < w; y++) {
				for (int x = 0; x < h; x++) {
					bitmap.setPixel(y, x, bitMatrix.get(y, x) ? Color.BLACK : Color.WHITE);
				}
			}
			
			mActivity.get().runOnUiThread(new BitmapRunnable(this, bitmap, 0));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

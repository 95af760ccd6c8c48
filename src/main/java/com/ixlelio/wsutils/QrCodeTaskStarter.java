package com.ixlelio.wsutils;

import android.app.Activity;

// Starts the background task that renders the given text as a QR code.
public final class QrCodeTaskStarter {
   /**
    * Declared but not read by the shown code.
    */
   private static final int QR_CODE_SIZE = 250;
   private static final String TAG = "com.ixlelio.wsutils.p1";
   private Activity mActivity;
   private BitmapLoadCallback mCallback;

   public QrCodeTaskStarter(Activity activity, String content, BitmapLoadCallback callback) {
      this.mActivity = activity;
      this.mCallback = callback;
      (new QrCodeWriterTask(this.mActivity, this.mCallback)).execute(new String[]{content});
   }
}

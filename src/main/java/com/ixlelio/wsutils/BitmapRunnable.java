/*
 * Carries a target, a finished bitmap and a mode so the bitmap can be handed over on the UI
 * thread, as QrCodeWriterTask does through runOnUiThread. Mode 0 casts the target to
 * QrCodeWriterTask and notifies its callback. Any other mode passes the target as a Context to
 * WSVoucherDetailFragment.setQRCodeBitmap.
 */
package com.ixlelio.wsutils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixlelio.wsutils.fragments.WSVoucherDetailFragment;

public final class BitmapRunnable implements Runnable {

    public final Object target;
    public final Bitmap bitmap;
    public final int mode;

    public BitmapRunnable(Object target, Bitmap bitmap, int mode) {
    	this.mode = mode;
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
    	switch(mode) {
    		case 0: QrCodeWriterTask.notifySuccess((QrCodeWriterTask)target, bitmap);
    			break;
    		default: WSVoucherDetailFragment.setQRCodeBitmap((Context)target, bitmap);
    	
    	}
        
    }
}

/*
 * Handles taps on the owner fragment's flash button. For camera id 1 it only shows a short toast;
 * for any other camera it flips the button and passes itself to the flip listener. The private
 * toggleFlash, reached through the static callOnFlashClick, switches the camera view's flash value
 * and swaps the button icon to match.
 */
package com.ixlelio.wsutils.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.wsutils.R;

import androidx.core.content.res.ResourcesCompat;

class FlashClickListener implements View.OnClickListener {
	final WSBaseCameraFragment owner;

	//---CONSTRUCTOR----------------------------------------------------------------------//
	public FlashClickListener(WSBaseCameraFragment owner) {
		this.owner=owner;
	}


	@Override
	public void onClick(View v) {
		// camera id 1 is the front camera
		if (owner.mCameraId == 1) {
			Toast.makeText(
				owner.mActivity.getBaseContext(),
				owner.mActivity.getString(StringResources.no_flash_on_front_camera),
				Toast.LENGTH_SHORT
			).show();
		}
		else {
			Animations.flipAnimation(
				owner.mFlashLightButton,
				new VoucherDetailFlipPopupListener(this)
			);
		}
	}





	private void toggleFlash() {
		// Without a camera view nothing changes, not even the icon.
		if (owner.mCameraView != null) {
			// The icon starts as flash-off and becomes flash-on only in the branches that set a
			// nonzero flash value, so the picture follows the new value.
			int icon = R.drawable.icon_flash_off;
			// while recording flash mode 2 is toggled, otherwise flash mode 1
			if (owner.mCameraView.isRecording()) {
				// Any value other than 2 counts as off here, so a flash value of 1 set before
				// recording is switched to 2, not to 0.
				if (owner.mCameraView.getFlash() == 2) {
					owner.mCameraView.setFlash(0);
				}
				else {
					icon = R.drawable.icon_flash_on;
					owner.mCameraView.setFlash(2);
				}
			}
			else {
				if (owner.mCameraView.getFlash() == 1) {
					owner.mCameraView.setFlash(0);
				}
				else {
					icon = R.drawable.icon_flash_on;
					owner.mCameraView.setFlash(1);
				}
			}
			Resources resources = owner.getResources();
			owner.mFlashLightButton.setImageDrawable(ResourcesCompat.getDrawable(resources, icon, null));
		}
	}
	
	/**
	 * Static entry point to the private toggle, taking the listener as its argument.
	 */
	public static void callOnFlashClick(FlashClickListener that) {
		that.toggleFlash();
	}

}

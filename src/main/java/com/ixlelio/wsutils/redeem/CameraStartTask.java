/*
 * Starts the camera of a BaseQrFragment off the UI thread, then continues on the UI thread. On
 * success it starts the camera source, shows the QR overlay and reveals the preview. Any exception
 * during the background start becomes false, which shows a long error toast instead.
 */
package com.ixlelio.wsutils.redeem;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.animation.Animations;

public final class CameraStartTask extends AsyncTask<Void, Void, Boolean> {
    final BaseQrFragment fragment;

    private CameraStartTask(BaseQrFragment baseQrFragment) {
        this.fragment = baseQrFragment;
    }

    // The int argument is not used
    public CameraStartTask(BaseQrFragment baseQrFragment, int ignored) {
        this(baseQrFragment);
    }

    @Override
    protected Boolean doInBackground(Void... pParams) {
        try {
            BaseQrFragment.startCameraFor(this.fragment, BaseQrFragment.isAutoFocus(this.fragment), BaseQrFragment.isUseFlash(this.fragment));
            return Boolean.valueOf(true);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success.booleanValue()) {
            BaseQrFragment.startCameraSourceFor(this.fragment);
            this.fragment.mQROverlay.setVisibility(View.VISIBLE);
            Animations.enterReveal(this.fragment.mPreview, 1);
        } else if (this.fragment.getContext() != null) {
            ToastUtils.showToast(this.fragment.getContext(), AppUtils.getPoliteText(this.fragment.getContext(), StringResources.polite_default_error_message, StringResources.default_error_message), Toast.LENGTH_LONG);
        }
    }
}

/*
 * Prepares and starts a VideoRecorder's MediaRecorder on a background thread and marks it as
 * recording. On failure it releases the recorder and then finishes the Activity on the UI thread.
 */
package com.ixlelio.gntutils.camera;

import android.os.AsyncTask;

public final class PrepareRecorderTask extends AsyncTask<Void, Void, Boolean> {

    PrepareRecorderTask(final VideoRecorder recorder) {
        this.mRecorder = recorder;
    }

    @Override
    protected Boolean doInBackground(final Void... anParams) {
        try {
            // prepare() must succeed before start(); a failed prepare and a start that throws both
            // release the recorder and relock the camera.
            if (mRecorder.prepareForTask()) {
                mRecorder.getMediaRecorder().start();
                mRecorder.setRecording();
            } else {
                mRecorder.releaseForTask();
                return false;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            mRecorder.releaseForTask();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // onPostExecute runs on the UI thread, so finishing the Activity here is allowed; a null
        // Activity is skipped.
        if (!result && mRecorder.getActivity() != null) {
            mRecorder.getActivity().finish();
        }
    }

    private final VideoRecorder mRecorder;

}

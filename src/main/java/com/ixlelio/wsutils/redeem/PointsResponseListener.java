/*
 * Receives the Volley reply to the points lookup that QrRedeemFragment starts. Errors go to the
 * fragment's resolveError. A non-null reply fills one field of the Points parsed from the scanned
 * code, then opens the redeem detail screen and lets scanning resume.
 */
package com.ixlelio.wsutils.redeem;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.objects.Points;

public final class PointsResponseListener implements VolleyCallback {
    final QrRedeemFragment fragment;
    final Points points;

    public PointsResponseListener(QrRedeemFragment fragment, Points points) {
        this.fragment = fragment;
        this.points = points;
    }

    @Override
    public void onError(VolleyError error) {
        this.fragment.resolveError(error);
    }

    @Override
    public void onSuccess(Object response) {
        onSuccess((Points) response);
    }

    /**
     * Type "delete_points" copies only the app from the reply, and "post_points" copies only the
     * interaction; any other type is passed on unchanged. getType must not be null. A null reply
     * leaves mIsScanning false, so scanning stays paused.
     */
    public void onSuccess(Points points) {
        if (points != null) {
            Logger.info(QrRedeemFragment.getLogTag(), points.toString());
            if (this.points.getType().equals("delete_points")) {
                this.points.setApp(points.getApp());
            } else if (this.points.getType().equals("post_points")) {
                this.points.setInteraction(points.getInteraction());
            }
            WSFragmentActivity.launchPointsHandlerRedeemDetail(this.fragment.mActivity, this.points);
            this.fragment.mIsScanning = true;
        }
    }
}

/*
 * Shows a QR code that carries the public keys of the user's collected points so they can be
 * redeemed. newInstance stores the points both in a field and as JSON in the arguments.
 * onCreateView takes them from the arguments when the field is empty, serializes the public keys
 * into a JSON array and hands that text to a QR task. The task's callback then shows the resulting
 * bitmap or hides the image view.
 */
package com.ixlelio.wsutils.fragments.qrquestionquiz;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.BitmapLoadCallback;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.ContentsPoints;
import com.ixlelio.wsutils.QrCodeTaskStarter;

import java.util.ArrayList;

public class WSQrQuestionQuizRedeemFragment extends WSBaseFragment {
    /**
     * Null after the system recreates the fragment through its no-argument constructor, until
     * onCreateView restores it from the arguments.
     */
    private ContentsPoints mContentPoints;
    private ImageView mQRCode;
    private View mView;
    /**
     * A failure hides the QR image view, and a success sets the bitmap and makes the view visible;
     * exceptions in either branch are printed, not rethrown.
     */
    private BitmapLoadCallback mQRCodeCallback = new BitmapLoadCallback() {
        @Override
        public void onError() {
            try {
                WSQrQuestionQuizRedeemFragment.getQRCodeView(WSQrQuestionQuizRedeemFragment.this).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            try {
                WSQrQuestionQuizRedeemFragment.getQRCodeView(WSQrQuestionQuizRedeemFragment.this).setImageBitmap(bitmap);
                WSQrQuestionQuizRedeemFragment.getQRCodeView(WSQrQuestionQuizRedeemFragment.this).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static ImageView getQRCodeView(WSQrQuestionQuizRedeemFragment fragment) {
        return fragment.mQRCode;
    }

    /**
     * The points are kept in a field and also in the arguments as JSON, so a fragment recreated by
     * the system can restore them in onCreateView.
     */
    public static WSQrQuestionQuizRedeemFragment newInstance(ContentsPoints contentsPoints) {
        WSQrQuestionQuizRedeemFragment fragment = new WSQrQuestionQuizRedeemFragment();
        fragment.mContentPoints = contentsPoints;
        Bundle bundle = new Bundle();
        bundle.putString("contentsPoints", new Gson().toJson(contentsPoints));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            this.mView = layoutInflater.inflate(R.layout.fragment_qrquestionquizredeem, viewGroup, false);
            TextView titleView = this.mView.findViewById(WsUtilsViewIds.qrquestionquizredeemtitle);
            ThemeColorUtils.setFontType(titleView, GNTTextView.FONT_TYPE_REGULAR, null);
            ThemeColorUtils.setTextSize(titleView, 32.0f, this.mActivity);
            titleView.setText(StringResources.redeem_points);
            // The QR code encodes the public keys of all collected points as JSON.
            ArrayList publicKeys = new ArrayList();
            // The argument JSON is read only when the field is empty, so a fragment built through
            // newInstance uses the object it was given.
            if (this.mContentPoints == null && getArguments() != null) {
                this.mContentPoints = new Gson().fromJson(getArguments().getString("contentsPoints"), ContentsPoints.class);
            }
            // Keys are collected in entry order; for example, two entries with keys k1 and k2 are
            // encoded as ["k1","k2"].
            for (int i = 0; i < this.mContentPoints.contentPoints.size(); i++) {
                publicKeys.add(this.mContentPoints.contentPoints.get(i).publicKey);
            }
            // The starter receives the JSON text and mQRCodeCallback, which gets either the bitmap
            // or the error.
            new QrCodeTaskStarter(this.mActivity, new Gson().toJson(publicKeys), this.mQRCodeCallback);
            this.mQRCode = this.mView.findViewById(WsUtilsViewIds.qrquestionquizredeemqr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.mView;
    }
}

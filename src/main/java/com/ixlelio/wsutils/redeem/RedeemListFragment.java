/*
 * Inflates the QR redeem layout, wires its views into the fields BaseQrFragment uses, and handles
 * each detected code. A code whose text contains "/wsv/" pauses scanning and requests a voucher
 * through WSAPI2; VoucherResponseListener later turns scanning back on. Any other code, while
 * scanning is on, shows the error layout on the UI thread and hides it again 1500 ms later.
 */
package com.ixlelio.wsutils.redeem;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.IntentLinkResolver;
import com.squareup.picasso.Picasso;
import androidx.collection.ArrayMap;

public class RedeemListFragment extends BaseQrFragment
{
	private static final String TAG = RedeemListFragment.class.getCanonicalName();
	private boolean mHasTopMargin = false;

	public RedeemListFragment() {
		// Required empty public constructor
		super();
	}

	/**
	 * The flag is kept only in a field, and onCreateView reads it to pad the top of the root view.
	 */
	public static RedeemListFragment newInstance(boolean hasTopMargin) {
		RedeemListFragment fragment = new RedeemListFragment();
		fragment.setHasTopMargin(hasTopMargin);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_qr_redeem, container, false);

		try {

			mQROverlay = view.findViewById(WsUtilsViewIds.qr_overlay);
			ImageView icon = view.findViewById(WsUtilsViewIds.qr_icon);
			mEmptyView = view.findViewById(WsUtilsViewIds.empty_view);
			mErrorLayout = view.findViewById(WsUtilsViewIds.error_layout);
			ImageView responseIconError = view.findViewById(WsUtilsViewIds.response_icon_error);

			Picasso.get().load(R.drawable.ic_icon_error).into(responseIconError, null);

			// The top padding amount comes from DefaultSettings.
			if (mHasTopMargin) {
				view.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
			}

			try {
				mPreview = view.findViewById(WsUtilsViewIds.preview);
				// Overlay and preview start INVISIBLE, so they stay hidden until other code shows
				// them.
				mQROverlay.setVisibility(View.INVISIBLE);
				mPreview.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_qr, null));

		} catch( Exception ex ){ ex.printStackTrace(); }
		return view;
	}

	@Override
	public void onDetectedQrCode(final Barcode barcode) {
		if(barcode != null){
			String url = barcode.displayValue;
			String metaUrl = "/wsv/";
			// A value such as "abc/wsv/123" takes this branch, and it does so whether or not
			// mIsScanning is already false.
			if(url.contains(metaUrl) == true){
				mIsScanning = false;
				getVoucher(barcode);
			}else if(mIsScanning){
				// UI changes are posted through runOnUiThread, and nothing is shown if mActivity
				// is null.
				if(mActivity != null){
					//show error layout
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showErrorLayoutFor(RedeemListFragment.this);
						}
					});
				}
				mIsScanning = true;
			}
		}
	}

	/**
	 * Static wrappers called from the anonymous Runnables below.
	 */
	private static void showErrorLayoutFor(final RedeemListFragment fragment) {
		fragment.showErrorLayout();
	}

	private static void hideErrorLayoutFor(final RedeemListFragment fragment){
		fragment.hideErrorLayout();
	}

	private void hideErrorLayout() {
		if(mErrorLayout != null){
			Animations.exitReveal(mErrorLayout);
		}
	}

	private static final int DELAY_ERROR = 1500;

	/**
	 * The Handler is created on the UI thread because this runs from runOnUiThread, and each call
	 * schedules its own hide.
	 */
	private void showErrorLayout(){
		mErrorLayout.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideErrorLayoutFor(RedeemListFragment.this);
			}
		}, DELAY_ERROR);
	}

	public void setHasTopMargin(boolean hasTopMargin) {
		mHasTopMargin = hasTopMargin;
	}

	/**
	 * IntentLinkResolver.getKey extracts the key from the scanned text, and it is sent as the
	 * "key" parameter.
	 */
	private void getVoucher(final Barcode barcode) {
		if(barcode != null){
			ArrayMap<String, String> params = new ArrayMap<>();
			params.put("key", IntentLinkResolver.getKey(barcode.displayValue));
			WSAPI2.getVoucher(getContext(), params, new VoucherResponseListener(this));
		}
	}


}

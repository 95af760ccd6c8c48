/*
 * Receives the voucher request result for a RedeemListFragment. On success it opens the redeem
 * detail screen for a non-null voucher, and on error it passes the error to the fragment's
 * resolveError, which logs it and re-enables scanning.
 */
package com.ixlelio.wsutils.redeem;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.objects.Voucher;

public final class VoucherResponseListener implements VolleyCallback<Voucher>
{
	final RedeemListFragment fragment;

	@Override
	public void onSuccess(Voucher voucher)
	{
		if (voucher != null)
		{
			WSFragmentActivity.launchVoucherHandlerRedeemDetail(fragment.mActivity, voucher);
		}
		// Scanning is re-enabled even when the voucher is null.
		fragment.mIsScanning = true;
	}

	public VoucherResponseListener(RedeemListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onError(VolleyError error)
	{
		fragment.resolveError(error);
	}
}

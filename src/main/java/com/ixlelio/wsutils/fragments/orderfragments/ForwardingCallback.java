/*
 * Adapts one stored target object to three callback interfaces by casting it to the type each
 * method needs: a failable callable for get, the order history fragment for swipe refresh, and the
 * user group join fragment for invalid barcodes. An instance only works for the method whose cast
 * matches its target; any other call throws ClassCastException.
 */
package com.ixlelio.wsutils.fragments.orderfragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.usergroups.UserGroupJoinFragment;

import org.apache.commons.lang3.Functions;

public final class ForwardingCallback implements SwipeRefreshLayout.OnRefreshListener, WSInternQRScanner.CallbackInvalidCode, Functions.FailableSupplier {
    public final Object target;

    public ForwardingCallback(Object target) {
        this.target = target;
    }

    @Override
    public final Object get() throws Throwable {
        return ((Functions.FailableCallable) this.target).call();
    }

    @Override
    public final void onRefresh() {
        WSOrderHistoryListFragment.forceReloadOrders((WSOrderHistoryListFragment) this.target);
    }

    @Override
    public final void onInvalidCode(Barcode barcode) {
        ((UserGroupJoinFragment) this.target).onBarcodeDetected(barcode);
    }
}

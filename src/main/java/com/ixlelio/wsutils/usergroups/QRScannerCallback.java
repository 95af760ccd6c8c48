/*
 * Routes WSInternQRScanner results for UserGroupJoinFragment: a scanner error closes the join
 * screen through closeMe, and a success restarts the app through AppSettingsManager with the
 * fragment view's context.
 */
package com.ixlelio.wsutils.usergroups;

import com.ixlelio.wsutils.AppSettingsManager;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;

public final class QRScannerCallback implements WSInternQRScanner.Callback {
    final UserGroupJoinFragment fragment;
    public QRScannerCallback(UserGroupJoinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError() {
        fragment.closeMe();
    }

    @Override
    public void onSuccess() {
        AppSettingsManager.restartApp(fragment.mView.getContext());
    }
}

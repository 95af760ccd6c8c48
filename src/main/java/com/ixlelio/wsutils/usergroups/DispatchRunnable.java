/*
 * Picks its action by an integer type. Type 0 treats the payload as a UserGroupJoinFragment and
 * restarts its QR scanner. Any other type runs the payload as a FailableRunnable through
 * Failable.run.
 */
package com.ixlelio.wsutils.usergroups;

import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableRunnable;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object payload;
    public DispatchRunnable(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object payload = this.payload;
        switch (type) {
            case 0:
                UserGroupJoinFragment fragment = (UserGroupJoinFragment)payload;
                // A restart happens only when a scanner exists. The field is stopped and nulled
                // first because startBarCodeReader builds a new scanner only when the field is
                // null.
                if (fragment.mQRScanner != null) {
                    fragment.mQRScanner.stop();
                    fragment.mQRScanner = null;

                    fragment.startBarCodeReader();
                }
                break;
            default:
                Failable.run((FailableRunnable) payload);
        }

    }
}

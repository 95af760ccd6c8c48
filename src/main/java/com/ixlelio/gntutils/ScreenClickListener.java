/*
 * Click listener that routes a tap by kind to one of eight handlers: 0 dismisses a message
 * AlertDialog, 1 hides the QR code layout of a WSExerciseFragment, 2 to 6 forward the clicked view
 * to the message, producer board list, single audio player, support and login screens, and any
 * other value closes a PointsPostedPopup. It carries no payload, and target must be the class that
 * kind expects, or the cast throws ClassCastException.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.WSExerciseFragment;
import com.ixlelio.wsutils.fragments.WSMessageFragment;
import com.ixlelio.wsutils.fragments.WSProducerBoardListFragment;
import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSSupportFragment;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.popups.PointsPostedPopup;

import androidx.appcompat.app.AlertDialog;

public final class ScreenClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    /**
     * Takes target before kind, which is the reverse of the order used by the payload-carrying
     * listeners in this package.
     */
    public ScreenClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                DialogUtils.dismissMessageDialog((AlertDialog) target, v);
                break;
            case 1:
                ((WSExerciseFragment) target).hideQRCodeLayout();
                break;
            case 2:
                WSMessageFragment.callOnToolBarBackClick((WSMessageFragment) target, v);
                break;
            case 3:
                ((WSProducerBoardListFragment) target).onHelpClick(v);
                break;
            case 4:
                ((WSSingleAudioPlayerFragment) target).onSessionClick(v);
                break;
            case 5:
                WSSupportFragment.handleButtonClick((WSSupportFragment) target, v);
                break;
            case 6:
                ((WSLoginActivity) target).onBackNavigationClick(v);
                break;
            // Any kind outside 0 to 6, including negatives, ends here and casts target to
            // PointsPostedPopup.
            default:
                PointsPostedPopup.handleCloseClick((PointsPostedPopup) target, v);
                break;
        }
    }
}

/*
 * Routes a single View click to one of eleven handlers, chosen by an integer action code that is
 * fixed at construction. The receiver is kept as a plain Object and is cast only inside onClick,
 * so a wrong pairing of code and target passes construction silently and fails on the first click.
 * Some cases call a static helper with the target as its first argument, while others call an
 * instance method on the target; each passes the clicked View along.
 */
package com.ixlelio.gntutils;

import android.view.View;

import com.ixlelio.wsutils.WSMediaPlayerActivity;
import com.ixlelio.wsutils.fragments.WSChannelMultiPageFragment;
import com.ixlelio.wsutils.fragments.WSProducerFragment;
import com.ixlelio.wsutils.fragments.WSUserPointsFragment;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.fragments.checkins.WSCheckinLocationFragment;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQRQuestionQuizWrapperFragment;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;
import com.ixlelio.wsutils.login.ProfileFragment;
import com.ixlelio.wsutils.usergroups.UserGroupInviteFragment;

/**
 * Action 0 sends an AlertDialog target to DialogUtils, and 1 to 10 each map to one screen class. The
 * target must match the class for its action or the click throws ClassCastException.
 */
public final class ChatCloseListener implements View.OnClickListener {

    /**
     * Stays fixed for the listener's life, because the field is final and has no setter.
     */
    public final int action;
    public final Object target;

    /**
     * Takes the target before the action, the reverse of the (action, target, extra) order used by
     * the sibling listeners.
     */
    public ChatCloseListener(final Object target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                DialogUtils.dismissChatSettings((androidx.appcompat.app.AlertDialog) target, v);
                break;
            case 1:
                WSMediaPlayerActivity.onCancelClick((WSMediaPlayerActivity) target, v);
                break;
            case 2:
                ((WSChannelMultiPageFragment) target).onCreateViewClick(v);
                break;
            case 3:
                ((WSProducerFragment) target).onCurrentImageClick(v);
                break;
            case 4:
                ((WSUserPointsFragment) target).handleRedeemClick(v);
                break;
            case 5:
                ((WSWebFragment) target).handleExitClick(v);
                break;
            case 6:
                ((WSCheckinLocationFragment) target).onOpenCamClick(v);
                break;
            case 7:
                WSPanelMapFragment.handleClick((WSPanelMapFragment) target, v);
                break;
            case 8:
                WSQRQuestionQuizWrapperFragment.onPopupOkClicked((WSQRQuestionQuizWrapperFragment) target, v);
                break;
            case 9:
                WSLockScreenActivity.callPlayPauseFromListener((WSLockScreenActivity) target, v);
                break;
            case 10:
                ProfileFragment.onLastNameClick((ProfileFragment) target, v);
                break;
            // Any action outside 0 to 10, negative values and 11 or more alike, falls through to
            // here, so the target must then be a UserGroupInviteFragment.
            default:
                ((UserGroupInviteFragment) target).onDoneClick(v);
                break;
        }
    }
}

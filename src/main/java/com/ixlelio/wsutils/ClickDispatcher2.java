/*
 * One View.OnClickListener class serves several screens. The kind chosen at construction picks the
 * handler that receives the click, and the target is cast to that handler's type. Kinds 0 to 4 go
 * to the media player, world-shaking, checkin-challenge, checkin-location and QR-quiz handlers;
 * any other value reaches ProfileFragment.onDeleteClick.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesFragment;
import com.ixlelio.wsutils.fragments.checkins.WSCheckinLocationFragment;
import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQRQuestionQuizWrapperFragment;
import com.ixlelio.wsutils.login.ProfileFragment;

public final class ClickDispatcher2 implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public ClickDispatcher2(Object target, int kind) {
    	this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
    	// The cast is unchecked, so a target that does not match its kind throws
    	// ClassCastException on the first click, not at construction.
    	switch(kind) {
    		case 0: WSMediaPlayerActivity.onTextButtonClick((WSMediaPlayerActivity)target, view);
		    	 	break;
    		case 1: WSWorldShaking.forwardProfileOrLoginClick((WSWorldShaking)target, view);
    			break;
    		case 2: ((WSCheckinChallengesFragment) target).onMapButtonClick(view);
    			break;
    		case 3: ((WSCheckinLocationFragment) target).showQrOuterWrapper(view);
    			break;
			case 4: WSQRQuestionQuizWrapperFragment.onRedeemClicked((WSQRQuestionQuizWrapperFragment)target, view);
				break;
    		default: ProfileFragment.onDeleteClick((ProfileFragment)target, view);
    	}
    }
}

/*
 * Routes a view click to one handler on a stored target chosen by an int kind fixed at
 * construction. Kinds 0 to 2 each select one handler, and every other value uses the default.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.infoview.WSInfoViewFullscreenFragment;
import com.ixlelio.wsutils.login.LoginFragment;
import com.ixlelio.wsutils.sequences.TagSequenceFragment;

public final class ProfileClickDispatcher implements View.OnClickListener 
{
	/**
	 * Selects the branch and must agree with the target's type, because each branch casts target.
	 */
	public final int kind;
	public final Object target;
	
	public ProfileClickDispatcher(Object target, int kind) 
	{
		this.kind = kind;
		this.target = target;
	}
	@Override public final void onClick(View view) 
	{
		switch(kind)
		{
			case 0: WSProfileActivity.onNavigationClick(((WSProfileActivity)target), view); break;
			case 1: ((WSInfoViewFullscreenFragment) target).dismissSponsor(view); break;
			case 2: ((LoginFragment) target).handleForgotClick(view); break;
			// Reached for any kind other than 0 to 2, including negatives, and needs a
			// TagSequenceFragment target.
			default: TagSequenceFragment.onSendClick(((TagSequenceFragment)target), view); break;
		}
	}
}

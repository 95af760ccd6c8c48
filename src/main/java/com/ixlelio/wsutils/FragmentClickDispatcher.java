/*
 * Routes a view click to one handler on a stored target, choosing it by an int kind set once in
 * the constructor. Kinds 0 to 4 each map to one handler and every other value uses the default.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.view.View;

import com.ixlelio.wsutils.fragments.WSTimelineFragment;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesFragment;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.login.ProfileFragment;

public final class FragmentClickDispatcher implements View.OnClickListener 
{
	/**
	 * Must match the target's type, since the chosen branch casts target.
	 */
	public final int kind;
	public final Object target;
	
	public FragmentClickDispatcher(Object target, int kind) 
	{
		this.kind = kind;
		this.target = target;
	}
	@Override public final void onClick(View view) 
	{
		// Some branches call a static method with the target as first argument and others call an
		// instance method on it; either way the clicked view is passed on.
		switch(kind)
		{
			case 0: WSFragmentActivity.onToolbarNavigationClick(((WSFragmentActivity)target), view); break;
			case 1: ((WSTimelineFragment) target).onNewItemClicked(view); break;
			case 2: ((WSWebFragment) target).handleReloadClick(view); break;
			case 3: ((WSCheckinChallengesFragment) target).onTermsButtonClick(view); break;
			// Any Activity works as the target here, because the cast is to Activity rather than
			// to a specific subclass.
			case 4: AppDialogs.openTermsOfUse(((Activity)target), view); break;
			// Any kind outside 0 to 4, including negative values, lands here and requires a
			// ProfileFragment target.
			default: ProfileFragment.onImageClick(((ProfileFragment)target), view); break;
		}
	}
}

/*
 * Routes a view click to one handler on a target object, where the handler is picked by an int
 * kind fixed at construction. Kinds 0 to 3 each name one handler; any other value falls to the
 * default branch.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesDetailFragment;
import com.ixlelio.wsutils.fragments.checkins.WSCheckInWithDescriptionDetailFragment;
import com.ixlelio.wsutils.fragments.multiitems.WSLocationSensitiveStripeFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperiencesWebViewFragment;

public final class DetailClickDispatcher implements View.OnClickListener 
{
	/**
	 * Selects the branch in onClick; the caller must pair it with a target of the matching type.
	 */
	public final int kind;
	public final Object target;
	
	public DetailClickDispatcher(Object target, int kind) 
	{
		this.kind = kind;
		this.target = target;
	}
	@Override public final void onClick(View view) 
	{
		// Each branch casts target to the type it expects, so a kind paired with a target of
		// another type throws ClassCastException on click.
		switch(kind)
		{
			case 0: WSYoutubeFullscreenActivity.onNavigationClick(((WSYoutubeFullscreenActivity)target), view); break;
			case 1: WSCheckinChallengesDetailFragment.openAffiliateSite(((WSCheckinChallengesDetailFragment)target), view); break;
			case 2: WSCheckInWithDescriptionDetailFragment.onCancelClick(((WSCheckInWithDescriptionDetailFragment)target), view); break;
			case 3: ((WSLocationSensitiveStripeFragment) target).onSetupButtonClick(view); break;
			// Catches every kind other than 0 to 3, including negative values, and calls openCam
			// without the clicked view.
			default: ((WSVirtualExperiencesWebViewFragment) target).openCam(); break;
		}
	}
}

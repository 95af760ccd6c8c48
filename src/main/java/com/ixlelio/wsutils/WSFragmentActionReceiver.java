/*
 * Listens for broadcast intents aimed at the fragment activity and acts on an int "action" extra.
 * Only action 7 is handled: it asks the activity's current fragment to refresh as a channel
 * multi-page view.
 */
package com.ixlelio.wsutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlelio.wsutils.fragments.WSChannelMultiPageFragment;

public final class WSFragmentActionReceiver extends BroadcastReceiver
{
	final WSFragmentActivity activity;
	
	public WSFragmentActionReceiver(final WSFragmentActivity activity)
	{
		super();
		this.activity = activity;
	}
	
    @Override
	public void onReceive(Context context, Intent intent)
    {
    	if (intent != null)
		{
			// A missing extra reads as 0, which matches no case, so such intents are ignored.
			int action = intent.getIntExtra("action", 0);
			switch(action)
			{
				// refresh the channel page view
				case 7:
				{
					// Casting mFragment fails if the current fragment is another type, and calling
					// through it fails if it is null; both are caught and printed so the broadcast
					// does not crash the app.
					try { ((WSChannelMultiPageFragment)activity.mFragment).onViewChanged(); }
					catch(Exception ex) { ex.printStackTrace(); }
					break;
				}
			}
		}
    }
}

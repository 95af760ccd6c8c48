/*
 * Hides the fullscreen post's play button when a touch begins, then passes the touch on as a
 * click.
 */
package com.ixlelio.wsutils;

import android.view.MotionEvent;
import android.view.View;

public final class WSPostFullscreenTouchListener implements View.OnTouchListener
{
	final WSPostFullscreenActivity activity;
	
	public WSPostFullscreenTouchListener(final WSPostFullscreenActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
    public boolean onTouch(View v, MotionEvent event)
    {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (WSPostFullscreenActivity.getVideoPlayButton(activity) != null)
			{
				WSPostFullscreenActivity.getVideoPlayButton(activity).setVisibility(View.GONE);
			}
			// Fires the view's click handling for the touch-down, so click listeners and
			// accessibility still see the tap.
			v.performClick();
		}
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}

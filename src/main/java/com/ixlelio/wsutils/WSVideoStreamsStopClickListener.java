/*
 * Stops a playing stream when the stop control is clicked, readies the video to play again, and
 * shows the play button.
 */
package com.ixlelio.wsutils;

import android.view.View;

public final class WSVideoStreamsStopClickListener implements View.OnClickListener
{
	final WSVideoStreamsActivity activity;
	
	public WSVideoStreamsStopClickListener(final WSVideoStreamsActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	@SuppressWarnings("deprecation")
	public void onClick(final View v) 
	{
		WSVideoStreamsActivity.getVideoView(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		// Clicks while nothing is playing change only the background color.
		if (WSVideoStreamsActivity.getVideoView(activity).isPlaying())
		{
			WSVideoStreamsActivity.getVideoView(activity).stopPlayback();
			// Calling resume right after stopPlayback reopens the video, so a later click on the
			// play button can start it again.
			WSVideoStreamsActivity.getVideoView(activity).resume();
			WSVideoStreamsActivity.getVideoPlayButton(activity).setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Starts the stream when the play control is clicked, clearing the video view's background and
 * hiding the play button first.
 */
package com.ixlelio.wsutils;

import android.view.View;

public final class WSVideoStreamsPlayClickListener implements View.OnClickListener
{
	final WSVideoStreamsActivity activity;
	
	public WSVideoStreamsPlayClickListener(final WSVideoStreamsActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	@SuppressWarnings("deprecation")
	public void onClick(final View v) 
	{
		// Runs on every click, even when video is already playing.
		WSVideoStreamsActivity.getVideoView(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		// Guarding on isPlaying means repeated clicks during playback neither restart the video
		// nor hide the button again.
		if (!WSVideoStreamsActivity.getVideoView(activity).isPlaying())
		{
			WSVideoStreamsActivity.getVideoPlayButton(activity).setVisibility(View.GONE);
			WSVideoStreamsActivity.getVideoView(activity).start();
		}
	}
}

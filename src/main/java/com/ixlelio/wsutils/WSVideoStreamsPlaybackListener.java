/*
 * Keeps the play button in step with playback: it appears when playback pauses and disappears when
 * playback starts.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.gntutils.widgets.PlayPauseListener;

public final class WSVideoStreamsPlaybackListener implements PlayPauseListener
{
	final WSVideoStreamsActivity activity;
	
	public WSVideoStreamsPlaybackListener(final WSVideoStreamsActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public void onPause()
	{
		// Relies on the activity's play button being non-null when a pause is reported.
		WSVideoStreamsActivity.getVideoPlayButton(activity).setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlay()
	{
		WSVideoStreamsActivity.getVideoPlayButton(activity).setVisibility(View.GONE);
	}
}

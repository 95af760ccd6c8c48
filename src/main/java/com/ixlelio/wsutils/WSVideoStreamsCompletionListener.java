/*
 * Hides the video streams activity's video layout when media playback reaches its end.
 */
package com.ixlelio.wsutils;

import android.media.MediaPlayer;
import android.view.View;

public final class WSVideoStreamsCompletionListener implements MediaPlayer.OnCompletionListener
{
	final WSVideoStreamsActivity activity;
	
	public WSVideoStreamsCompletionListener(final WSVideoStreamsActivity activity)
    {
		this.activity = activity;
    }
	
    @Override
	public void onCompletion(final MediaPlayer mp)
    {
		// Assumes the layout getter returns a view; unlike the web clients, nothing here checks
		// for null.
		WSVideoStreamsActivity.getVideoLayout(activity).setVisibility(View.GONE);
	}
}

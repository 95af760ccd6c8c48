/*
 * Watches page-load progress for the embedded-video activity and, when loading completes, hides
 * its loading wheel and shows its play button.
 */
package com.ixlelio.wsutils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WSEmbeddedVideoChromeClient extends WebChromeClient
{
	final WSEmbeddedVideoActivity activity;
	
	public WSEmbeddedVideoChromeClient(final WSEmbeddedVideoActivity activity)
    {
		super();
		this.activity = activity;
    }
	
	@Override
    public void onProgressChanged(final WebView view, final int progress)
    {
		// Progress runs from 0 to 100, so the swap happens only once the page has fully loaded.
		if (progress == 100)
		{
			// Each view is fetched and null-checked before use, so a view absent from the layout
			// is skipped.
			if (WSEmbeddedVideoActivity.getLoadingWheel(activity) != null) { WSEmbeddedVideoActivity.getLoadingWheel(activity).setVisibility(View.GONE); }
			if (WSEmbeddedVideoActivity.getVideoPlayButton(activity) != null) { WSEmbeddedVideoActivity.getVideoPlayButton(activity).setVisibility(View.VISIBLE); }
		}
		// The base handler still runs for every progress value, not only at 100.
		super.onProgressChanged(view, progress);
	}
}

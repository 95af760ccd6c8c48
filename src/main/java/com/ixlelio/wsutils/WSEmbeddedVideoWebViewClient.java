/*
 * Keeps navigation inside the embedded-video WebView and, once a page finishes, stretches the
 * activity's video layout to fill both directions.
 */
package com.ixlelio.wsutils;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public final class WSEmbeddedVideoWebViewClient extends WebViewClient
{
	final WSEmbeddedVideoActivity activity;
	
	/**
	 * Package-private, so code outside the package must go through the two-argument constructor.
	 */
	WSEmbeddedVideoWebViewClient(final WSEmbeddedVideoActivity activity)
    {
        super();
        this.activity = activity;
    }

	// the int argument is ignored
	public WSEmbeddedVideoWebViewClient(final WSEmbeddedVideoActivity activity, final int ignored)
	{
		this(activity);
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		// Loading the url in the same view and returning true stops the system from handing the
		// link to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(final WebView view, final String url)
	{
		// Skipped when the activity has no video layout, so a layout without it does not crash
		// here.
		if (WSEmbeddedVideoActivity.getVideoLayout(activity) != null)
		{
			WSEmbeddedVideoActivity.getVideoLayout(activity).setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		super.onPageFinished(view, url);
	}
}

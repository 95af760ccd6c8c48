/*
 * Keeps link navigation inside the fullscreen post WebView and, when a page finishes, resizes the
 * activity's video layout to fill its parent in both directions.
 */
package com.ixlelio.wsutils;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public final class WSPostFullscreenWebViewClient extends WebViewClient
{
	final WSPostFullscreenActivity activity;
	
	/**
	 * Private, so the int-argument constructor is the only way to create one; it forwards here.
	 */
	private WSPostFullscreenWebViewClient(final WSPostFullscreenActivity activity)
    {
        super();
        this.activity = activity;
    }

	// the int argument is ignored
	public WSPostFullscreenWebViewClient(final WSPostFullscreenActivity activity, final int ignored)
	{
		this(activity);
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		// Loading the url in this view and returning true keeps the user inside the WebView
		// instead of opening another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(final WebView view, final String url)
	{
		// Guarded so pages still finish normally when the activity has no video layout.
		if (WSPostFullscreenActivity.getVideoLayout(activity) != null)
		{
			WSPostFullscreenActivity.getVideoLayout(activity).setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		super.onPageFinished(view, url);
	}
}

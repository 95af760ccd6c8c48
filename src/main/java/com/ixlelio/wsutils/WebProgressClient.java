/*
 * Chrome client that clears a fullscreen post screen's loading indicators once its web content has
 * fully loaded.
 */
package com.ixlelio.wsutils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WebProgressClient extends WebChromeClient {
    final WSPostFullscreenActivity activity;
    public WebProgressClient(WSPostFullscreenActivity activity) {
   this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
   // Only progress 100 does anything. At that point both the loading wheel and the video play
   // button are hidden, each only if that screen has one. Lower values only pass through to super.
   if (progress == 100) {
      if (WSPostFullscreenActivity.getLoadingWheel(this.activity) != null) {
         WSPostFullscreenActivity.getLoadingWheel(this.activity).setVisibility(View.GONE);
      }

      if (WSPostFullscreenActivity.getVideoPlayButton(this.activity) != null) {
         WSPostFullscreenActivity.getVideoPlayButton(this.activity).setVisibility(View.GONE);
      }
   }

   super.onProgressChanged(view, progress);
    }
}

/*
 * Volley callback that casts a successful response to PageContents, stores its list in the
 * onboarding adapter and rebuilds the pages. On error it only logs, and the pager keeps its
 * current pages.
 */
package com.ixlelio.wsutils.adapter;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.PageContents;

public final class PageContentCallback implements VolleyCallback {
  final OnboardingPagerAdapter adapter;

  @Override
  public void onError(VolleyError volleyError) {
    Logger.debug("error loading page content");
  }

  public PageContentCallback(OnboardingPagerAdapter adapter) {
    this.adapter = adapter;
  }

  public void onSuccess(PageContents pageContents) {
    // Assigning first matters, because applyPageContents loops over whatever list the adapter
    // holds.
    OnboardingPagerAdapter.assignPageContents(
        this.adapter, pageContents.getPagecontents());
    OnboardingPagerAdapter.applyPageContents(this.adapter);
  }

  @Override
  public void onSuccess(Object response) {
    onSuccess((PageContents) response);
  }
}

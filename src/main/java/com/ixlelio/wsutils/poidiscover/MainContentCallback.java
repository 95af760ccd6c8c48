/*
 * First step of the fragment's load chain. A successful Content moves the map camera and fills the
 * title and description through applyMainContent, and then loadExperiences starts the next
 * request.
 */
package com.ixlelio.wsutils.poidiscover;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Content;

public final class MainContentCallback implements ThrowableCallback {
    final PoiDiscoverFragment fragment;

    public MainContentCallback(PoiDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable error) {
        // The chain carries on without main content, so the markers still show.
        this.fragment.loadExperiences();
    }

    public void onSuccess(Content result) {
        PoiDiscoverFragment.applyMainContent(this.fragment, result);
        this.fragment.loadExperiences();
    }

    @Override
    public void onSuccess(Object result) {
        onSuccess((Content) result);
    }
}

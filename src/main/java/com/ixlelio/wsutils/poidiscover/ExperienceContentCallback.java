/*
 * Second step of the fragment's load chain. On success the Content is stored as experienceContent;
 * on error the failure is logged and that field is left as it was. Both paths continue with
 * loadChallenges.
 */
package com.ixlelio.wsutils.poidiscover;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Content;

public final class ExperienceContentCallback implements ThrowableCallback {
    final PoiDiscoverFragment fragment;

    public ExperienceContentCallback(PoiDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable error) {
        Logger.e("Error loading poidiscover");
        this.fragment.loadChallenges();
    }

    public void onSuccess(Content result) {
        this.fragment.experienceContent = result;
        this.fragment.loadChallenges();

    }

    @Override
    public void onSuccess(Object result) {
        // A result of any other type makes this cast throw ClassCastException.
        onSuccess((Content) result);
    }
}

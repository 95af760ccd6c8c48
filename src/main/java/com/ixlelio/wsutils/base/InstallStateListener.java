/*
 * Play Core install-state listener that holds the WSWorldShaking activity it was created for; its
 * handler takes no action on updates.
 */
package com.ixlelio.wsutils.base;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateListener implements InstallStateUpdatedListener
{
    public final WSWorldShaking activity;

    public InstallStateListener(WSWorldShaking activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState state)
    {

    }
}

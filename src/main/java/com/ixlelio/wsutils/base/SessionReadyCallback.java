/*
 * Session ready listener that, once ready, hands its WSWorldShaking activity and reload flag to
 * the activity's static start-session forwarder.
 */
package com.ixlelio.wsutils.base;

import com.ixlelio.wsutils.session.ReadyListener;

public final class SessionReadyCallback implements ReadyListener
{
    public final WSWorldShaking activity;
    public final boolean reload;

    public SessionReadyCallback(WSWorldShaking activity, boolean reload)
    {
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    public final void ready()
    {
        WSWorldShaking.forwardStartSession(activity, reload);
    }
}

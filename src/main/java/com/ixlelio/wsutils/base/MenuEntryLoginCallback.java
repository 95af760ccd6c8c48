package com.ixlelio.wsutils.base;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.wsutils.session.SessionCallback;

/**
 * Opens a drawer entry that requires login once the session is ready; on error nothing opens.
 */
public final class MenuEntryLoginCallback implements SessionCallback {

    final WSWorldShaking worldShaking;
    final Menu2 entry;

    public MenuEntryLoginCallback(WSWorldShaking worldShaking, Menu2 entry) {
        this.worldShaking = worldShaking;
        this.entry = entry;
    }

    @Override
    public void ready() {
        // Opens the entry again now that the session is ready.
        worldShaking.getMainMenuEntry(entry);
    }

    @Override
    public void error(VolleyError error) {
    }
}

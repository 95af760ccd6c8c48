/*
 * Handles a tap on the context menu's cancel button. It starts the popup's closing animation, then
 * reports action code 5 with the tag "wscontextmenu" to the hosting activity, which must be a
 * BaseWSActivity.
 */
package com.ixlelio.wsutils.popups;

import android.view.View;

import com.ixlelio.wsutils.base.BaseWSActivity;

public final class ContextMenuCancelListener implements View.OnClickListener {

    final ContextMenuPopup popup;

    public ContextMenuCancelListener(ContextMenuPopup popup) {
        this.popup = popup;
    }
    @Override
    public void onClick(View v) {
        popup.startClosingAnimation();
        ((BaseWSActivity) popup.mActivity).onFragmentActionCallback(5, "wscontextmenu", null);
    }
}

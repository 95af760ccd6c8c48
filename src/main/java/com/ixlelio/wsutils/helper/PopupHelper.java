/*
 * Shows a popup anchored to a view in a BaseWSActivity, chosen by a popup type string. Only
 * "wscontextmenu" with a list of Menu2 entries produces a popup.
 */
package com.ixlelio.wsutils.helper;

import android.view.View;

import com.ixlelio.gntutils.Menu2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.popups.ContextMenuPopup;

import java.util.ArrayList;

public final class PopupHelper {
    private static final String TAG = "o";
    public void popupHelper(BaseWSActivity activity, View view, String popupType) {
        switch (popupType){

        }
    }

    /**
     * Any other type matches no case and shows nothing.
     */
    public void popupHelper(BaseWSActivity activity, View view, String popupType, ArrayList<Menu2> data) {
        switch (popupType){
            case "wscontextmenu":
                ContextMenuPopup.newInstance(activity,view,data).createPopUpWindow();
                break;

        }

    }
}

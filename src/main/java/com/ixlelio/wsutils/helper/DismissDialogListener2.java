/*
 * Button listener that cancels the clicked dialog, then dismisses every dialog in
 * RequiredFollowHelper's shared list, so stacked prompts close together.
 */
package com.ixlelio.wsutils.helper;

import android.content.DialogInterface;

public final class DismissDialogListener2 implements DialogInterface.OnClickListener {

    public DismissDialogListener2(){}

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.cancel();

        for(int x = 0; x < RequiredFollowHelper.getDialogs().size(); x++){
            ((androidx.appcompat.app.AlertDialog)RequiredFollowHelper.getDialogs().get(x)).dismiss();
        }
    }
}

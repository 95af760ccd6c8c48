package com.ixlelio.wsutils.helper;

import dialog.SubMenuEntry;

/**
 * Receives dialog button clicks; DialogCallbackAdapter calls these after cancelling the entry.
 */
public interface DialogClickListener {

        void onNegativeClick(SubMenuEntry subMenuEntry);

        void onPositiveClick(SubMenuEntry subMenuEntry);
}

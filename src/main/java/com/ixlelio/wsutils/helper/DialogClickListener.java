/*
 * Callback for the negative and positive buttons, given the AlertDialog that was clicked.
 */
package com.ixlelio.wsutils.helper;

import androidx.appcompat.app.AlertDialog;

public interface DialogClickListener {

        void onNegativeClick(AlertDialog subMenuEntry);

        void onPositiveClick(AlertDialog subMenuEntry);
}

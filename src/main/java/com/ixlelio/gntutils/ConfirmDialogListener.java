package com.ixlelio.gntutils;

/**
 * Receives the outcome of a yes/no dialog for a given entry.
 */
public interface ConfirmDialogListener {
    /**
     * Send callback indication that the positive button was pressed.
     */
    void onPositiveClick(androidx.appcompat.app.AlertDialog dialog);

    /**
     * Send callback indication that the negative button was pressed.
     */
    void onNegativeClick(androidx.appcompat.app.AlertDialog dialog);
}

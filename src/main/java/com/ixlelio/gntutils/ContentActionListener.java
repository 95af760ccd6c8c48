/*
 * Callbacks for delete, flag, hide and share actions, each given an AlertDialog.
 */
package com.ixlelio.gntutils;

public interface ContentActionListener {
    void onDelete(androidx.appcompat.app.AlertDialog dialog);

    void onFlag(androidx.appcompat.app.AlertDialog dialog);

    void onHide(androidx.appcompat.app.AlertDialog dialog);

    void onShare(androidx.appcompat.app.AlertDialog dialog);
}

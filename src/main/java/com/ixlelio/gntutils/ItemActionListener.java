/*
 * Callbacks for delete, invite and show-history actions, each given an AlertDialog.
 */
package com.ixlelio.gntutils;

public interface ItemActionListener {

    void onDelete(androidx.appcompat.app.AlertDialog mItem);
    void onInvite(androidx.appcompat.app.AlertDialog mItem);
    void onShowHistory(androidx.appcompat.app.AlertDialog mItem);
}

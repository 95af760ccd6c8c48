/*
 * Two option-click callbacks, each given an AlertDialog.
 */
package com.ixlelio.gntutils;

public interface MenuItemOptionListener {
    void onOption1Click(androidx.appcompat.app.AlertDialog dialog);

    void onOption2Click(androidx.appcompat.app.AlertDialog dialog);
}

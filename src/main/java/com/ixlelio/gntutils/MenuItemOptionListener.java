package com.ixlelio.gntutils;

/**
 * Callbacks for the two extra options of a submenu entry.
 */
public interface MenuItemOptionListener {
    void onOption1Click(menu.SubMenuEntry mItem);

    void onOption2Click(menu.SubMenuEntry mItem);
}

package com.ixlelio.gntutils;

/**
 * Actions on a submenu entry: delete, invite and show history.
 */
public interface ItemActionListener {

    void onDelete(menu.SubMenuEntry mItem);
    void onInvite(menu.SubMenuEntry mItem);
    void onShowHistory(menu.SubMenuEntry mItem);
}

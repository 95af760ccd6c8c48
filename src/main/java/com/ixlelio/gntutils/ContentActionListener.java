package com.ixlelio.gntutils;

/**
 * Actions on an entry's content: delete, flag, hide and share.
 */
public interface ContentActionListener {
    void onDelete(menu.SubMenuEntry mItem);

    void onFlag(menu.SubMenuEntry mItem);

    void onHide(menu.SubMenuEntry mItem);

    void onShare(menu.SubMenuEntry mItem);
}

/*
 * Holds a menu item's title, icon, type and position, plus the MenuEntryManager passed to the
 * constructor. The strings start empty, and each getter turns a null stored by a setter back into
 * "" when read, so the getters never return null. The position stays -1 until setPosition is
 * called.
 */
package com.ixlelio.wsutils.helper;

public final class MenuItem2 {
    private String mIcon;
    private int mPosition;
    private String mTitle;
    private String mType;
    final MenuEntryManager manager;

    public MenuItem2(MenuEntryManager menuEntryManager) {
        manager = menuEntryManager;
        mTitle = "";
        mIcon = "";
        mType = "";
        mPosition = -1;
    }

    public String getIcon() {
        if(mIcon == null) {
            mIcon = "";
        }
        return mIcon;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getTitle() {
        if(mTitle == null) {
            mTitle = "";
        }
        return mTitle;
    }

    public String getType() {
        if(mType == null) {
            mType = "";
        }
        return mType;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(String type) {
        mType = type;
    }
}

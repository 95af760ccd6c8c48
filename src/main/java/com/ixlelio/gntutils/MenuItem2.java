/*
 * Pairs a type string with a SubMenuSettings; getType maps a null type to an empty string, and
 * getSubMenuSettings falls back to a new one built from the shared DefaultSettings.
 */
package com.ixlelio.gntutils;

/**
 * Menu item with a type and its submenu settings.
 */
public final class MenuItem2 {
    final DefaultSettings defaultSettings;
    public MenuItem2(DefaultSettings defaultSettings) {
        this.defaultSettings = defaultSettings;
        type = "";
    }

    private SubMenuSettings settings;
    private String type;

    /**
     * The fallback is not stored, so edits to it are lost.
     */
    public SubMenuSettings getSubMenuSettings() {
        if (this.settings==null){
            return new SubMenuSettings(defaultSettings);
        } else {
            return settings;
        }
    }

    public String getType() {
        if (this.type==null){
            return "";
        } else {
            return type;
        }
    }

    public void setSubMenuSettings(SubMenuSettings settings) {
        this.settings = settings;
    }

    public void setType(String type) {
        this.type = type;
    }

}

/*
 * Holds the parts of the app settings (style, menu groups, legal pages, referer and behavior
 * settings), each tied to the owning DefaultSettings. Each getter turns a null field into a fresh
 * default built from settings, or "" for the referer. That default is returned but not stored, so
 * changes made to it are lost unless passed to the matching setter.
 */
package com.ixlelio.gntutils;

public final class AppSettings {
    // The settings this part belongs to; not saved with it (it would lead Gson back round the loop).
    final transient DefaultSettings settings;

    /**
     * Reads the raw field, so unlike getStyle it returns null after setStyle(null).
     */
    public static Style readStyle(AppSettings settings) {
        return settings.style;
    }

    /**
     * GNT App Settings Constructor
     */
    public AppSettings(final DefaultSettings defaultSettings) {
        // Must run first: the Style created next is passed this.settings, which is still null
        // before this assignment.
        this.settings = defaultSettings;
        //hardcode style at very beginning
        this.style = new Style(settings);
    }

    private Style style;
    private MenuGroups menus;
    private Legal legal;
    private String referer;
    private AppBehaviorSettings worldshaking;

    public Legal getLegal() {
        return (legal == null) ? new Legal(settings) : legal;
    }

    public MenuGroups getMenus() {
        return (menus == null) ? new MenuGroups(settings) : menus;
    }

    public String getReferer() {
        return (referer == null) ? "" : referer;
    }

    public Style getStyle() {
        return (style == null) ? new Style(settings) : style;
    }

    public AppBehaviorSettings getWorldShaking() {
        return this.worldshaking == null ? new AppBehaviorSettings(settings) : worldshaking;
    }

    public void setLegal(Legal legal) {
        this.legal = legal;
    }

    public void setMenus(MenuGroups menus) {
        this.menus = menus;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setWorldShaking(AppBehaviorSettings worldshaking) {
        this.worldshaking = worldshaking;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset parts show as null rather than the defaults the getters
        // return.
        return "WSAppSettings {" +
                "style='" + style + '\'' +
                ", menus='" + menus + '\'' +
                ", legal='" + legal + '\'' +
                ", referer='" + referer + '\'' +
                ", worldshaking='" + worldshaking + '\'' +
                '}';
    }
}

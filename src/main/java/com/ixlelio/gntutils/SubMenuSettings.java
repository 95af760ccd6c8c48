/*
 * Holds the strings that describe one submenu entry: icon, title, page type, subentry type,
 * content id, search query and channel. Every field starts as an empty string, and each getter
 * also maps a null field to an empty string, so callers never receive null even after a setter is
 * passed null.
 */
package com.ixlelio.gntutils;

/**
 * Settings of a submenu entry.
 */
public final class SubMenuSettings {
    final DefaultSettings defaultSettings;
    /**
     * MenuItem2.getSubMenuSettings builds one of these as its fallback, so such a fallback holds
     * only empty strings.
     */
    public SubMenuSettings(DefaultSettings defaultSettings) {
        this.defaultSettings = defaultSettings;
        icon = "";
        title = "";
        pagetype = "";
        subentrytype ="";
        content_id = "";
        search_query = "";
        channel = "";
    }

    private String icon;
    private String title;
    private String pagetype;
    private String subentrytype;
    private String content_id;
    private String search_query;
    private String channel;

    public String getChannel() {
        if (this.channel==null){
            return "";
        } else {
            return channel;
        }

    }

    /**
     * content_id is kept as a string, so an empty value is what callers see when none was set.
     */
    public String getContent_id() {
        if (this.content_id==null){
            return "";
        } else {
            return content_id;
        }
    }

    public String getIcon() {
        if (this.icon==null){
            return "";
        } else {
            return icon;
        }
    }
    public String getPagetype() {
        if (this.pagetype==null){
            return "";
        } else {
            return pagetype;
        }
    }
    public String getSearch_query() {
        if (this.search_query==null){
            return "";
        } else {
            return search_query;
        }
    }

    public String getSubentrytype() {
        if (this.subentrytype==null){
            return "";
        } else {
            return subentrytype;
        }
    }

    public String getTitle() {
        if (this.title==null){
            return "";
        } else {
            return title;
        }
    }

    /**
     * Setters store the value as given, null included; the matching getter substitutes an empty
     * string.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public void setSearch_query(String search_query) {
        this.search_query = search_query;
    }

    public void setSubentrytype(String subentrytype) {
        this.subentrytype = subentrytype;
    }

    /**
     * Setting null makes getTitle return an empty string rather than null.
     */
    public void setTitle(String title) {
        this.title = title;
    }




}

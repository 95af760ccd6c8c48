/*
 * Holds one menu entry's settings as a mutable bean. The constructor sets nearly every string to
 * "" and every flag to false, and each getter and setter pair reads or replaces one field with no
 * validation. Many string getters turn a null field into "", so callers can use their results
 * without a null test. The other string getters return the field exactly as stored. An entry can
 * also carry an array of MenuItem2 sub-entries, a Panel and a list of integer ids, which stay null
 * until set, and toString renders most fields into one line of text.
 */
package com.ixlelio.gntutils;

import java.util.ArrayList;

public final class Menu2 {
    /**
     * The constructor assigns this to fallback, so getFallback returns "none" on a new entry
     * rather than "".
     */
    public static final String FALLBACK_NONE = "none";
    /**
     * This class never reads this constant; callers can pass it to setFallback.
     */
    public static final String FALLBACK_QR = "wsqrinvite";

    /**
     * Null until setSubMenu is called. The array reference is stored and returned as given, so a
     * caller that changes the array also changes what this entry returns.
     */
    private MenuItem2[] submenuentries;

    /**
     * The constructor sets position to 0 but never assigns featured, which starts at the Java
     * default of 0.
     */
    private int position, featured;

    /**
     * Boxed, so setId accepts null and getId then returns null; the constructor autoboxes 0.
     */
    private Integer id;
    private String termsid;

    /**
     * Every flag starts false; the constructor sets each one explicitly, which matches the Java
     * default.
     */
    private boolean isModule, rebrand, push_notify_badge_state_new, is_marked, branded, silent, system, login_required;
    private String message, messagekey, icon;
    private String item_type;

    private String pagetype;
    private String content_id;
    private String container_id;
    private String post_id;
    private String item_id;
    private String apppage_id;
    private String parent_app_id;
    private String title;
    private String subentrytype;
    private String root_content_id;
    private String search_query;
    private String url;
    private String channel;
    private String contenttype;
    private String app_id;
    private String display_title;
    private String display_icon;
    private String fallback;
    private String body;
    private String display_time;
    private String type;
    private String apptype;
    private String wizard;
    private String redeem;
    private int totalpoints;
    private int points;
    private String key;
    private boolean search_enabled;
    private String search_tag;
    private String pushid;

    /**
     * Both panel and item_ids start null, and their getters return null until a setter runs.
     */
    private Panel panel;
    private ArrayList<Integer> item_ids;

    /**
     * Package-visible and final, so it is fixed by the constructor and never replaced.
     */
    final DefaultSettings defaultSettings;

    /**
     * Because every string starts as "", guarded and unguarded getters both return "" on a fresh
     * entry. An unguarded getter returns null only after its setter receives null.
     */
    public Menu2(DefaultSettings defaultSettings) {
        this.defaultSettings = defaultSettings;

        position = 0;

        isModule = false;

        id = 0;
        termsid = "";
        message = "";
        messagekey = "";
        icon = "";

        item_type = "";

        content_id = "";
        container_id = "";
        post_id = "";
        item_id = "";
        apppage_id = "";
        parent_app_id = "";
        title = "";
        subentrytype = "";
        pagetype = "";
        root_content_id = "";
        search_query = "";

        url = "";
        channel = "";
        contenttype = "";
        app_id = "";

        push_notify_badge_state_new = false;
        display_title = "";
        display_icon = "";
        rebrand = false;
        // The only string field with a non-empty starting value.
        fallback = FALLBACK_NONE;
        body = "";
        display_time = "";
        is_marked = false;
        branded = false;
        type = "";
        apptype = "";
        wizard = "";
        redeem = "";
        totalpoints = 0;
        points = 0;
        silent = false;
        key = "";
        system = false;
        login_required = false;
        search_enabled = false;
        search_tag = "";
        // The constructor leaves submenuentries, panel, item_ids and featured at their Java
        // defaults of null, null, null and 0.
        pushid = "";
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPushId() {
        return pushid;
    }

    public void setPushId(String pushid) {
        this.pushid = pushid;
    }

    /**
     * Null-guarded: after setTitle(null) this returns "", not null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTermsID() {
        return termsid == null ? "" : termsid;
    }

    public void setTermsID(String terms) {
        this.termsid = terms;
    }

    public boolean isModule() {
        return isModule;
    }

    public void setIsModule(boolean isModule) {
        this.isModule = isModule;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageKey() {
        return messagekey == null ? "" : messagekey;
    }

    public void setMessageKey(String keyvalue) {
        this.messagekey = keyvalue;
    }

    /**
     * Whatever the parameter is called, the value is stored in item_id.
     */
    public void setItem_id(String container_id) {
        this.item_id = container_id;
    }

    /**
     * Unguarded, so this returns null after setItem_id(null).
     */
    public String getItem_id() {
        return item_id;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getItemType() {
        return item_type == null ? "" : item_type;
    }

    /**
     * Whatever the parameter is called, the value is stored in item_type.
     */
    public void setItemType(String apppage_id) {
        this.item_type = apppage_id;
    }

    public String getPagetype() {
        return pagetype == null ? "" : pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getContent_id() {
        return content_id == null ? "" : content_id;
    }

    /**
     * Whatever the parameter is called, the value is stored in content_id.
     */
    public void setContent_id(String pagetype) {
        this.content_id = pagetype;
    }

    public String getContainer_id() {
        return container_id == null ? "" : container_id;
    }

    public void setContainer_id(String container_id) {
        this.container_id = container_id;
    }

    /**
     * Unguarded: returns the raw field, which is "" by default and null only after
     * setPostId(null).
     */
    public String getPostId() {
        return post_id;
    }

    public void setPostId(String post_id) {
        this.post_id = post_id;
    }

    public String getApppage_id() {
        return apppage_id == null ? "" : apppage_id;
    }

    public void setApppage_id(String apppage_id) {
        this.apppage_id = apppage_id;
    }

    /**
     * Unguarded, unlike getApppage_id just above.
     */
    public String getParent_app_id() {
        return parent_app_id;
    }

    /**
     * Whatever the parameter is called, the value is stored in parent_app_id.
     */
    public void setParent_app_id(String apppage_id) {
        this.parent_app_id = apppage_id;
    }

    public Panel getPanel() {
        return panel;
    }

    public void setPanel(Panel panel) {
        this.panel = panel;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this entry.
     */
    public ArrayList<Integer> getItem_ids() {
        return item_ids;
    }

    public void setItem_ids(ArrayList<Integer> item_ids) {
        this.item_ids = item_ids;
    }

    /**
     * Unguarded, so a null passed to setSubentrytype comes back as null.
     */
    public String getSubentrytype() {
        return subentrytype;
    }

    public void setSubentrytype(String subentrytype) {
        this.subentrytype = subentrytype;
    }

    /**
     * Unguarded, so a null passed to setRoot_content_id comes back as null.
     */
    public String getRoot_content_id() {
        return root_content_id;
    }

    public void setRoot_content_id(String root_content_id) {
        this.root_content_id = root_content_id;
    }

    /**
     * Unguarded, so a null passed to setSearch_query comes back as null.
     */
    public String getSearch_query() {
        return search_query;
    }

    public void setSearch_query(String search_query) {
        this.search_query = search_query;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unguarded, unlike getUrl; setChannel writes only channel even though its parameter is named
     * url.
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String url) {
        this.channel = url;
    }

    public String getContentType() {
        return contenttype == null ? "" : contenttype;
    }

    public void setContentType(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getAppId() {
        return app_id == null ? "" : app_id;
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public boolean isBadgeStateNew() {
        return push_notify_badge_state_new;
    }

    public void setBadgeStateNew(boolean push_notify_badge_state_new) {
        this.push_notify_badge_state_new = push_notify_badge_state_new;
    }

    public String getDisplayTitle() {
        return display_title == null ? "" : display_title;
    }

    public void setDisplayTitle(String display_title) {
        this.display_title = display_title;
    }

    public String getDisplayIcon() {
        return display_icon == null ? "" : display_icon;
    }

    public void setDisplayIcon(String display_icon) {
        this.display_icon = display_icon;
    }

    public boolean isRebrand() {
        return rebrand;
    }

    public void setIsRebrand(boolean rebrand) {
        this.rebrand = rebrand;
    }

    /**
     * Returns "none" on a new entry, any value set later as it was given, or "" only after
     * setFallback(null).
     */
    public String getFallback() {
        return fallback == null ? "" : fallback;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    /**
     * Returns null when no sub-entries were ever set, so callers must check before indexing.
     */
    public MenuItem2[] getSubMenu() {
        return submenuentries;
    }

    public void setSubMenu(MenuItem2[] submenuentries) {

        this.submenuentries = submenuentries;
    }

    public int getPosition() {
        return position;
    }

    /**
     * No range check is made, so negative or duplicate positions are stored as given.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getFeatured() {
        return featured;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public String getBody() {
        return body == null ? "" : body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDisplayTime() {
        return display_time == null ? "" : display_time;
    }

    public void setDisplayTime(String display_time) {
        this.display_time = display_time;
    }

    public boolean isMarked() {
        return is_marked;
    }

    public void setIsMarked(boolean is_marked) {
        this.is_marked = is_marked;
    }

    public boolean isBranded() {
        return branded;
    }

    public void setIsBranded(boolean branded) {
        this.branded = branded;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppType() {
        return apptype == null ? "" : apptype;
    }

    public void setAppType(String apptype) {
        this.apptype = apptype;
    }

    public String getWizard() {
        return wizard == null ? "" : wizard;
    }

    public void setWizard(String wizard) {
        this.wizard = wizard;
    }

    public String getRedeem() {
        return redeem == null ? "" : redeem;
    }

    public void setRedeem(String redeem) {
        this.redeem = redeem;
    }

    /**
     * Plain int with no bounds check, so negative or very large values pass through unchanged.
     */
    public int getTotalPoints() {
        return totalpoints;
    }

    public void setTotalPoints(int totalpoints) {
        this.totalpoints = totalpoints;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Stored independently of totalpoints; nothing here keeps points within totalpoints.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean close) {
        // the argument sets whether the entry is silent
        this.silent = close;
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isLoginRequired() {
        return login_required;
    }

    public void setLoginRequired(boolean login_required) {
        this.login_required = login_required;
    }

    /**
     * Uses the get prefix instead of is, unlike the other boolean accessors.
     */
    public boolean getSearchEnabled() {
        return search_enabled;
    }

    public void setSearchEnabled(boolean search_enabled) {
        this.search_enabled = search_enabled;
    }

    /**
     * Null-guarded: returns "" after setSearch_tag(null).
     */
    public String getSearch_tag() {
        return search_tag == null ? "" : search_tag;
    }

    public void setSearch_tag(String search_tag) {
        this.search_tag = search_tag;
    }

    /**
     * Reads fields directly instead of through the getters, so null strings print as "null" rather
     * than "". Panel is rendered through its own toString. The output leaves out id, termsid,
     * isModule, message, messagekey, icon, item_type, position, root_content_id, search_query,
     * url, points, totalpoints, item_ids and submenuentries.
     */
    @Override
    public String toString() {
        // Each value is followed by a single quote character. Booleans and featured are
        // concatenated as their text forms, so a new entry prints, for example, rebrand=false and
        // featured=0.
        return "Menu {" +
                "pagetype=" + pagetype + '\'' +
                ", content_id=" + content_id + '\'' +
                ", apppage_id=" + apppage_id + '\'' +
                ", channel=" + channel + '\'' +
                ", item_id=" + item_id + '\'' +
                ", container_id=" + container_id + '\'' +
                ", post_id=" + post_id + '\'' +
                ", title=" + title + '\'' +
                ", parent_app_id=" + parent_app_id + '\'' +
                ", subentrytype=" + subentrytype + '\'' +
                ", contenttype=" + contenttype + '\'' +
                ", app_id=" + app_id + '\'' +
                ", push_notify_badge_state_new=" + push_notify_badge_state_new + '\'' +
                ", display_title=" + display_title + '\'' +
                ", display_icon=" + display_icon + '\'' +
                ", rebrand=" + rebrand + '\'' +
                ", fallback=" + fallback + '\'' +
                ", featured=" + featured + '\'' +
                ", body=" + body + '\'' +
                ", display_time=" + display_time + '\'' +
                ", is_marked=" + is_marked + '\'' +
                ", branded=" + branded + '\'' +
                ", type=" + type + '\'' +
                ", apptype=" + apptype + '\'' +
                ", wizard=" + wizard + '\'' +
                ", redeem=" + redeem + '\'' +
                ", silent=" + silent + '\'' +
                ", key=" + key + '\'' +
                ", system=" + system + '\'' +
                ", login_required=" + login_required + '\'' +
                ", search_enabled=" + search_enabled + '\'' +
                ", search_tag=" + search_tag + '\'' +
                ", panel=" + panel + '\'' +
                ", pushid=" + pushid + '\'' +
                '}';

    }
}

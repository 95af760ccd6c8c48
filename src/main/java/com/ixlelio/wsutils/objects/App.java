/*
 * Describes one app as plain fields, plus static helpers that persist a single current app ID.
 * readAppID, saveAppID and deleteAppID share one SharedPreferences file named after the package
 * and one key formed from SAVE_APP and the package name, so they agree only while both parts stay
 * the same. equals and hashCode use the same three fields, id, parent_app_id and vanity, so
 * instances that differ only in other fields compare equal. String getters never return null,
 * while toString shows raw values. AppList gives a concrete ArrayList<App> type.
 */
package com.ixlelio.wsutils.objects;

import android.content.Context;
import android.content.SharedPreferences;

public class App {

    private static final String TAG = App.class.getName();
    /**
     * Prefix of the preference key; for a package named p, the full key is save_app followed
     * directly by p.
     */
    private static final String SAVE_APP = "save_app";

    public static final String ROLE_TYPE_ADMIN = "admin";
    public static final String ROLE_TYPE_MEMBER = "member";
    public static final String ROLE_TYPE_EVERYONE = "everyone";

    private int id;
    private String display_name;
    private String display_subtitle;
    private String display_description;
    private String appicon;
    private String appimage;
    private String vanity;
    private String type;
    private String maincolor;
    private boolean subscribed;
    private boolean isFollowing;
    private int num_follows;
    private int parent_app_id;
    private int rootcontent_id;
    private boolean invite_app;
    private boolean invite_only;
    private String invite_role;
    private String subscriptionkey;
    private String title;
    private String invitationcode;

    /**
     * Every string starts empty and every number at zero, so two fresh App objects are equal and
     * each has hash code 0.
     */
    public App() {

        id = 0;
        display_name = "";
        display_subtitle = "";
        display_description = "";
        appicon = "";
        appimage = "";
        vanity = "";
        type = "";
        maincolor = "";
        subscribed = false;
        isFollowing = false;
        num_follows = 0;
        parent_app_id = 0;
        rootcontent_id = 0;
        invite_app = false;
        invite_only = false;
        invite_role = "";
        subscriptionkey = "";
        title = "";
        invitationcode = "";
    }

    /**
     * Returns the saved ID, or the empty string when context is null or nothing has been saved;
     * the value is read twice, once to test for null and once to return it.
     */
    public static String readAppID(Context context) {

        String appID = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if (prefs.getString(SAVE_APP + context.getPackageName(), null) != null) {
                appID = prefs.getString(SAVE_APP + context.getPackageName(), null);
            }
        }
        return appID;
    }

    /**
     * String.valueOf turns a null appID into the text null, which readAppID then returns as the
     * ID. apply updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate readAppID already sees the new value. Unlike readAppID, a null context throws
     * here.
     */
    public static void saveAppID(Context context, String appID) {

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SAVE_APP + context.getPackageName(), String.valueOf(appID)).apply();
    }

    /**
     * After removal readAppID returns the empty string again; as in saveAppID, a null context
     * throws.
     */
    public static void deleteAppID(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(SAVE_APP + context.getPackageName()).apply();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        App app = (App) o;

        if (id != app.id) {
            return false;
        }
        if (parent_app_id != app.parent_app_id) {
            return false;
        }
        // Compares the raw vanity field, so a null vanity does not equal an empty one, even though
        // getVanity returns the empty string for both.
        return vanity != null ? vanity.equals(app.vanity) : app.vanity == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual multiplier 31; for id 2, vanity
        // null and parent_app_id 5, the result is (31 * 2 + 0) * 31 + 5 = 1927.
        int result = id;
        result = 31 * result + (vanity != null ? vanity.hashCode() : 0);
        result = 31 * result + parent_app_id;
        return result;
    }

    public int getId() {

        return id;
    }

    public void setId(int id) {

        this.id = id;
    }

    public String getDisplay_name() {

        // Like the other String getters, maps a null field to the empty string, for example after
        // a setter was given null.
        return display_name == null ? "" : display_name;
    }

    public void setDisplayName(String display_name) {

        this.display_name = display_name;
    }

    public String getDisplay_subtitle() {

        return display_subtitle == null ? "" : display_subtitle;
    }

    public void setDisplaySubtitle(String display_subtitle) {

        this.display_subtitle = display_subtitle;
    }

    public String getDisplayDescription() {
        return display_description == null ? "" : display_description;
    }

    public void setDisplayDescription(String display_description) {
        this.display_description = display_description;
    }

    public String getAppIcon() {
        return appicon == null ? "" : appicon;
    }

    public void setAppIcon(String appicon) {
        this.appicon = appicon;
    }

    public String getAppimage() {
        return appimage == null ? "" : appimage;
    }

    public void setAppImage(String appimage) {
        this.appimage = appimage;
    }

    public String getVanity() {

        return vanity == null ? "" : vanity;
    }

    public void setVanity(String vanity) {

        this.vanity = vanity;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMaincolor() {
        return maincolor == null ? "" : maincolor;
    }

    public void setMainColor(String maincolor) {
        this.maincolor = maincolor;
    }

    public boolean isSubscribed() {

        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {

        this.subscribed = subscribed;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public int getNum_follows() {
        return num_follows;
    }

    public void setNum_follows(int num_follows) {
        this.num_follows = num_follows;
    }

    public int getParentAppId() {

        return parent_app_id;
    }

    public void setParentAppId(int parentId) {

        parent_app_id = parentId;
    }

    public int getRootContentId() {

        return rootcontent_id;
    }

    public void setRootContentId(int rootcontent_id) {

        this.rootcontent_id = rootcontent_id;
    }

    public boolean isInviteApp() {
        return invite_app;
    }

    public void setIsInviteApp(boolean invite_app) {
        this.invite_app = invite_app;
    }

    public boolean isInviteOnly() {
        return invite_only;
    }

    public void setIsInviteOnly(boolean invite_only) {
        this.invite_only = invite_only;
    }

    public String getInviteRole() {
        return invite_role == null ? "" : invite_role;
    }

    public void setInviteRole(String invite_role) {
        this.invite_role = invite_role;
    }

    public String getSubscriptionKey() {
        return subscriptionkey == null ? "" : subscriptionkey;
    }

    public void setSubscriptionKey(String subscriptionkey) {
        this.subscriptionkey = subscriptionkey;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInvitationCode() {
        return invitationcode == null ? "" : invitationcode;
    }

    public void setInvitationCode(String invitationcode) {
        this.invitationcode = invitationcode;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so nulls show as null rather than the empty strings the getters
        // return; id and the booleans are quoted like strings.
        return "App{" +
                "id='" + id + '\'' +
                ", display_name='" + display_name + '\'' +
                ", display_subtitle='" + display_subtitle + '\'' +
                ", display_description='" + display_description + '\'' +
                ", appicon='" + appicon + '\'' +
                ", appimage='" + appimage + '\'' +
                ", vanity='" + vanity + '\'' +
                ", type='" + type + '\'' +
                ", maincolor='" + maincolor + '\'' +
                ", subscribed='" + subscribed + '\'' +
                ", isFollowing='" + isFollowing + '\'' +
                ", num_follows='" + num_follows + '\'' +
                ", parent_app_id='" + parent_app_id + '\'' +
                ", rootcontent_id='" + rootcontent_id + '\'' +
                ", invite_app='" + invite_app + '\'' +
                ", invite_only='" + invite_only + '\'' +
                ", invite_role='" + invite_role + '\'' +
                ", subscriptionkey='" + subscriptionkey + '\'' +
                ", title='" + title + '\'' +
                ", invitationcode='" + invitationcode + '\'' +
                '}';
    }

    /**
     * The /apps reply: a JSON array of apps, handed to the callback as the list itself.
     */
    public static class AppList extends java.util.ArrayList<App> {
    }
}

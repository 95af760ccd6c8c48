/*
 * Stores app behavior flags (login required, polite form, ads) plus an in-app reminder (enabled
 * flag, title, body, day count) and a WorldShaking2 follow setting, each read and written through
 * plain accessors. The constructor gives every field except requiredfollow a default, and the
 * string getters turn a null passed to their setters into an empty string. The DefaultSettings
 * passed in is used only to build the fallback WorldShaking2 that getRequiredFollow returns while
 * requiredfollow is unset.
 */
package com.ixlelio.gntutils;

/**
 * Behavior settings of the app.
 */
public final class AppBehaviorSettings {
    final DefaultSettings defaultSettings;
    /**
     * requiredfollow is not assigned here, so it stays null and getRequiredFollow falls back until
     * setRequiredFollow is called.
     */
    public  AppBehaviorSettings(DefaultSettings defaultSettings){
        this.defaultSettings = defaultSettings;
        login_required = false;
        politeform = false;
        appadsenabled = false;
        appreminder_enabled = false;
        appreminder_title = "";
        appreminder_body = "";
        appreminder_days = 0;
    }

    private WorldShaking2 requiredfollow;
    private boolean login_required;
    private boolean politeform;
    private boolean appadsenabled;
    private boolean appreminder_enabled;
    private String appreminder_title;
    private String appreminder_body;
    private int appreminder_days;

    /**
     * A null passed to setAppreminder_body is reported as an empty string here.
     */
    public String getAppreminder_body() {
        if (this.appreminder_body==null){
            return "";
        } else {
            return appreminder_body;
        }
    }

    /**
     * Returns whatever setAppreminder_days stored, with no range check; 0 until set.
     */
    public int getAppreminder_days() {

        return appreminder_days;

    }

    public String getAppreminder_title() {
        if (this.appreminder_title==null){
            return "";
        } else {
            return appreminder_title;
        }
    }

    /**
     * A null requiredfollow yields a new WorldShaking2 each call, not stored, so edits to it are
     * lost.
     */
    public WorldShaking2 getRequiredFollow() {
        if (this.requiredfollow==null){
            return new WorldShaking2(defaultSettings);
        } else {
            return requiredfollow;
        }
    }

    public boolean isAppadsenabled() {
        return appadsenabled;
    }

    public boolean isAppreminder_enabled() {
        return appreminder_enabled;
    }

    public boolean isLogin_required() {
        return login_required;
    }
    public boolean isPoliteForm() {
        return politeform;
    }

    public void setAppadsenabled(boolean appadsenabled) {
        this.appadsenabled = appadsenabled;
    }

    public void setAppreminder_body(String appreminder_body) {
        this.appreminder_body = appreminder_body;
    }

    public void setAppreminder_days(int appreminder_days) {
        this.appreminder_days = appreminder_days;
    }

    public void setAppreminder_title(String appreminder_title) {
        this.appreminder_title = appreminder_title;
    }

    public void setIsAppreminder_enabled(boolean appreminder_enabled) {
        this.appreminder_enabled = appreminder_enabled;
    }

    public void setLogin_required(boolean login_required) {
        this.login_required = login_required;
    }
    public void setPoliteForm(boolean politeform){
        this.politeform = politeform;
    }

    public void setRequiredFollow(WorldShaking2 requiredfollow) {
        this.requiredfollow = requiredfollow;
    }
    /**
     * Only the three behavior flags and the raw requiredfollow appear, so an unset follow prints
     * as null; the reminder fields are left out.
     */
    @Override
    public String toString() {
        return "HarborView {" +
                "login_required=" + login_required +
                "', politeform=" + politeform +
                "', appadsenabled=" + appadsenabled +
                "', requiredfollow='" + requiredfollow +
                "'}";
    }

}

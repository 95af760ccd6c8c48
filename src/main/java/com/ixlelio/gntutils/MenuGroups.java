/*
 * Holds four optional lists of Menu2 items (main, hot, invite and onboarding) together with a
 * DefaultSettings reference. Each getter returns a new empty list while its field is unset or was
 * set to null, so callers can iterate without null checks.
 */
package com.ixlelio.gntutils;

import java.util.ArrayList;

public final class MenuGroups {
    final DefaultSettings defaultSettings;
    /**
     * Setters store the caller's list itself, so later changes to that list show through the
     * matching getter.
     */
    private ArrayList<Menu2> main;
    private ArrayList<Menu2> hot;
    private ArrayList<Menu2> invite;
    private ArrayList<Menu2> onboarding;

    public MenuGroups(DefaultSettings defaultSettings) {
        this.defaultSettings = defaultSettings;
    }


    public ArrayList<Menu2> getHot() {
        // The empty list is created on each call and never stored, so items added to it are lost;
        // call setHot first so additions persist.
        return hot == null ? new ArrayList<>() : hot;
    }

    public void setHot(ArrayList<Menu2> hotitems) {
        this.hot = hotitems;
    }

    public ArrayList<Menu2> getInvite() {
        return invite == null ? new ArrayList<>() : invite;
    }

    public void setInvite(ArrayList<Menu2> base) {
        this.invite = base;
    }

    public ArrayList<Menu2> getMain() {
        return main == null ? new ArrayList<>() : main;
    }

    public void setMain(ArrayList<Menu2> menu) {
        this.main = menu;
    }

    public ArrayList<Menu2> getOnboarding() {
        return onboarding == null ? new ArrayList<>() : onboarding;
    }

    /**
     * Paired with getOnboarding despite the different capitalisation.
     */
    public void setOnBoarding(ArrayList<Menu2> menu) {
        this.onboarding = menu;
    }
}

/*
 * Holds type, id and display-type strings and an integer follow value, along with a
 * DefaultSettings reference. The string getters turn null into an empty string, and the int stays
 * 0 until it is set.
 */
package com.ixlelio.gntutils;

public final class WorldShaking2 {
    final DefaultSettings defaultSettings;
    private String type;

    private String id, displaytype;

    /**
     * Reached through getAlreadyFollowing and setAlreadyFollowing. It is an int, not a boolean, so
     * any value passes through as given.
     */
    private int allreadyfollowing;

    public WorldShaking2(DefaultSettings defaultSettings) {
        this.defaultSettings = defaultSettings;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getID() {
        return id == null ? "" : id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getDisplayType() {
        return displaytype == null ? "" : displaytype;
    }

    public void setDisplayType(String type) {
        this.displaytype = type;
    }

    public int getAlreadyFollowing() {
        return allreadyfollowing;
    }

    public void setAlreadyFollowing(int type) {
        this.allreadyfollowing = type;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so unset strings print as null rather than the empty string the
        // getters return; displaytype is not printed.
        return "WorldShaking {" +
                "type=" + type + '\'' +
                ", id=" + id + '\'' +
                ", allreadyfollowing='" + allreadyfollowing + '\'' +
                '}';
    }
}

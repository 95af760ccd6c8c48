/*
 * Plain data holder for a description, screen name, tag and integer type, whose getters report a
 * null String as "".
 */
package com.ixlelio.wsutils.objects;

public class Sequence {

    private static final String TAG = Sequence.class.getCanonicalName();

    private String description;
    private String screenname;
    private String tag;
    private int type;

    public Sequence () {
        description = "";
        screenname = "";
        tag = "";
        // -1 means the type was never set; setType accepts any int.
        type = -1;
    }

    public String getDescription () {
        return description == null ? "" : description;
    }

    public String getScreenName () {
        return screenname == null ? "" : screenname;
    }

    public String getTag () {
        return tag == null ? "" : tag;
    }

    public int getType () {
        return type;
    }
    public void setDescription (String description) {
        this.description = description;
    }

    public void setScreenName (String screenname) {
        this.screenname = screenname;
    }

    public void setTag (String tag) {
        this.tag = tag;
    }

    public void setType (int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a String set to null appears as "null" here although its
        // getter returns "".
        return "Sequence {" +
                ", description='" + description +
                "', screenname='" + screenname +
                "', tag='" + tag +
                "', type='" + type +
                "'}";
    }
}

/*
 * Holds a page type, an item type and a list of integer item ids, plus a DefaultSettings
 * reference. Both strings start as empty strings, and getItem_ids returns a new empty list while
 * no list is set, so reads return null only if a setter was passed null.
 */
package com.ixlelio.gntutils;

import java.util.ArrayList;

public final class Panel {
    final DefaultSettings defaultSettings;
    private String pagetype, item_type;
    private ArrayList<Integer> item_ids;

    public Panel(DefaultSettings defaultSettings) {
        this.defaultSettings = defaultSettings;
        pagetype = "";
        item_type = "";
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public ArrayList<Integer> getItem_ids() {
        // The fresh empty list is not stored, so additions to it do not reach this Panel.
        return item_ids == null ? new ArrayList<Integer>() : item_ids;
    }

    public void setItem_ids(ArrayList<Integer> item_ids) {
        this.item_ids = item_ids;
    }

    @Override
    public String toString() {
        // Uses the raw item_ids field, so an unset list prints as null even though getItem_ids
        // returns an empty list.
        return "Panel {" +
                "pagetype='" + pagetype + '\'' +
                ", item_type='" + item_type + '\'' +
                ", item_ids=" + item_ids +
                '}';

    }
}

package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

/**
 * The "times" object of a content: its opening windows and its offer windows.
 */
public class ContentTimes {
    private ArrayList<ContentTime> openings;
    private ArrayList<ContentTime> offers;

    /**
     * Never null: without openings an empty list is returned.
     */
    public ArrayList<ContentTime> getOpenings() {
        // A new empty list when unset, so items added to it are lost; set the list instead.
        return openings == null ? new ArrayList<ContentTime>() : openings;
    }

    public void setOpenings(ArrayList<ContentTime> openings) {
        this.openings = openings;
    }

    public void setOffers(ArrayList<ContentTime> offers) {
        this.offers = offers;
    }
}

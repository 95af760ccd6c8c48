/*
 * Wraps a list of PageContent as CacheableData.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class PageContents extends CacheableData {

    private static final String TAG = Vouchers.class.getCanonicalName();

    private ArrayList<PageContent> pagecontents;

    public ArrayList<PageContent> getPagecontents() {

        // A missing list yields a fresh empty list on each call that is not stored, so items added
        // to it are lost; setPagecontents keeps one.
        if (pagecontents == null) {
            return new ArrayList<>();
        }

        return pagecontents;
    }

    public void setPagecontents(ArrayList<PageContent> pagecontents) {
        this.pagecontents = pagecontents;
    }


    @Override
    public String toString() {
        return "PageContents" +
                "{" +
                "pagecontents='" + pagecontents + "'" +
                "}";
    }
}

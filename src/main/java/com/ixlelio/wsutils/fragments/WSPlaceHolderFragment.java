/*
 * A fragment that only holds a page type string, set through newInstance or setPageType; it
 * defines no view or behaviour of its own here.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.wsutils.base.WSBaseFragment;

public class WSPlaceHolderFragment extends WSBaseFragment {

    private String mPageType;

    public static WSPlaceHolderFragment newInstance(String type) {
        WSPlaceHolderFragment fragment = new WSPlaceHolderFragment();
        fragment.setPageType(type);

        return fragment;
    }

    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    public String getPageType() {
        return mPageType;
    }
}

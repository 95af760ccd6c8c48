/*
 * Holds the content id, content object and top-margin flag that a map screen for a content item is
 * set up with. newInstance sets the flag and the id, while setContent supplies the object
 * separately.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;

public class WSContentMapFragment extends WSBaseFragment {

    private static final String TAG = WSContentMapFragment.class.getName();

    private boolean mHasTopMargin = false;

    private String mContentId;
    private Content mContent;

    public static WSContentMapFragment newInstance(String contentId, boolean hasTopMargin){
        WSContentMapFragment fragment = new WSContentMapFragment();
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setContentID(contentId);
        return fragment;
    }

    public void setContent(Content content){
        mContent = content;
    }

    public void setContentID(String contentId) {
        mContentId = contentId;
    }

    public void setHasTopMargin(boolean topMargin) {
        mHasTopMargin = topMargin;
    }

}

/*
 * Keeps a content-list LiveData supplied from outside; reading it before any set yields a
 * throwaway empty one.
 */
package com.ixlelio.wsutils.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * ViewModel class for content list handling
 *
 */
public final class ContentListViewModel extends ViewModel {

    private static final String TAG = "com.ixlelio.wsutils.viewmodel.a";

    /** Content list LiveData */
    private MutableLiveData mContentList;

    public MutableLiveData getContentList() {

        if (null == mContentList) {
            // Not stored, so every call before setContentList returns a separate instance.
            return new MutableLiveData();
        }

        return mContentList;
    }

    public void setContentList(MutableLiveData contentList) {
        mContentList = contentList;
    }
}

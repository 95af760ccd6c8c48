/*
 * Provides a fragment with no view of its own: newInstance builds it without arguments, and
 * onCreateView returns whatever the base fragment's onCreateView gives back.
 */
package com.ixlelio.wsutils.fragments.infoview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixlelio.wsutils.base.WSBaseFragment;

public class WSInfoEmptyFragment extends WSBaseFragment {
    private static final String TAG = WSInfoEmptyFragment.class.getSimpleName();

    public static WSInfoEmptyFragment newInstance() {
        return new WSInfoEmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

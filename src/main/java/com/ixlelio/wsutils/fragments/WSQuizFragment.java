/*
 * Inflates the quiz layout and, on creation, logs a marker and builds test content from the
 * fragment's context.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;

public class WSQuizFragment extends WSBaseFragment
{
    private static final String TAG = WSQuizFragment.class.getCanonicalName();

    private Content mContent;

    public static WSQuizFragment newInstance()
    {
        return new WSQuizFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "here");
        // The test content comes from a freshly built Content; getContext() is available here
        // because the fragment is attached before onCreate.
        mContent = new Content().getTestContent(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_quiz, container, false);
    }

}

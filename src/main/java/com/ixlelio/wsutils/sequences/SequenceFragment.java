/*
 * Base fragment for the sequence screens. In onCreate it caches the host activity so subclasses
 * can set its toolbar, finish it or call it back, and it holds the shared action and broadcast
 * names.
 */
package com.ixlelio.wsutils.sequences;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixlelio.wsutils.base.WSCentralControlActivity;

public class SequenceFragment extends Fragment {

    private static final String TAG = "com.ixlelio.wsutils.sequences.c";
    public static final String ACTION_CAMERA = "camera";
    public static final String ACTION_COMPOSER = "composer";
    public static final String SEQUENCE_OBSERVER = "ws_sequence_observer";
    protected AppCompatActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a WSCentralControlActivity or this cast throws; the field keeps only
        // the AppCompatActivity type.
        mActivity = (WSCentralControlActivity)getActivity();

    }
}

/*
 * VideoView that notifies an optional PlayPauseListener after each start or pause. onPlay is
 * called after super.start and onPause after super.pause.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that notifies a listener when playback starts or pauses.
 */

public class GNTVideoView extends VideoView{
    private final static String TAG = GNTVideoView.class.getName();

    /**
     * Null until setPlayPauseListener is called. Both overrides skip the callback while it is
     * null.
     */
    private PlayPauseListener mListener;

    public GNTVideoView(Context context) {
        super(context);
    }

    public GNTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GNTVideoView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
    }

    @Override
    public void pause() {
        super.pause();

        if (mListener != null) mListener.onPause();
    }

    /**
     * Sets a listener for Play/Pause
     * @param listener PlayPauseListener
     * */
    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();

        if (mListener != null) mListener.onPlay();
    }
}

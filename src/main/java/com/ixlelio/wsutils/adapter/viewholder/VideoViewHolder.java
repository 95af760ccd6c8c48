/*
 * Plays a Content item's video inside a list row, starting it as soon as the row is bound. Each
 * bind calls setVideo, which attaches the four listener objects made once per holder, adds an
 * "http:" prefix to the URL when needed, attaches the holder's MediaController, and starts
 * playback. The listeners receive this holder and reach its activity and views through the static
 * accessors. The constructor derives a square size from half the screen width.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.MediaController;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.widgets.GNTVideoView;
import com.ixlelio.gntutils.widgets.PlayPauseListener;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

import recycler.BaseViewHolder;

public final class VideoViewHolder extends BaseViewHolder {

    private static final String TAG = "g4";

    private View mVideoLayout;
    private View mVideoPlayButton;
    private GNTVideoView mVideoView;
    private BaseWSActivity mActivity;

    private boolean mHasTopMargin;

    private MediaController mMediaController;

    private int mHeight, mWidth;

    /**
     * These listener objects are created once per holder and reused, so every bind attaches the
     * same instances again rather than new ones.
     */
    private View.OnClickListener mPlayClickListener = new AudioPlayClickListener(this);
    private View.OnClickListener mStopClickListener = new PlaybackClickListener(this);
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new AudioCompletionListener(this);
    private PlayPauseListener mPlayPauseListener = new PlaybackStateListener(this);

    public VideoViewHolder(View view, BaseWSActivity activity, boolean hasTopMargin) {
        super(view);
        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;

        // Each holder makes one MediaController from the activity and keeps it for all its binds.
        mMediaController = new MediaController(mActivity);

        mVideoLayout = view.findViewById(WsUtilsViewIds.video_layout);
        mVideoPlayButton = view.findViewById(WsUtilsViewIds.video_play_button);
        mVideoView = view.findViewById(WsUtilsViewIds.videostreams_video_view);
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half the screen width is used for both sides. For example, a 1080-pixel-wide display
        // gives 540 by 540.
        mWidth = metrics.widthPixels / 2;
        mHeight = mWidth;
    }

    // Accessors for the playback listeners.
    public static BaseWSActivity getActivity(VideoViewHolder viewHolder) {
        return viewHolder.mActivity;
    }

    public static View getVideoLayout(VideoViewHolder viewHolder) {
        return viewHolder.mVideoLayout;
    }

    public static View getVideoPlayButton(VideoViewHolder viewHolder) {
        return viewHolder.mVideoPlayButton;
    }

    public static GNTVideoView getVideoView(VideoViewHolder viewHolder) {
        return viewHolder.mVideoView;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        Content content = (Content) object;
        setVideo(content);
        itemView.setTag(this);

        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
    }

    @Override
    public void onViewRecycled() {
    }

    private void setVideo(Content content) {

        mVideoLayout.setVisibility(View.VISIBLE);
        mVideoPlayButton.setVisibility(View.VISIBLE);

        // Taps on the video go to the stop listener, and taps on the play button go to the play
        // listener.
        mVideoView.setOnClickListener(mStopClickListener);
        mVideoPlayButton.setOnClickListener(mPlayClickListener);

        mVideoView.setPlayPauseListener(mPlayPauseListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);

        if (!content.getContent().contains("http")) {
            content.setContent("http:" + content.getContent());
        }

        mVideoView.setVideoURI(Uri.parse(content.getContent()));
        // The play button was made visible at the start of this method and is hidden again here,
        // because playback starts at once.
        mVideoPlayButton.setVisibility(View.GONE);
        try {
            // Only a NullPointerException from attaching the controller is caught. Playback still
            // starts after it, just without the controller.
            mVideoView.setMediaController(mMediaController);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Playback starts on every bind, so each row that scrolls into view starts its video. The
        // recycle hook does nothing here.
        mVideoView.start();
        mVideoView.requestFocus();
    }
}

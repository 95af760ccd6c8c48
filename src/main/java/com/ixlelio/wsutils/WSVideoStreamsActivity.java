/*
 * Fetches one content by the id in the intent and plays its stream in a GNTVideoView. onCreate
 * binds the views and attaches the click, play-pause and completion listeners, then calls
 * WsApi.getContent with VideoStreamsLoadCallback. The static assignContent, applyVideo and
 * refreshUI are how code outside the class stores the loaded content and applies it. setVideo and
 * updateUI both read mContent, so assignContent must come before either. onPause stops a running
 * stream when the screen leaves the foreground.
 */
package com.ixlelio.wsutils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.GNTVideoView;
import com.ixlelio.wsutils.base.WSCentralControlActivity;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

/**
 * Plays the video stream of one content, loaded by its id; the video layout stays hidden until
 * the content has arrived and its stream is set.
 */
public class WSVideoStreamsActivity extends WSCentralControlActivity {

    private static final String TAG = WSVideoStreamsActivity.class.getName();

    private GNTToolbar mToolBar;
    private RelativeLayout mVideoLayout;
    private ImageView mVideoPlayButton;
    private GNTVideoView mVideoView;
    private Content mContent;

    /**
     * The content id travels as the "id" extra.
     */
    public static void launch(AppCompatActivity activity, String id) {
        Intent intent = new Intent(activity, WSVideoStreamsActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videostreams);

        mToolBar = findViewById(WsUtilsViewIds.toolbar);
        mVideoLayout = findViewById(WsUtilsViewIds.video_layout);
        mVideoPlayButton = findViewById(WsUtilsViewIds.video_play_button);
        mVideoView = findViewById(WsUtilsViewIds.videostreams_video_view);

        setToolBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new ClickDispatcher(this, 0));

        // Picasso loads the play icon into the button straight away; the button is made visible
        // only later, in setVideo.
        Picasso.get().load(R.drawable.ic_icon_play).into(mVideoPlayButton);

        // The video view and the play button get separate click listeners, each holding this
        // activity.
        mVideoView.setOnClickListener(new WSVideoStreamsStopClickListener(this));
        mVideoPlayButton.setOnClickListener(new WSVideoStreamsPlayClickListener(this));
        mVideoView.setPlayPauseListener(new WSVideoStreamsPlaybackListener(this));
        mVideoView.setOnCompletionListener(new WSVideoStreamsCompletionListener(this));

        ArrayMap<String, String> params = new ArrayMap<>();
        // The id extra is forwarded unchanged; a launch without it sends a null id.
        params.put("id", getIntent().getStringExtra("id"));
        WsApi.getContent(this, params, new VideoStreamsLoadCallback(this));
    }

    /**
     * Sets the stream of the loaded content; like the list's video holder, a URL without "http"
     * gets "http:" in front. Playback waits for the play button.
     */
    private void setVideo() {
        // mContent must already be set through assignContent. For this screen its content text
        // holds the stream address.
        String url = mContent.getContent();
        if (!url.contains("http")) {
            url = "http:" + url;
        }
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.setMediaController(new MediaController(this));
        mVideoPlayButton.setVisibility(View.VISIBLE);
        mVideoView.requestFocus();
    }

    private void updateUI() {
        mToolBar.setTitle(mContent.getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPlaying is checked first, so pause is only issued while the stream is actually
        // running.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    // Accessors for the listener and callback classes of this screen.
    public static void assignContent(WSVideoStreamsActivity activity, Content content) {
        activity.mContent = content;
    }

    public static void applyVideo(WSVideoStreamsActivity activity) {
        activity.setVideo();
    }

    public static void refreshUI(WSVideoStreamsActivity activity) {
        activity.updateUI();
    }

    public static RelativeLayout getVideoLayout(WSVideoStreamsActivity activity) {
        return activity.mVideoLayout;
    }

    public static ImageView getVideoPlayButton(WSVideoStreamsActivity activity) {
        return activity.mVideoPlayButton;
    }

    public static GNTVideoView getVideoView(WSVideoStreamsActivity activity) {
        return activity.mVideoView;
    }

    /**
     * Exposes the private TAG, which is this class's fully qualified name.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * The view is ignored; navigating up behaves like the back key.
     */
    public static void onToolBarNavigationClick(WSVideoStreamsActivity activity, View v) {
        activity.onBackPressed();
    }
}

/*
 * Plays back a recorded or picked video full screen and lets the user add a caption before handing
 * the clip off for upload, or throw it away. The static launch methods put the container id, file
 * paths and flags into the Intent. onCreate reads them through setParameters and wires the views,
 * and onResume starts playback through setVideo. send either inserts an UploadItem through
 * DataRepository or, when the auto-feature flag is set, first shows a dialog. setupUploadWorker
 * instead enqueues WSVideoUploadWorker with the same data plus the id, screen name and tag.
 * Listener classes defined elsewhere reach the private handlers and fields through the public
 * static bridge methods.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ChatCloseListener;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.GNTVideoView;
import com.ixlelio.gntutils.widgets.LayerDrawableHelper;
import com.ixlelio.wsutils.base.WSCentralControlActivity;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.helper.DialogClickListener;
import com.ixlelio.wsutils.objects.Sequence;
import com.ixlelio.wsutils.tasks.worker.WSVideoUploadWorker;
import com.squareup.picasso.Picasso;

import app.data.DataRepository;
import workers.WorkerUtils;
import model.UploadItem;

import java.io.File;
import androidx.core.content.res.ResourcesCompat;

/**
 * Holds all playback and caption state for one clip. Fields come from the launch Intent in
 * onCreate and are later changed by outside listeners through the static setters below.
 */
public class WSMediaPlayerActivity
    extends WSCentralControlActivity
{
    /**
     * Built from the class name and also handed out through getLogTag.
     */
    private static final String TAG = WSMediaPlayerActivity.class.getCanonicalName();
    
    /** WINDOW TOOL BAR. */
    private GNTToolbar mToolBar;
    private TextView mButtonNext;
    private AppCompatActivity mActivity;
    private GNTVideoView mVideoView;
    private MediaPlayer mMediaPlayer;
    private View mVideoLayout;
    private EditText mEditText;
    private View mSendButtonLayout;
    private ImageView mTextButton;
    private View mTextLayout, mEditTextLayout;
    private String mContainer;
    private String mVideoPath;
    private String mThumbnailPath;
    /**
     * mEnabled and mDisabled are string flags "1" and "0", read only through getEnabled and
     * getDisabled.
     */
    private String mEnabled = "1";
    private String mDisabled = "0";
    /**
     * Starts as "0" and is replaced only through setAutoFeature. It is passed on as a string to
     * both UploadItem and the worker input.
     */
    private String mAutoFeature = "0";
    /**
     * Stays 0 unless setId is called. setupUploadWorker casts it to int, so only the low 32 bits
     * reach the worker.
     */
    private long mId = 0;
    /**
     * Set to true only by markPortraitVideo and never reset. onConfigurationChanged reads it to
     * choose between screen size and native video size.
     */
    private boolean mIsPortraitVideo = false;
    /**
     * When true, deleteFiles keeps the video file and removes only the thumbnail.
     */
    private boolean mFromGallery = false;
    private boolean mIsAutoFeature = false;
    /**
     * Tag and screen name stay empty until handleIntentData fills them from a sequence result, and
     * they are forwarded to the upload worker.
     */
    private String mTag = "";
    private String mScreenName = "";
    /**
     * Read from LocalSettings in onCreate, before handleSequence checks it.
     */
    private boolean mInitSequence = false;
    
    /**
     * Both listeners are created with this activity at construction, before any view exists, and
     * are attached later in onCreate and setVideo.
     */
    private View.OnClickListener mOnTextClickListener = new ClickDispatcher2(this, 0);
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new VideoPreparedListener(this);

    
    /**
     * Sends no from_gallery extra, so setParameters defaults it to false and the video counts as
     * deletable on cancel or back.
     */
    public static void launch(
            AppCompatActivity activity,
            String container,
            String videoPath,
            String thumbnailPath,
            boolean autofeature)
    {
        Intent intent = new Intent(activity, WSMediaPlayerActivity.class);
        intent.putExtra("container_id", container);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("thumbnail_path", thumbnailPath);
        intent.putExtra("autofeature", autofeature);
        activity.startActivity(intent);
    }
    
    /**
     * Same as the other launcher but carries from_gallery, which decides whether the video file
     * may be deleted.
     */
    public static void launch(
            AppCompatActivity activity,
            String container,
            String videoPath,
            String thumbnailPath,
            boolean fromGallery,
            boolean autofeature)
    {
        Intent intent = new Intent(activity, WSMediaPlayerActivity.class);
        intent.putExtra("container_id", container);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("thumbnail_path", thumbnailPath);
        intent.putExtra("from_gallery", fromGallery);
        intent.putExtra("autofeature", autofeature);
        activity.startActivity(intent);
    }
    
    /**
     * Builds a "VID" UploadItem with state 2, the video and thumbnail files and the auto-feature
     * string, then passes it to DataRepository with a DatabaseInsertCallback bound to this
     * activity. A null path makes the File constructor throw, and when called from send that
     * exception is caught there.
     */
    private void addToQueue()
    {
        UploadItem uploadItem = new UploadItem(mContainer, "VID");
        uploadItem.setState(2);
        uploadItem.setMedia(new File(mVideoPath));
        uploadItem.setThumbnail(new File(mThumbnailPath));
        uploadItem.setAutofeature(mAutoFeature);

        // The description is set only for non-empty caption text. An empty box leaves the item's
        // own default.
        if (mEditText != null && !mEditText
            .getText()
            .toString()
            .isEmpty())
        {
            uploadItem.setDescription(mEditText
                .getText()
                .toString());
        }
      
        DataRepository.getInstance(getApplication())
            .insert(uploadItem, new DatabaseInsertCallback(this));
    }
    
    /**
     * The thumbnail is always targeted, the video only when it did not come from the gallery. For
     * example, a camera clip loses both files and a gallery clip keeps its video. File.delete
     * returns false rather than throwing, so "Files deleted" is logged even when nothing was
     * removed. A null path ends up in the catch.
     */
    private void deleteFiles()
    {
        try
        {
            new File(mThumbnailPath).delete();
            if (!mFromGallery)
            {
                new File(mVideoPath).delete();
            }
            Logger.i("Files deleted");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.e("Files not deleted");
        }
    }
    
    /**
     * Toggles between the text-button row and the edit box, hiding the keyboard when the box
     * closes and showing it when the box opens.
     */
    private void handleEditTextView()
    {
        if (mEditTextLayout
            .getVisibility() == View.VISIBLE)
        {
            mEditTextLayout.setVisibility(View.GONE);
            mTextLayout.setVisibility(View.VISIBLE);
            AppUtils.hideSoftKeyboard(this, mEditText);
        }
        else
        {
            mEditTextLayout.setVisibility(View.VISIBLE);
            mTextLayout.setVisibility(View.GONE);
            AppUtils.showSoftKeyboard(this, mEditText);
        }
    }
    
    /**
     * Parses the "sequence" extra as JSON into a Sequence. If the extra is missing, Gson returns
     * null and the getter throws. That is caught, so the screen name and tag keep their earlier
     * values, empty by default.
     */
    private void handleIntentData(Intent data)
    {
        try
        {
            String mSequence = data.getStringExtra("sequence");
            Gson gson = new Gson();
            Sequence sequence = gson.fromJson(mSequence, Sequence.class);
            mScreenName = sequence.getScreenName();
            mTag = sequence.getTag();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        Logger.i(TAG, "Screen name: " + mScreenName);
        Logger.i(TAG, "Tag: " + mTag);
    }
    
    /**
     * Only in sequence mode does the Next button replace the send controls. Otherwise the layout
     * is left as inflated.
     */
    private void handleSequence()
    {
        if (mInitSequence)
        {
            mButtonNext.setVisibility(View.VISIBLE);
            mSendButtonLayout.setVisibility(View.GONE);
            mButtonNext.setOnClickListener(new ViewClickRouterMedium(this, 0));
        }
    }
    
    /**
     * Builds a type-0 Sequence that carries the current caption and passes it to
     * WSSequenceActivity.initSequence. The button is disabled only for the length of that call.
     */
    private void handleNextClick(View v)
    {
        mButtonNext.setEnabled(false);
        Sequence mSequence = new Sequence();
        mSequence.setType(0);
        mSequence.setDescription(mEditText
            .getText()
            .toString());
        WSSequenceActivity.initSequence(mActivity, mSequence);
        mButtonNext.setEnabled(true);
    }
    
    private void handleTextButtonClick(View v)
    {
        handleEditTextView();
    }
    
    private void handleSendClick(View view)
    {
        send();
    }
    
    /**
     * A first cancel with the edit box open only closes the box. Otherwise the files are deleted
     * unless the clip came from the gallery, the keyboard is hidden and the activity finishes.
     */
    private void handleCancelClick(View view)
    {
        if (mEditTextLayout
            .getVisibility() == View.VISIBLE)
        {
            handleEditTextView();
        }
        else
        {
            if (!mFromGallery)
            {
                deleteFiles();
            }
            AppUtils.hideSoftKeyboard(mActivity, mEditText);
            finish();
        }
    }
    
    /**
     * Only closes an open edit box. The null check covers calls that arrive before onCreate has
     * bound the layout.
     */
    private void handleEditLayoutClick(View view)
    {
        if (mEditTextLayout != null && mEditTextLayout
            .getVisibility() == View.VISIBLE)
        {
            handleEditTextView();
        }
    }
    
    
    private void handleNavigationClick(View v)
    {
        onBackPressed();
    }
    
    /**
     * Starts the upload worker and closes the player.
     */
    private void scheduleUploadTask()
    {
        // Unlike the cancel and back paths, no files are deleted here, because the worker input
        // points at the video and thumbnail paths.
        setupUploadWorker();
        AppUtils.hideSoftKeyboard(mActivity, mEditText);
        finish();
    }
    
    /**
     * With auto-feature on, the dialog and mDialogCallback decide what follows. Otherwise the item
     * is queued at once. Any exception is only printed, so the activity stays open.
     */
    private void send()
    {
        try
        {
            if (mIsAutoFeature)
            {
                AppDialogs.showAutoFeatureDialog(mActivity, null, mDialogCallback);
            }
            else
            {
                addToQueue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Created at construction like the other listener fields. send uses it only when the
     * auto-feature dialog is shown.
     */
    private DialogClickListener mDialogCallback = new MediaDialogClickListener(this);
    
    /**
     * Missing string extras become null and missing booleans false. onResume then skips playback
     * for a null or empty video path.
     */
    private void setParameters()
    {
        if (getIntent() != null)
        {
            mContainer = getIntent().getStringExtra("container_id");
            mVideoPath = getIntent().getStringExtra("video_path");
            mThumbnailPath = getIntent().getStringExtra("thumbnail_path");
            mFromGallery = getIntent().getBooleanExtra("from_gallery", false);
            mIsAutoFeature = getIntent().getBooleanExtra("autofeature", false);
        }
    }
    
    /**
     * A fresh MediaController is attached each time. onResume calls this on every resume, so the
     * video URI is set again after each pause.
     */
    private void setVideo()
    {
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.parse(mVideoPath));
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.start();
    }
    
    
    
    /**
     * The video is added to the gallery before the work input is built. If anything here throws,
     * the exception is only printed and no worker is enqueued, but scheduleUploadTask still
     * finishes the activity.
     */
    private void setupUploadWorker()
    {
        try
        {
            com.ixlelio.gntutils.camera.CameraFiles.addVideoToGallery(this, mVideoPath);
            
            androidx.work.Data.Builder inputData = new androidx.work.Data.Builder();
            inputData.putInt("id", (int) mId);
            inputData.putString("container_id", mContainer);
            inputData.putString("screenname", mScreenName);
            inputData.putString("tag", mTag);
            inputData.putString("video_path", mVideoPath);
            inputData.putString("thumbnail_path", mThumbnailPath);
            inputData.putString("autofeature", mAutoFeature);
            // As in addToQueue, the description key is left out of the worker input when the
            // caption is empty.
            if (mEditText != null && !mEditText
                .getText()
                .toString()
                .isEmpty())
            {
                inputData.putString("description", mEditText
                    .getText()
                    .toString());
            }
            
            WorkerUtils.enqueueWorker(getApplicationContext(), inputData, false, WSVideoUploadWorker.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The public static methods from here on expose private handlers and fields to listener and
     * callback classes that hold a reference to this activity.
     */
    public static void onEditLayoutClick(WSMediaPlayerActivity activity, View view)
    {
        activity.handleEditLayoutClick(view);
    }

    public static MediaPlayer getMediaPlayer(WSMediaPlayerActivity activity)
    {
        return activity.mMediaPlayer;
    }

    public static String getEnabled(WSMediaPlayerActivity activity)
    {
        return activity.mEnabled;
    }

    public static void onCancelClick(WSMediaPlayerActivity activity, View view)
    {
        activity.handleCancelClick(view);
    }

    public static void onSendClick(WSMediaPlayerActivity activity, View view)
    {
        activity.handleSendClick(view);
    }

    public static void onTextButtonClick(WSMediaPlayerActivity activity, View view)
    {
        activity.handleTextButtonClick(view);
    }

    public static void onNextClick(WSMediaPlayerActivity activity, View view)
    {
        activity.handleNextClick(view);
    }
    
    public static String getDisabled(WSMediaPlayerActivity activity)
    {
        return activity.mDisabled;
    }
    
    public static String getLogTag()
    {
        return TAG;
    }
    
    /**
     * One-way switch: once marked, the video stays portrait for this activity's lifetime.
     */
    public static void markPortraitVideo(WSMediaPlayerActivity activity)
    {
        activity.mIsPortraitVideo = true;
    }

    public static void setAutoFeature(WSMediaPlayerActivity activity, String mAutoFeature)
    {
        activity.mAutoFeature = mAutoFeature;
    }

    public static void setId(WSMediaPlayerActivity activity, long mId)
    {
        activity.mId = mId;
    }

    public static void setMediaPlayer(WSMediaPlayerActivity activity, MediaPlayer mediaPlayer)
    {
        activity.mMediaPlayer = mediaPlayer;
    }

    public static void callAddToQueue(WSMediaPlayerActivity activity)
    {
        activity.addToQueue();
    }

    public static void callScheduleUploadTask(WSMediaPlayerActivity activity)
    {
        activity.scheduleUploadTask();
    }

    public static void dispatchToolbarNavigation(WSMediaPlayerActivity activity, View view)
    {
        activity.handleNavigationClick(view);
    }

    /**
     * Only request code 0 with RESULT_OK is handled. It copies the screen name and tag from the
     * returned sequence and then sends. Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK)
        {
            handleIntentData(data);
            send();
        }
    }
    
    /**
     * Deletes the thumbnail, and the video unless it came from the gallery, before leaving.
     * Toolbar navigation also ends up here through handleNavigationClick.
     */
    @Override
    public void onBackPressed()
    {
        deleteFiles();
        AppUtils.hideSoftKeyboard(mActivity, mEditText);
        super.onBackPressed();
    }
    
    /**
     * Fills the screen in portrait, and also in landscape when the video is not portrait,
     * converting the screen's dp size to pixels. Only a portrait video in landscape uses the
     * player's native width and height. If no player has been stored yet, the params are reapplied
     * unchanged. A cast or lookup failure is caught and the layout is left as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT | !mIsPortraitVideo)
            {
                params.height = AppUtils.convertDpToPixel(newConfig.screenHeightDp);
                params.width = AppUtils.convertDpToPixel(newConfig.screenWidthDp);
            }
            else
            {
                if (mMediaPlayer != null)
                {
                    params.height = mMediaPlayer.getVideoHeight();
                    params.width = mMediaPlayer.getVideoWidth();
                }
            }
            mVideoView.setLayoutParams(params);
            mVideoView.invalidate();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Allows free rotation while the screen is active. onPause locks portrait and onResume
        // unlocks it again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        mActivity = this;

        // Extras must be read before the views are wired, because onResume relies on mVideoPath.
        setParameters();

        try
        {
            setContentView(R.layout.activity_media_player);

            mInitSequence = LocalSettings.getInstance()
                    .initSequence();
            mView = findViewById(WsUtilsViewIds.media_player_layout);
            mVideoLayout = findViewById(WsUtilsViewIds.video_layout);
            mVideoView = findViewById(WsUtilsViewIds.video_view);
            mSendButtonLayout = findViewById(WsUtilsViewIds.ok_layout);
            ImageView mOkButton = findViewById(WsUtilsViewIds.ok_button);
            ImageView mCancelButton = findViewById(WsUtilsViewIds.cancel_button);
            mTextLayout = findViewById(WsUtilsViewIds.text_layout);
            mEditTextLayout = findViewById(WsUtilsViewIds.edittext_layout);
            mEditText = findViewById(WsUtilsViewIds.edit_text);
            mButtonNext = findViewById(WsUtilsViewIds.button_app_bar);

            // The initial video size comes from mHeight and mWidth, before any configuration
            // change resizes it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            params.height = mHeight;
            params.width = mWidth;
            mVideoView.setLayoutParams(params);

            mOkButton.setOnClickListener(new ViewClickRouter(this, 0));
            mCancelButton.setOnClickListener(new ChatCloseListener(this, 1));
            mTextButton = findViewById(WsUtilsViewIds.text_button);
            mTextButton.setOnClickListener(mOnTextClickListener);

            Picasso picasso = Picasso.get();
            picasso.load(R.drawable.ic_icon_edit_text).into(mTextButton, null);

            mOkButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checked, null));
            mCancelButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_cancel, null));

            mVideoLayout.setOnClickListener(new ViewClickRouterSmall(this, 0));
            ThemeColorUtils.hideStatusBar(this);

            mToolBar = findViewById(WsUtilsViewIds.toolbar);
            setToolBar(mToolBar);

            // Must run after mButtonNext and mSendButtonLayout are bound. An exception earlier in
            // this block skips it along with every later listener.
            handleSequence();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Locks portrait while paused. onResume switches back to unspecified after restarting the
        // video.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        ThemeColorUtils.hideStatusBar(this);
        // Playback starts only for a non-empty path, so a launch without video_path shows no
        // video.
        if (mVideoPath != null && !mVideoPath.isEmpty())
        {
            setVideo();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Focus can bring the status bar back, so it is hidden again every time the window regains
        // focus.
        if (hasFocus)
        {
            ThemeColorUtils.hideStatusBar(this);
        }
    }

    /**
     * Sets the toolbar as the action bar with an up arrow and a layered back icon. The status bar
     * is colored only when settings exist and do not mark it hidden. A null mSettings skips
     * coloring entirely.
     */
    @Override
    public void setToolBar(GNTToolbar toolbar)
    {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LayerDrawableHelper drawable = new LayerDrawableHelper(this);
        toolbar.setNavigationIcon(drawable.getLayerDrawable(R.drawable.icon_back_filled));
        toolbar.setNavigationOnClickListener(new ViewClickRouterWide(this, 0));
        if (mSettings != null)
        {
            if (!mSettings.getSettings()
                    .getStyle()
                    .getAppearance()
                    .isStatus_bar_hidden())
            {
                ThemeColorUtils.colorizeStatusBar(this);
            }
        }
    }
}

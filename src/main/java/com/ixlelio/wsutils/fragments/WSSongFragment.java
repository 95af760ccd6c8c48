/*
 * Shows the detail screen for one song: title, artist, an HTML description, a rounded album cover
 * over a blurred copy of the same image, and buttons for a video, an iTunes purchase link and an
 * audio preview. The song arrives either as a ready Content or as an id that getContent fetches
 * through WsApi; createUI then fills the views that onCreateView bound. onCreate binds and starts
 * GNTAudioService, and once connected the service reports playback through mOnMediaChangeListener,
 * which toggles the equalizer, play icon and loading icon and the content's playing and loading
 * flags. The preview button passes through PurchaseChecker to mOnItemClickListener, which calls
 * play or stop; onDestroy removes the listener and unbinds.
 */
package com.ixlelio.wsutils.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.LocalBinder;
import com.ixlelio.gntutils.audio.PlayerListener;
import com.ixlelio.gntutils.audio.StreamInfo;
import com.ixlelio.gntutils.audio.StreamSource;
import com.ixlelio.gntutils.external.EqualizerView;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.WSYoutubeFullscreenActivity;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.ixlelio.wsutils.billing.PurchaseCallback;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.WsApi;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * The view fields are bound once in onCreateView and then shared by createUI, createPlayerView,
 * the player listener and the action listener, so none of those may run before the view has been
 * inflated.
 */
public class WSSongFragment extends WSBaseFragment {
    //region Varibales*
    private final static String TAG = WSSongFragment.class.getName();

    /**
     * Root of the inflated layout; createUI null-checks it before changing its visibility and
     * before hiding divider_2.
     */
    private View mView;
    private View mFloatingHeader;
    private ImageView mAlbumImage;
    private View mContentLayout;
    /**
     * Shown with animated bars while the preview plays, and hidden with stopBars in every other
     * state.
     */
    private EqualizerView mEqualizer;
    private View mActionVideoLayout;
    private View mPlayButton;
    private ImageView mPlayIcon;
    private View miTunesStoreLayout;
    private ImageView miTunesIcon;
    /**
     * Shown only while the content's loading flag is set; the play icon and the equalizer are
     * hidden at the same time.
     */
    private View mLoadingIcon;
    private TextView mContentContent;
    private TextView mArtistName;
    private TextView mSongTitle;
    private ScrollView mScrollView;
    private ImageView mActionVideoButton;
    private ImageView mImage;
    private View mImageLayout;
    private View mOverlayBottom;
    /**
     * Built in onCreateView; play() replaces its items with just the current content, and the
     * player listener calls notifyDataSetChanged on it after each state change.
     */
    private ContentAdapter mAdapter;

    /**
     * Assigned only in onServiceConnected, so it stays null until the bind completes; play and
     * stop call it directly and therefore need the connection to exist.
     */
    private GNTAudioService mRadioService;

    /**
     * May be null when the fragment was created from an id alone; getContent fills it from the
     * network.
     */
    private Content mContent;
    private String mContentID;

    /**
     * Read in onCreate, which runs before onCreateView, so the theming there can use it; when it
     * is null, theming is skipped and getBottomGradient falls back to plain black.
     */
    private DefaultSettings mSettings;
    private boolean mHasTopMargin = false;
    //endregion

    public static WSSongFragment newInstance(Content content, boolean hasTopMargin) {
        // Both the object and its id are stored, so getContent finds mContent set and goes
        // straight to createUI without a request.
        WSSongFragment fragment = new WSSongFragment();
        fragment.setContent(content);
        // content must be non-null here, because its id is read immediately.
        fragment.setContentID(content.getId());
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    /**
     * Only the id is stored; mContent stays null, so getContent requests the item with type
     * audiostreams.
     */
    public static WSSongFragment newInstance(String contentID, boolean hasTopMargin) {
        WSSongFragment fragment = new WSSongFragment();
        fragment.setContentID(contentID);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    public WSSongFragment() {
        // Without this flag onCreateOptionsMenu would never be called, and the action bar call
        // inside it would not run.
        setHasOptionsMenu(true);
    }

    //region Private Methods*
    private void createUI() {
        // createUI can be reached from the asynchronous onSuccess callback; returning when the
        // fragment is not attached keeps it from using resources and views of a detached fragment.
        if (!isAdded()) return;

        // The description is HTML markup, so it is rendered as styled text rather than shown raw.
        mContentContent.setText(Html.fromHtml(mContent.getContent()));
        mArtistName.setText(mContent.getSubtitle());
        mSongTitle.setText(mContent.getTitle());
        if (getContext() != null) {
            // The same image is loaded twice: here with 50-pixel rounded corners and no margin for
            // the album view, and below with a blur of radius 10 and sampling 5 for the background
            // image.
            RequestCreator rc = Picasso.get().load(mContent.getImage());
            rc.transform(new RoundedCornersTransformation(50, 0));
            rc.into(mAlbumImage, null);

            ThemeColorUtils.setProminentIconColor(getContext(), mPlayIcon, R.drawable.ic_icon_play_circle_outline);
            ThemeColorUtils.setProminentIconColor(getContext(), miTunesIcon, R.drawable.ic_icon_itunes_store);

            RequestCreator rc2 = Picasso.get().load(mContent.getImage());
            rc2.transform(new BlurTransformation(getContext(), 10, 5));
            rc2.into(mImage, null);

            // The root view is made visible only inside the context check, together with the image
            // loads.
            if (mView != null) mView.setVisibility(View.VISIBLE);
        }

        String videoLink = "";
        // The first URL typed youtube or vimeo wins and the loop stops there; an empty string
        // afterwards means no video exists.
        for (Content.URL url : mContent.getUrls()) {
            if (url.getType().equals("youtube") || url.getType().equals("vimeo")) {
                videoLink = url.getLink();
                break;
            }
        }

        // A non-null result is treated as a present iTunes link.
        String iTunesLink = mContent.containsURL("itunes_buy");
        if (iTunesLink != null) {
            miTunesStoreLayout.setVisibility(View.VISIBLE);
            miTunesStoreLayout.setOnClickListener(v -> {
                // The link is looked up again when the button is clicked; resolveActivity avoids
                // startActivity failing when no installed app can handle the URI.
                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mContent.containsURL("itunes_buy")));
                if (getContext() != null && intent.resolveActivity(getContext().getPackageManager()) != null) startActivity(intent);
            });
        } else {
            miTunesStoreLayout.setVisibility(View.GONE);
            // Either a missing iTunes link or a missing video hides the same divider_2, so it
            // stays visible only when both actions are present.
            if (mView != null) mView.findViewById(WsUtilsViewIds.divider_2).setVisibility(View.GONE);
        }

        if (!videoLink.equals("")) {
            // The video link found above is not passed on; the fullscreen activity receives the
            // whole content and the root view.
            mActionVideoLayout.setOnClickListener(v -> WSYoutubeFullscreenActivity.launch(mActivity, mView, mContent));
        } else {
            mActionVideoLayout.setVisibility(View.GONE);
            if (mView != null) mView.findViewById(WsUtilsViewIds.divider_2).setVisibility(View.GONE);
        }

        // The position is captured once, when the UI is built, and reused for every later click.
        final int position = mContent.getPOS();
        // onNotPurchased does nothing, so the preview never starts in that case; both a purchase
        // and an item that cannot be purchased forward action 1 to mOnItemClickListener, which
        // toggles between play and stop.
        mPlayButton.setOnClickListener(v -> PurchaseChecker.checkIfPurchased(mActivity, mContent, false, new PurchaseCallback() {
            @Override
            public void onNotPurchased() {
            }

            @Override
            public void onPurchased() {
                mOnItemClickListener.onActionClick(v, 1, position);
            }

            @Override
            public void onNotPurchaseAble() {
                mOnItemClickListener.onActionClick(v, 1, position);
            }
        }));
    }

    /**
     * Builds the fade drawn over the bottom of the header image. Each colour list runs from the
     * strongest colour at the bottom to fully transparent 0x00000000 at the top.
     */
    private GradientDrawable getBottomGradient() {
        if (mSettings != null) {
            // WHITE uses white followed by three white resources of decreasing opacity.
            if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                Color.WHITE,
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent99, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent33, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent11, null),
                                0x00000000});

            } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent33, null),
                                ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent11, null),
                                0x00000000});

            } else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                // DARK fades the primary colour through alpha factors 0.5, 0.3 and 0.1.
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                mSettings.getSettings().getStyle().getColors().getPrimary_color(),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.5f),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.3f),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getPrimary_color(), 0.1f),
                                0x00000000});
            } else {
                // Every other scheme, including LIGHT, fades the text and icon colour with the
                // same 0.5, 0.3 and 0.1 factors.
                return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{
                                mSettings.getSettings().getStyle().getColors().getText_icons_color(),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.5f),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.3f),
                                ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getText_icons_color(), 0.1f),
                                0x00000000});
            }
        } else {
            // Without settings only two stops are used: opaque black to transparent.
            return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{0xFF000000, 0x00000000});
        }
    }

    /**
     * Bound in onCreate. On connect it takes the service from the LocalBinder and registers the
     * player listener; if the cast throws, the exception is only printed and mRadioService keeps
     * its earlier value.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                LocalBinder binder = (LocalBinder) service;
                mRadioService = binder.getService();
                mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The listener is removed here, but mRadioService still holds the old reference
            // afterwards.
            if (mRadioService != null) {
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
            }
        }
    };

    /**
     * Mirrors service playback onto this screen: onStart shows the equalizer and clears loading;
     * onStop and onPause reset the screen to the play icon in exactly the same way. Each handler
     * is guarded by a null check and a try block.
     */
    private PlayerListener mOnMediaChangeListener = new PlayerListener() {
        @Override
        public void onGotStreamInfo(StreamInfo streamInfo) {

        }

        @Override
        public void onStart() {
            try {
                // The service can report state before mContent has been fetched, so nothing is
                // touched until it exists.
                if (mContent != null) {
                    mEqualizer.setVisibility(View.VISIBLE);
                    mEqualizer.animateBars();
                    mPlayIcon.setVisibility(View.GONE);
                    mLoadingIcon.setVisibility(View.GONE);
                    // The flags are stored on the Content itself, so createPlayerView and the
                    // click handler read the same state that this listener writes.
                    mContent.setPlaying(true);
                    mContent.setLoading(false);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStop() {
            try {
                if (mContent != null) {
                    mContent.setPlaying(false);
                    mContent.setLoading(false);
                    mEqualizer.setVisibility(View.GONE);
                    mEqualizer.stopBars();
                    mLoadingIcon.setVisibility(View.GONE);
                    mPlayIcon.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPause() {
            try {
                if (mContent != null) {
                    mContent.setPlaying(false);
                    mContent.setLoading(false);
                    mEqualizer.setVisibility(View.GONE);
                    mEqualizer.stopBars();
                    mLoadingIcon.setVisibility(View.GONE);
                    mPlayIcon.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInfo(int what, int extra) {

        }

        @Override
        public void onError(int errorCode, int errorExtra) {
            // onError is the only handler posted to the UI thread. It clears the flags but leaves
            // the equalizer, play icon and loading icon as they were.
            mActivity.runOnUiThread(() -> {
                try {
                    if (mContent != null) {
                        mContent.setPlaying(false);
                        mContent.setLoading(false);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * Receives both the adapter's item actions, wired up in onCreateView, and the preview button's
     * purchase callback.
     */
    private ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onItemClick(View v, int position) {
            // Do Nothing
        }

        @Override
        public void onActionClick(View v, int actionCode, int position) {
            // action 1: play or stop the audio preview
            if (actionCode == 1) {
                // While loading, a click neither plays nor stops; it only makes sure the loading
                // icon is showing. Otherwise a stopped item plays and a playing item stops.
                if (!mContent.isLoading()) {
                    // play() sets the loading flag but does not change the icons itself; they
                    // change next through the player listener's callbacks.
                    mLoadingIcon.setVisibility(View.GONE);
                    if (!mContent.isPlaying()) {
                        play(mContent);
                    } else {
                        stop();
                    }
                } else {
                    mEqualizer.setVisibility(View.GONE);
                    mEqualizer.stopBars();
                    mPlayIcon.setVisibility(View.GONE);
                    mLoadingIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Calls the listener's own pause handler after stopping, so the flags and icons reset at once
     * without waiting for the service.
     */
    private void stop() {
        mRadioService.stop();
        mOnMediaChangeListener.onPause();
    }

    //endregion

    //region Public Methods*

    public void createPlayerView() {
        try {

            // The preview button appears only when an audio_preview URL exists. Its icons follow
            // the same three states as the player listener: loading shows the spinner, playing
            // shows the equalizer, and anything else shows the play icon.
            if (mContent.containsURL("audio_preview") != null) {
                mPlayButton.setVisibility(View.VISIBLE);
                if (!mContent.isLoading()) {
                    mLoadingIcon.setVisibility(View.GONE);
                    if (mContent.isPlaying()) {
                        mEqualizer.setVisibility(View.VISIBLE);
                        mEqualizer.animateBars();
                        mPlayIcon.setVisibility(View.GONE);
                    } else {
                        mEqualizer.setVisibility(View.GONE);
                        mEqualizer.stopBars();
                        mPlayIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    mEqualizer.setVisibility(View.GONE);
                    mEqualizer.stopBars();
                    mPlayIcon.setVisibility(View.GONE);
                    mLoadingIcon.setVisibility(View.VISIBLE);
                }
            } else {
                mPlayButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getContent() {
        try {
            // The request is made only when no content was supplied, and it uses the stored id
            // with type audiostreams.
            if (mContent == null) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("id", mContentID);
                params.put("type", "audiostreams");

                WsApi.getContent(getContext(), params, new ThrowableCallback<Content>() {
                    @Override
                    public void onSuccess(Content content) {
                        // createUI runs from this callback and checks isAdded itself. On error the
                        // failure is only printed and the views stay as inflated.
                        mContent = content;

                        createUI();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
            } else {
                createUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(Content content) {
        // The loading flag is set on mContent while the link is read from the content parameter,
        // so callers pass mContent itself.
        mContent.setLoading(true);
        mAdapter.clear();
        mAdapter.add(mContent);
        mAdapter.notifyDataSetChanged();

        // The first audio_preview URL is used; if none exists, the service receives an empty URL.
        String soundLink = "";
        for (Content.URL url : content.getUrls()) {
            if (url.getType().equals("audio_preview")) {
                soundLink = url.getLink();
                break;
            }
        }
        StreamSource streamSource = new StreamSource();
        streamSource.setName(content.getTitle());
        streamSource.setImage(content.getImage());
        streamSource.setUrl(soundLink);

        // Needs a completed service connection, because mRadioService is only set in
        // onServiceConnected.
        mRadioService.play(streamSource);
    }

    public void setContent(Content content) {
        mContent = content;
    }
    public void setContentID(String contentID) {
        mContentID = contentID;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    public void watchVideo(final String url) {
        // Asks a yes/no question using the polite or plain open-video text. Yes closes the dialog
        // and opens the URL with ACTION_VIEW; no just cancels it.
        DialogUtils.createYesNoDialog(
                mActivity,
                getString(StringResources.yes),
                getString(StringResources.no),
                AppUtils.getPoliteText(getContext(), StringResources.polite_open_video, StringResources.open_video),
                new ConfirmDialogListener() {
                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        dialog.cancel();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mActivity.startActivity(i);
                    }
                }).show();
    }

    //endregion

    //region Overridden Methods*
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, so the fragment manager can add it to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_song, container, false);
        // The whole setup sits in one try block; any exception is printed and mView is still
        // returned, possibly with only part of it set up.
        try {
            mFloatingHeader = mView.findViewById(WsUtilsViewIds.floating_header);
            mAlbumImage = mView.findViewById(WsUtilsViewIds.album_view);
            mContentLayout = mView.findViewById(WsUtilsViewIds.content_layout);
            mEqualizer = mView.findViewById(WsUtilsViewIds.equalizer_view);
            mActionVideoLayout = mView.findViewById(WsUtilsViewIds.action_video_layout);
            mPlayButton = mView.findViewById(WsUtilsViewIds.action_preview_layout);
            mPlayIcon = mView.findViewById(WsUtilsViewIds.stream_play_icon);
            miTunesStoreLayout = mView.findViewById(WsUtilsViewIds.action_itunes_layout);
            miTunesIcon = mView.findViewById(WsUtilsViewIds.action_itunes_icon);
            mLoadingIcon = mView.findViewById(WsUtilsViewIds.stream_loading_icon);
            mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
            mArtistName = mView.findViewById(WsUtilsViewIds.artist_name);
            mSongTitle = mView.findViewById(WsUtilsViewIds.song_title);
            mScrollView = mView.findViewById(WsUtilsViewIds.scrollview);
            mActionVideoButton = mView.findViewById(WsUtilsViewIds.action_video_button);
            mImage = mView.findViewById(WsUtilsViewIds.image);
            mImageLayout = mView.findViewById(WsUtilsViewIds.image_layout);
            mOverlayBottom = mView.findViewById(WsUtilsViewIds.image_overlay_bottom);

            if (mSettings != null) {
                ColorScheme scheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                AppColors mAppColors = mSettings.getSettings().getStyle().getColors();
                // BLACK darkens the content layout, puts a radial gradient behind the scroll view
                // and turns the three dividers white. WHITE and LIGHT only colour the bars with
                // the primary colour. Every other scheme uses the text and icon colour and white
                // dividers.
                if (scheme.equals(ColorScheme.BLACK)) {
                    mEqualizer.setBarColor(mAppColors.getText_icons_color());
                    RadialGradientDrawable rad = new RadialGradientDrawable(mActivity);

                    mContentLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent, null));
                    mScrollView.setBackground(rad);
                    mView.findViewById(WsUtilsViewIds.divider_1).setBackgroundColor(Color.WHITE);
                    mView.findViewById(WsUtilsViewIds.divider_2).setBackgroundColor(Color.WHITE);
                    mView.findViewById(WsUtilsViewIds.divider_action_layout).setBackgroundColor(Color.WHITE);
                } else if (scheme.equals(ColorScheme.WHITE) || scheme.equals(ColorScheme.LIGHT)) {
                    mEqualizer.setBarColor(mAppColors.getPrimary_color());
                } else {
                    mEqualizer.setBarColor(mAppColors.getText_icons_color());
                    mView.findViewById(WsUtilsViewIds.divider_1).setBackgroundColor(Color.WHITE);
                    mView.findViewById(WsUtilsViewIds.divider_2).setBackgroundColor(Color.WHITE);
                    mView.findViewById(WsUtilsViewIds.divider_action_layout).setBackgroundColor(Color.WHITE);
                }
            }

            mAdapter = new ContentAdapter(mActivity, 7, true);
            // Adapter actions are routed to the same handler the preview button uses.
            mAdapter.setOnItemClickListener(mOnItemClickListener);

            if (mActivity.getSupportActionBar() != null) mActivity.getSupportActionBar().setTitle("");

            ThemeColorUtils.setProminentIconColor(getContext(), mActionVideoButton, R.drawable.ic_icon_youtube_play);

            // The header keeps a width-to-height ratio of 1.31; for example, a width of 1080 gives
            // (int) 824.4 = 824. The overlay below is a third of that, 824 / 3 = 274 with integer
            // division.
            mHeight = (int) (mWidth / 1.31F);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageLayout.getLayoutParams();
            params.height = mHeight;
            params.width = mWidth;
            mImageLayout.setLayoutParams(params);

            mOverlayBottom.setBackground(getBottomGradient());
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mOverlayBottom.getLayoutParams();
            params2.height = mHeight / 3;
            params2.width = mWidth;
            mOverlayBottom.setLayoutParams(params2);

            try {
                // Takes a bitmap handed over through a static field and clears the field right
                // away, so the static no longer keeps it and a later screen cannot pick up the
                // same image.
                mAlbumImage.setImageBitmap(AppConstants.bitmap);
                AppConstants.bitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Called last because createUI uses every view bound above.
            getContent();
        }catch(Exception e){ e.printStackTrace(); }

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = DefaultSettings.getInstance();
        try {
            // The service is both bound and started, so it keeps running after this fragment
            // unbinds; a failure to bind or start is silently ignored.
            Intent playIntent = new Intent(mActivity, GNTAudioService.class);
            mActivity.bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            mActivity.startService(playIntent);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The action bar change runs each time the options menu is created.
        mActivity.showHideActionBar(-3);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before unbinding; because the started service outlives this
        // fragment, it would otherwise keep calling back into destroyed views.
        if (mRadioService != null) {
            mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
        }
        try {
            // unbindService throws when the connection was never bound; that case is ignored here.
            mActivity.unbindService(musicConnection);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
    //endregion
}

/*
 * Shows one album: a header with cover art, title and subtitle over a list of its songs, where
 * each row can play an audio preview or open a store link. onResume fetches the album through
 * WsApi once, after which initUI fills the header and adapter. onResume also binds and starts
 * GNTAudioService, and the connection registers an AlbumMediaChangeListener so player events
 * update the row flags. onPause stops playback, unregisters and unbinds, and the next onResume
 * binds again. Scrolling shifts the header and cover image to give a parallax effect.
 */
package com.ixlelio.wsutils.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.ColorDividerDecoration;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.LocalBinder;
import com.ixlelio.gntutils.audio.PlayerListener;
import com.ixlelio.gntutils.audio.StreamSource;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;

public class WSAlbumFragment extends WSBaseFragment {
    private static final String TAG = WSAlbumFragment.class.getName();
    private RecyclerView mRecyclerView;
    private ArrayList<Content> mSongList;
    private String mContentID;
    private ContentAdapter mAdapter;
    private DefaultSettings mSettings;
    private boolean mHasTopMargin = false;
    private ImageView mAlbumIcon;
    private TextView mArtistName;
    private TextView mAlbumTitle;
    private int mHeaderHeight;
    private View mHeaderLayout;
    private ImageView mAlbumHeaderImage;
    private Content mActualAlbum;
    private Content mActualContent;
    /**
     * A row tap opens the song detail screen. Action type 1 toggles preview playback, and types 2
     * and 3 open that song's buy link in an ACTION_VIEW intent.
     */
    private ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onItemClick(View view, int position) {
            final ImageView thumb = view.findViewById(WsUtilsViewIds.image);
            try {
                // Hands the row thumbnail over through the shared AppConstants.bitmap slot, the
                // same slot onCreateView reads and clears. A thumbnail that is not a
                // BitmapDrawable throws ClassCastException, which is only printed, and the launch
                // still happens.
                AppConstants.bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            WSFragmentActivity.launchSongDetail(mActivity, thumb, (Content) mAdapter.get(position));
        }

        @Override
        public void onActionClick(View view, int actionType, int position) {
            Content content = (Content) mAdapter.get(position);
            switch (actionType) {
                case 1:
                    // Compares by reference. While row 2 plays, tapping row 5 calls play(5, ...).
                    // Tapping row 2 again stops it. stop is only reached when isPlaying returned
                    // true, which means the service is bound.
                    if (!isPlaying() || mActualContent != content) {
                        play(position, content);
                    } else {
                        stop();
                    }
                    break;
                case 2:
                    String mURL = content.containsURL("itunes_buy");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mURL));
                    startActivity(intent);
                    break;
                case 3:
                    String aURL = content.containsURL("amazon_buy");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setData(Uri.parse(aURL));
                    startActivity(intent2);
                    break;
            }
        }
    };
    private GNTAudioService mRadioService;
    /**
     * On connect, keeps the service and registers the media listener. A failed cast or call is
     * swallowed, which leaves mRadioService unset so play does nothing.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                LocalBinder binder = (LocalBinder) service;
                //get service
                mRadioService = binder.getService();
                mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            } catch (Exception e) {

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mRadioService != null)
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
        }
    };
    /**
     * Built at field initialization with this fragment. It reads the adapter only when events
     * arrive, so it works once onCreateView has created mAdapter.
     */
    private PlayerListener mOnMediaChangeListener = new AlbumMediaChangeListener(this);

    /**
     * The id and margin flag are stored in plain fields through the setters, not in the fragment's
     * arguments Bundle.
     */
    public static WSAlbumFragment newInstance(String contentID, boolean hasTopMargin) {
        WSAlbumFragment pageFragment = new WSAlbumFragment();
        pageFragment.setContentID(contentID);
        pageFragment.setHasTopMargin(hasTopMargin);
        return pageFragment;
    }

    /**
     * Package-private accessors used by AlbumMediaChangeListener.
     */
    ContentAdapter getAdapter() {
        return mAdapter;
    }

    Content getActualContent() {
        return mActualContent;
    }

    /**
     * Fetches only while no song list is cached, and does nothing if mContentID is null. On
     * success, the album and its subcontent are stored before initUI, because initUI reads both.
     * Later resumes skip the network call and go straight to initUI.
     */
    private void getContent() {
        if (mSongList == null) {
            if (mContentID != null) {
                ArrayMap params = new ArrayMap();
                params.put("parent_id", mContentID);
                WsApi.getContentPool(getContext(), params, new ThrowableCallback<Content>() {
                    @Override
                    public void onSuccess(Content content) {
                        setActualAlbum(content);
                        setSongList(content.getSubcontent());
                        initUI();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ex.printStackTrace();
                    }
                });
            }
        } else {
            initUI();
        }

    }

    private void initUI() {
        // Populates only while the adapter is empty, so repeated resumes do not reload images,
        // re-add rows or replay the animation. An album with zero songs leaves the adapter empty,
        // so this block reruns on every resume.
        if (mAdapter.getItemCount() <= 0) {
            Picasso.get()
                    .load(mActualAlbum.getImage())
                    .into(mAlbumHeaderImage, null);
            Picasso.get()
                    .load(mActualAlbum.getImage())
                    .into(mAlbumIcon, null);
            mAlbumTitle.setText(mActualAlbum.getTitle());
            mArtistName.setText(mActualAlbum.getSubtitle());

            // Cleared first so the list never holds the songs twice.
            mAdapter.clear();
            mAdapter.addAll(mSongList);
            mAdapter.notifyDataSetChanged();

            // One animation instance drives both the header and the list, so they slide up
            // together.
            Animation slideUp = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_up);
            mHeaderLayout.startAnimation(slideUp);
            mHeaderLayout.setVisibility(View.VISIBLE);


            mRecyclerView.startAnimation(slideUp);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isPlaying() {
        try {
            // Before the service connects, mRadioService is null; the resulting
            // NullPointerException is caught and reported as not playing.
            return mRadioService.isPlaying();
        } catch (Exception ex) {
            return false;
        }
    }

    private void stop() {
        mRadioService.stop();
        // Calls the listener's onPause directly, which clears every row's playing and loading
        // flags and refreshes the list.
        mOnMediaChangeListener.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Mirrors the entrance in initUI: header and list slide down together and are hidden.
        Animation slideDown = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_down);
        mHeaderLayout.startAnimation(slideDown);
        mHeaderLayout.setVisibility(View.GONE);

        mRecyclerView.startAnimation(slideDown);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View firstChild = mRecyclerView.getChildAt(0);
        mActivity.showHideActionBar(-2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);
        try {
            mHeaderLayout = rootView.findViewById(WsUtilsViewIds.album_header);
            // The same height is given to the adapter and subtracted in the scroll parallax below.
            mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height_large);
            mAlbumIcon = rootView.findViewById(WsUtilsViewIds.imageView);
            mAlbumHeaderImage = rootView.findViewById(WsUtilsViewIds.header_image_full);
            mArtistName = rootView.findViewById(WsUtilsViewIds.artist_name);
            mAlbumTitle = rootView.findViewById(WsUtilsViewIds.album_title);


            mRecyclerView = rootView.findViewById(WsUtilsViewIds.stream_list);
            //set actual bitmap
            mAlbumHeaderImage.setImageBitmap(AppConstants.bitmap);
            AppConstants.bitmap = null;
            // The name built from the content id lets a shared-element transition pair this image
            // with a view carrying the same name.
            ViewCompat.setTransitionName(mAlbumHeaderImage, "transition_" + mContentID);

            RelativeLayout diagonalHeader = rootView.findViewById(WsUtilsViewIds.diagonal_header_drop_shadow);
            Drawable drawable = diagonalHeader.getBackground();
            // MULTIPLY tints the diagonal header background with the theme's background color.
            drawable.setColorFilter(ThemeColorUtils.getBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);
            if (mSettings != null) {
                ColorDrawable overDrawable = new ColorDrawable(ColorUtils.darker(mSettings.getSettings().getStyle().getColors().getDark_primary_color(), 0.6f));
                overDrawable.setAlpha(150);
            }
            mAdapter = new ContentAdapter(mActivity, 8, true, 1, mHeaderHeight);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new ColorDividerDecoration());

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    View firstChild = recyclerView.getChildAt(0);
                    if (firstChild != null) {
                        // Parallax: the header tracks the first visible row's top, and the cover
                        // moves half as far. With a header height of 300 and a first child top of
                        // 100, the header shifts by -200 and the image by -100.
                        mHeaderLayout.setTranslationY(firstChild.getTop() - mHeaderHeight);
                        mAlbumHeaderImage.setTranslationY((int) ((firstChild.getTop() - mHeaderHeight) * 0.5));
                        // The scroll delta is forwarded so the activity can show or hide its
                        // action bar by scroll direction.
                        mActivity.showHideActionBar(dy);

                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRadioService != null) {
            // Playback stops whenever the fragment leaves the foreground, and the binding is
            // released until the next onResume binds again.
            mRadioService.stop();
            mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
            mRadioService = null;
        }
        // unbindService throws IllegalArgumentException when the connection is not bound, for
        // example if binding failed in onResume, so the call is guarded.
        try {
            mActivity.unbindService(musicConnection);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume but fetches only the first time, because getContent checks the
        // cached song list.
        getContent();
        try {
            Intent playIntent = new Intent(mActivity, GNTAudioService.class);
            mActivity.bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            // Starting the service as well as binding keeps it alive after onPause unbinds.
            mActivity.startService(playIntent);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void play(int streamID, Content content) {
        // Taps before the service connects are ignored, so no row is marked as loading.
        if (mRadioService == null) {
            return;
        }
        ((Content) mAdapter.get(streamID)).setLoading(true);
        mAdapter.notifyDataSetChanged();
        // Takes the first URL of type audio_preview. If there is none, an empty URL is passed to
        // the service.
        String audioURL = "";
        Iterator<Content.URL> i = content.getUrls().iterator();
        while (i.hasNext()) {
            Content.URL url = i.next();
            if (url.getType().equals("audio_preview")) {
                audioURL = url.getLink();
                break;
            }
        }
        StreamSource streamItem = new StreamSource();
        streamItem.setName(content.getTitle());
        streamItem.setImage(content.getImage());
        streamItem.setUrl(audioURL);

        mRadioService.play(streamItem);
        // Recorded after the play request. The listener's onStart looks this row up, and
        // onActionClick compares taps against it.
        mActualContent = content;
    }

    public void setActualAlbum(Content actualAlbum) {
        mActualAlbum = actualAlbum;
    }

    public void setContentID(String contentID) {
        mContentID = contentID;
    }

    public void setHasTopMargin(boolean pHasTopMargin) {
        mHasTopMargin = pHasTopMargin;
    }

    public void setSongList(ArrayList<Content> songList) {
        mSongList = songList;
    }
}

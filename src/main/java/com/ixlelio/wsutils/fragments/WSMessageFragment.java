/*
 * Shows one message and its replies in a RecyclerView. onResume calls getMessages, which asks
 * WSAPI2 for the message by key and channel id, and mReplyCallBack hands the result to
 * createMessageList, which puts the Message at adapter index 0 followed by its replies. Taps from
 * the adapter go through mItemClickListener to the vote, image, profile and settings-dialog
 * methods, keyed by small integer action codes. Outcomes of deleting, hiding, closing or voting on
 * the message are broadcast locally as "ws_view_observer" intents carrying an action code. Two
 * receivers on "ws_upload_observer" are registered in onCreate and released in onDestroy, and
 * newInstance has to set the channel before onCreate reads it.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ContentActionListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.external.CircleImageView;
import com.ixlelio.gntutils.location.LocationHelper;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.ScreenClickListener;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.adapter.MessageReplyAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.MultiCallbackAdapter;
import com.ixlelio.wsutils.fragments.MessageSubscriptionSearchClickListener;
import com.ixlelio.wsutils.fragments.MessageProducerSearchClickListener;
import com.ixlelio.wsutils.fragments.ProducerBoardPurchaseCallback;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.MessageReplies;
import com.ixlelio.wsutils.objects.Reply;
import com.ixlelio.wsutils.popups.ImagePopup;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * This fragment shows a single message and all its interactions
 *
 */
public class WSMessageFragment extends WSBaseFragment {

    private static final String TAG = WSMessageFragment.class.getName();

    private GNTToolbar mToolBar;

    private Channel mChannel;

    private Message mMessage;
    /**
     * Held in a field so the share Target stays strongly reachable while Picasso loads the bitmap,
     * since Picasso keeps only a weak reference to targets.
     */
    private Target mShareTarget;

    /**
     * Key of the displayed message, sent to WSAPI2.getMessage and closeMessage and passed to
     * launchProducer.
     */
    private String mMessageKey;

    /**
     * Comes from channel.getChannel() in newInstance. getMessages sends "" when it is null, but
     * the delete, hide and dialog methods call isEmpty() on it directly.
     */
    private String mChannelID;

    private GNTRecyclerView mRecyclerView;

    private MessageReplyAdapter mAdapter;

    private TextView mTitle;

    private CircleImageView mImage;

    private SwipeRefreshLayout mRefreshLayout;

    private DefaultSettings mSettings;

    private TextView mEmptyView;

    private TextView mLoadingView;

    private TextView mNewItemView;

    /**
     * Passed to the adapter and, when true, offsets the refresh indicator and the empty view by
     * the settings' top margin in onCreateView.
     */
    private boolean mHasTopMargin;

    private GNTButton mButtonResponse;

    private GNTButton mButtonClose;

    private ProgressBar mProgressBar;

    private View mView;

    private ImagePopup mMessageImagePopup;

    private ProgressWheel mLoadingWheel;

    /**
     * When true, the scroll listener added in onCreateView skips its body. That listener is
     * removed by setUpOnScrollListener after the first load.
     */
    protected boolean mPreventScrollListener = false;

    /**
     * Set by handleImage when it opens the image popup and cleared only by resetFullscreen. While
     * it is true, every handleImage call takes the closing branch.
     */
    private boolean mIsFullscreen = false;

    private LocationHelper mLocationClient;

    /**
     * Copied onto the message and onto every reply on each load in createMessageList.
     */
    private boolean mIsVotingEnabled = true;

    private View mUploadLayout;

    /**
     * Kept so handleImage can turn vertical scrolling off while an image popup is open and back on
     * when it closes.
     */
    private MessageLayoutManager mLinearLayoutManager;

    /**
     * Used by onChatButtonClick when the user is not logged in, so that a successful login goes
     * straight on to the reply screen. Aborting does nothing.
     */
    private LoginResultListener mLoginCallback = new LoginResultListener() {
        @Override
        public void onLoggedIn() {
            WSFragmentActivity.launchProducer(mActivity, mChannel, mMessageKey);
        }

        @Override
        public void onAborted() {
        }
    };

    /**
     * Receives the result of getMessages. Success rebuilds the list, and errors are handled below.
     */
    private VolleyCallback mReplyCallBack = new VolleyCallback<MessageReplies>() {
        @Override
        public void onSuccess(MessageReplies replies) {
            createMessageList(replies);
        }

        @Override
        public void onError(VolleyError error) {
            // Errors arriving after the fragment is detached are dropped, because the views and
            // getString need an attached fragment.
            if (isAdded()) {
                if (error != null) {
                    Logger.e(TAG, error);
                }
                if (mLoadingWheel != null) {
                    mLoadingWheel.setVisibility(View.GONE);
                }
                // Only HTTP errors that carry a response are examined. Timeouts and connection
                // errors just log and hide the wheel.
                if (error != null && error.networkResponse != null) {
                    try {
                        int statusCode = error.networkResponse.statusCode;
                        // Every Java platform must support UTF-8, so the empty catch below exists
                        // only because this String constructor declares the exception.
                        String errorMessage = new String(error.networkResponse.data, "UTF-8");
                        Logger.e(errorMessage);
                        // An empty body skips the status handling. For example, a 404 with body
                        // "x" broadcasts action 10 and closes the screen, while a 404 with an
                        // empty body changes nothing.
                        if (!errorMessage.isEmpty() && getContext() != null) {
                            switch (statusCode) {
                                case 404:
                                    notifyViewObserver(10);
                                    if (mActivity != null) {
                                        mActivity.finish();
                                    }
                                    break;
                                case 403:
                                    // A 403 only switches the empty view to the read-denied text
                                    // when the body contains this exact marker. Other 403s and
                                    // other status codes are only logged.
                                    if (errorMessage.contains("SUBSCRIPTION REQUIRED")) {
                                        mEmptyView.setText(getString(StringResources.scopes_read_denied));
                                        mRecyclerView.setEmptyView(mEmptyView);
                                    }
                                    break;
                            }
                        }
                    } catch (UnsupportedEncodingException encodingException) {
                    }
                }
            }
        }
    };

    /**
     * Routes adapter clicks by item type and action code. Codes used here are 0 and 1 for votes, 2
     * for the settings dialog, 3 for the author profile, and 5 or 6 to open or close the image.
     */
    private AdapterClickListener mItemClickListener = new AdapterClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (isAdded()) {
                String type = ((Message) mAdapter.get(position)).getType();
                switch (type) {
                    case "PIC":
                        break;
                }
            }
        }

        @Override
        public void onActionClick(View v, int action, int position) {
            if (isAdded()) {
                Reply reply;
                // The header Message sits at index 0 after createMessageList, and every other item
                // is treated as a Reply.
                if (mAdapter.get(position) instanceof Message) {
                    Message message = (Message) mAdapter.get(position);
                    if (message != null) {
                        handleHeaderAction(message, action, position);
                    }
                } else {
                    reply = (Reply) mAdapter.get(position);
                    if (reply != null) {
                        switch (action) {
                            case 2:
                                showReplySettingsDialog(reply, position);
                                break;
                            case 3:
                                // A throwaway Message carries only the reply author's screen name
                                // and id, because launchChatProfile takes a Message.
                                Message message = new Message();
                                message.setUser_From_Screenname(reply.getUser_From_Screenname());
                                message.setUser_Id_From(reply.getUserIdFrom());
                                WSFragmentActivity.launchChatProfile(mActivity, message);
                                break;
                            case 5:
                                handleImage(reply.getMedia(), reply.getMediaRatio(), true);
                                break;
                            case 6:
                                handleImage(reply.getMedia(), reply.getMediaRatio(), false);
                                break;
                            // Votes need a session. With a session active, any code other than 0
                            // or 1 does nothing. Without one, every unmatched code, 0 and 1
                            // included, opens the login screen.
                            default:
                                if (WsSession.getInstance().isSessionActive()) {
                                    if (action == 0) {
                                        voteUp(reply, position);
                                    } else if (action == 1) {
                                        voteDown(reply, position);
                                    }
                                } else {
                                    WSLoginActivity.launch(mActivity);
                                }
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Set in onCreate only when a Context is available. While it is null, notifyViewObserver sends
     * nothing.
     */
    private LocalBroadcastManager mViewObserver;

    //Reloads the messages and fades out the upload notification when an upload is finished
    protected BroadcastReceiver mUploadFinishedReceiver = new UploadFinishedReceiver(this);

    //Shows the upload notification while an upload is running
    protected BroadcastReceiver mUploadTrackerReceiver = new BroadcastReceiver() {
        // Runs for every "ws_upload_observer" broadcast, the same ones that reach
        // mUploadFinishedReceiver.
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (isAdded()) {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equals("ws_upload_observer")) {
                        // Missing extras read as false. The notification appears only for
                        // upload_actions=true with upload_text=false, and every other combination
                        // is ignored here.
                        boolean isActive = intent.getBooleanExtra("upload_actions", false);
                        boolean showNotification = intent.getBooleanExtra("upload_text", false);
                        if (isActive && !showNotification) {
                            try {
                                // The toolbar is hidden rather than gone so the upload layout can
                                // take its place without the layout shifting. The try also covers
                                // mToolBar being null before the view exists.
                                mToolBar.setVisibility(View.INVISIBLE);
                                if (mUploadLayout != null) {
                                    AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
                                    fadeAnimation.setDuration(1000L);
                                    fadeAnimation.setRepeatMode(Animation.REVERSE);
                                    mUploadLayout.setVisibility(View.VISIBLE);
                                    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            // When the fade-in starts, the upload text is hidden
                                            // and then brought back by
                                            // Animations.scaleFadeInAnimation inside the upload
                                            // layout.
                                            if (mView.findViewById(WsUtilsViewIds.upload_text) != null) {
                                                mView.findViewById(WsUtilsViewIds.upload_text).setVisibility(View.INVISIBLE);
                                                Animations.scaleFadeInAnimation((ViewGroup) mUploadLayout,
                                                        mView.findViewById(WsUtilsViewIds.upload_text), 0.5f, null);
                                            }
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    mUploadLayout.setAnimation(fadeAnimation);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Delete Message
     */
    private void deleteMessage(final Message message) {
        // The server answers with a plain string, and only one containing "OK" counts as success.
        // That success broadcasts action 7 and closes the screen, while errors are only logged.
        if (message != null && !mChannelID.isEmpty()) {
            message.delete(getContext(), mChannelID, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    if (message != null) {
                        Logger.i(message);
                        if (message.contains("OK")) {
                            notifyViewObserver(7);
                            if (mActivity != null && !mActivity.isFinishing()) {
                                mActivity.finish();
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error != null) {
                        Logger.e(error.toString());
                    }
                }
            });
        }
    }

    /**
     * Sends the channel id and status 80 for this message key. Any non-null response is taken as
     * success, which broadcasts action 9 and leaves through onBackPressed, which finishes the
     * activity.
     */
    private void closeMessage() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("channel", mChannelID);
        params.put("status", String.valueOf(80));
        WSAPI2.closeMessage(getContext(), mMessageKey, params, new VolleyCallback<String>() {
            @Override
            public void onSuccess(String message) {
                if (message != null) {
                    Logger.i(TAG, message);
                    notifyViewObserver(9);
                    onBackPressed();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error != null) {
                    Logger.e(TAG, error);
                }
            }
        });
    }

    /**
     * Delete a Reply
     */
    private void deleteReply(final Reply reply, final int position) {
        // Removes the adapter item at the index captured when the dialog was opened, but only when
        // the response contains "OK".
        if (reply != null && !mChannelID.isEmpty()) {
            reply.delete(getContext(), mChannelID, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    if (message != null) {
                        Logger.i(message);
                        if (message.contains("OK")) {
                            mAdapter.remove(position);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error != null) {
                        Logger.e(error.toString());
                    }
                }
            });
        }
    }

    /**
     * Hide Message
     */
    private void hideMessage(Message message) {
        // Same flow as deleteMessage, but it broadcasts action 8 on success.
        if (message != null && !mChannelID.isEmpty()) {
            message.hide(getContext(), mChannelID, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    if (message != null) {
                        Logger.i(message);
                        if (message.contains("OK")) {
                            notifyViewObserver(8);
                            if (mActivity != null && !mActivity.isFinishing()) {
                                mActivity.finish();
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error != null) {
                        Logger.e(error.toString());
                    }
                }
            });
        }
    }

    /**
     * Hide a Reply
     */
    private void hideReply(Reply reply, final int position) {
        // Same flow as deleteReply. A hidden reply disappears from the list until the next reload
        // returns it or not.
        if (reply != null && !mChannelID.isEmpty()) {
            reply.hide(getContext(), mChannelID, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    if (message != null) {
                        Logger.i(message);
                        if (message.contains("OK")) {
                            mAdapter.remove(position);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error != null) {
                        Logger.e(error.toString());
                    }
                }
            });
        }
    }

    /**
     * Report a Message
     */
    private void notifyMessage(Message message) {
        // No result callback is passed, so nothing on this screen reacts to the outcome of the
        // report.
        if (message != null) {
            message.flagMessage(getContext(), "");
        }
    }

    /**
     * Report a Reply
     */
    private void notifyReply(Reply reply) {
        if (reply != null) {
            // Like notifyMessage, this has no callback and no UI change.
            reply.flagReply(getContext(), "");
        }
    }

    /**
     * Notify the view observer for any view updates
     *
     * @param action
     */
    private void notifyViewObserver(int action) {
        // Action codes sent from this fragment are 7 for message deleted, 8 for message hidden, 9
        // for message closed, and 10 after a successful message vote or a 404 load.
        if (mViewObserver != null) {
            Intent intent = new Intent("ws_view_observer");
            intent.putExtra("action", action);
            mViewObserver.sendBroadcast(intent);
        }
    }

    /**
     * Create new message instance
     */
    public static WSMessageFragment newInstance(Channel channel, String key, boolean isVotingEnabled,
                                                boolean hasTopMargin) {
        // The channel must not be null, because its id is read here. The values are stored in
        // fields and not in the fragment's arguments.
        WSMessageFragment fragment = new WSMessageFragment();
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setChannelID(channel.getChannel());
        fragment.setChannel(channel);
        fragment.setMessageKey(key);
        fragment.setVotingEnabled(isVotingEnabled);
        return fragment;
    }

    /**
     * Get all replies from the message
     */
    private void getMessages() {
        // A null channel id is sent as "". The reply arrives asynchronously in mReplyCallBack, so
        // this returns before the list changes.
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("channel", mChannelID == null ? "" : mChannelID);
            WSAPI2.getMessage(getContext(), mMessageKey, params, mReplyCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle an action on the message header
     */
    private void handleHeaderAction(Message message, int action, int position) {
        // Mirrors the reply actions except code 3, which falls into default. There it does nothing
        // when a session is active and opens the login screen otherwise.
        switch (action) {
            case 2:
                showMessageSettingsDialog(message);
                break;
            case 5:
                handleImage(message.getMedia(), message.getMediaRatio(), true);
                break;
            case 6:
                handleImage(message.getMedia(), message.getMediaRatio(), false);
                break;
            default:
                if (WsSession.getInstance().isSessionActive()) {
                    if (action == 0) {
                        voteUpMessage(message, position);
                    } else if (action == 1) {
                        voteDownMessage(message, position);
                    }
                } else {
                    WSLoginActivity.launch(mActivity);
                }
                break;
        }
    }

    /**
     * Show image in full screen
     */
    private void handleImage(String url, double ratio, boolean cropImage) {
        // Action 5 passes cropImage=true and action 6 passes false. For example, two taps with
        // action 5 open the popup on the first tap, and the second tap sees mIsFullscreen=true and
        // takes the closing branch.
        if (cropImage && !mIsFullscreen) {
            mMessageImagePopup = null;
            mMessageImagePopup = ImagePopup.newInstance(mActivity, mView, url, ratio);
            mMessageImagePopup.createPopUpWindow();
            if (mToolBar != null) {
                mToolBar.setVisibility(View.INVISIBLE);
            }
            if (mButtonResponse != null) {
                mButtonResponse.setVisibility(View.INVISIBLE);
            }
            // Pull-to-refresh is turned off and any running refresh is stopped, so a reload cannot
            // start under the popup.
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnabled(false);
                mRefreshLayout.setRefreshing(false);
            }
            if(mLinearLayoutManager != null){
                mLinearLayoutManager.setScrollEnabled(false);
            }
            mIsFullscreen = true;
        } else {
            // The closing branch restores the status bar colour, toolbar, refresh and scrolling,
            // but it leaves mIsFullscreen as it is. Only resetFullscreen clears it.
            ThemeColorUtils.colorizeStatusBar(mActivity);
            if (mMessageImagePopup != null) {
                mMessageImagePopup.dismissDialog(new ProducerBoardPurchaseCallback(this));
            }
            if (mToolBar != null) {
                mToolBar.setVisibility(View.VISIBLE);
            }
            if (mButtonResponse != null) {
                // The reply button comes back only when the message allows writing, which matches
                // the rule in createMessageList.
                if (mMessage != null && mMessage.getScopes().canWrite()) {
                    mButtonResponse.setVisibility(View.VISIBLE);
                }
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnabled(true);
            }
            if(mLinearLayoutManager != null){
                mLinearLayoutManager.setScrollEnabled(true);
            }
        }
    }

    /**
     * Show the custom message settings dialog
     */
    private void showMessageSettingsDialog(final Message message) {
        // Nothing opens when the message is null or the channel id is empty. Each dialog choice
        // dismisses the dialog after starting its action.
        if (message != null && !mChannelID.isEmpty()) {
            DialogUtils.createMessageDialog(mActivity, message.isOwned(), message.getScopes().canDelete(),
                    message.getScopes().canDelete(), new ContentActionListener() {
                        @Override
                        public void onShare(AlertDialog dialog) {
                            // PIC shares the downloaded bitmap once Picasso delivers it, and TXT
                            // shares the text. Empty media or text shares nothing, and other types
                            // share nothing.
                            switch (message.getType()) {
                                case "PIC":
                                    if (!message.getMedia().isEmpty()) {
                                        Picasso.get().load(message.getMedia()).into(mShareTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                ShareUtils.shareBitmapOnSystem(mActivity, bitmap, "photo");
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                            }
                                        });
                                    }
                                    break;
                                case "TXT":
                                    if (!message.getMessage().isEmpty()) {
                                        ShareUtils.shareText(mActivity, message.getMessage());
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The progress bar is shown even when nothing was shared. onResume
                            // hides it again when the fragment comes back.
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onDelete(AlertDialog dialog) {
                            // Message deletion checks the session through the token-refresh call.
                            // Reply deletion uses only isSessionActive, and noConnection does
                            // nothing at all.
                            WsSession session = WsSession.getInstance();
                            if (session != null) {
                                session.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                                    @Override
                                    public void isActive() {
                                        deleteMessage(message);
                                    }

                                    @Override
                                    public void isNotActive() {
                                        WSLoginActivity.launch(mActivity);
                                    }

                                    @Override
                                    public void noConnection() {

                                    }
                                });
                            } else {
                                WSLoginActivity.launch(mActivity);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onFlag(AlertDialog dialog) {
                            notifyMessage(message);
                            dialog.dismiss();
                        }

                        @Override
                        public void onHide(AlertDialog dialog) {
                            // Hiding needs an active session, otherwise the user is sent to the
                            // login screen.
                            if (WsSession.getInstance().isSessionActive()) {
                                hideMessage(message);
                            } else {
                                WSLoginActivity.launch(mActivity);
                            }
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Show the custom reply settings dialog
     */
    private void showReplySettingsDialog(final Reply reply, final int position) {
        // Same dialog as for the message, but actions apply to this reply and the adapter index it
        // was opened with.
        if (reply != null && !mChannelID.isEmpty()) {
            DialogUtils.createMessageDialog(mActivity, reply.isOwned(), reply.getScopes().canDelete(),
                    reply.getScopes().canDelete(), new ContentActionListener() {
                        @Override
                        public void onShare(AlertDialog dialog) {
                            // Unlike the message dialog, there is no default case. Types other
                            // than PIC and TXT share nothing, but the progress bar is still shown.
                            switch (reply.getType()) {
                                case "PIC":
                                    if (!reply.getMedia().isEmpty()) {
                                        Picasso.get().load(reply.getMedia()).into(mShareTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                ShareUtils.shareBitmapOnSystem(mActivity, bitmap, "photo");
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                            }
                                        });
                                    }
                                    break;
                                case "TXT":
                                    if (!reply.getMessage().isEmpty()) {
                                        ShareUtils.shareText(mActivity, reply.getMessage());
                                    }
                                    break;
                            }
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onDelete(AlertDialog dialog) {
                            if (WsSession.getInstance().isSessionActive()) {
                                deleteReply(reply, position);
                            } else {
                                WSLoginActivity.launch(mActivity);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onFlag(AlertDialog dialog) {
                            notifyReply(reply);
                            dialog.dismiss();
                        }

                        @Override
                        public void onHide(AlertDialog dialog) {
                            if (WsSession.getInstance().isSessionActive()) {
                                hideReply(reply, position);
                            } else {
                                WSLoginActivity.launch(mActivity);
                            }
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Add scrolling effect to the recycler view
     */
    public void addParallaxScrolling() {
        // Adds a listener that reads the first visible child without using it.
        // setUpOnScrollListener clears all listeners before calling this, so one copy remains
        // after each load.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    recyclerView.getChildAt(0);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Initialize the toolbar
     */
    private void setToolBar() {
        // Needs mView, mToolBar and mSettings to be set. The catch swallows any failure and leaves
        // the toolbar partly styled.
        try {
            mToolBar.setVisibility(View.VISIBLE);
            //Set the toolbar as SupportActionBar for ActionBar
            mActivity.setSupportActionBar(mToolBar);
            //Find the title text and the user image
            mTitle = mView.findViewById(WsUtilsViewIds.title);
            mImage = mView.findViewById(WsUtilsViewIds.image);

            //Set the back button and add click listener
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
            mToolBar.setNavigationIcon(drawable);
            mToolBar.setNavigationOnClickListener(new ScreenClickListener(this, 2));
            ThemeColorUtils.setAppBarIconColor(mToolBar);

            // Style settings for background and text
            ColorScheme color = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors colors = mSettings.getSettings().getStyle().getColors();

            // BLACK gives a black bar, DARK or LIGHT give the dark primary colour, and any other
            // scheme gives a white bar. Only that last case recolours the title text.
            if (color.equals(ColorScheme.BLACK)) {
                mToolBar.setBackgroundColor(Color.BLACK);
            } else if (color.equals(ColorScheme.DARK) || color.equals(ColorScheme.LIGHT)) {
                mToolBar.setBackgroundColor(colors.getDark_primary_color());
            } else {
                mTitle.setTextColor(colors.getPrimary_text_color());
                mToolBar.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add the user details to the toolbar
     */
    private void setupUser() {
        try {
            // Only channels of type "N" show the author. An empty screen name falls back to the
            // display name, and other channel types always use the display name.
            if (mChannel.getType().equals("N")) {
                if (!mMessage.getUser_From_Screenname().isEmpty()) {
                    mTitle.setText(mMessage.getUser_From_Screenname());
                    // The image view is made visible only after the picture loads, so a failed
                    // load leaves it as the layout set it.
                    Picasso.get().load(mMessage.getUserImage()).into(mImage, new
                            Callback() {
                                @Override
                                public void onSuccess() {
                                    mImage.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });
                } else {
                    mTitle.setText(mSettings.getDisplay_name());
                }
                if (mToolBar != null) {
                    // The toolbar becomes clickable only for "N" channels whose setup got this far
                    // without an exception.
                    mToolBar.setOnClickListener(new MessageSubscriptionSearchClickListener(this, 0));
                }
            } else {
                mTitle.setText(mSettings.getDisplay_name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upvote the reply
     */
    private void voteUp(Reply reply, final int position) {
        // Updates the reply in the adapter and redraws it before the request is sent. An error
        // only prints a stack trace, and the local count and vote stay changed.
        try {
            ((Reply) mAdapter.get(position)).voteUp();
            ((Reply) mAdapter.get(position)).setVote(1);
            mAdapter.notifyItemChanged(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // The request uses the reply passed in, which mItemClickListener took from the same
        // adapter position.
        reply.voteUp(getContext(), new InteractionCallback() {
            @Override
            public void onSuccess(Interaction interaction) {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downvote the reply
     */
    private void voteDown(Reply reply, final int position) {
        // Same optimistic flow as voteUp, with vote set to -1.
        try {
            ((Reply) mAdapter.get(position)).voteDown();
            ((Reply) mAdapter.get(position)).setVote(-1);
            mAdapter.notifyItemChanged(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        reply.voteDown(getContext(), new InteractionCallback() {
            @Override
            public void onSuccess(Interaction interaction) {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Upvote the message
     */
    private void voteUpMessage(Message message, final int position) {
        // Same optimistic update as the reply votes, but any exception is caught. A successful
        // request also broadcasts action 10.
        try {
            ((Message) mAdapter.get(position)).voteUp();
            ((Message) mAdapter.get(position)).setVote(1);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.voteUp(getContext(), new InteractionCallback() {
            @Override
            public void onSuccess(Interaction interaction) {
                notifyViewObserver(10);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downvote the message
     */
    private void voteDownMessage(Message message, final int position) {
        // Same as voteUpMessage with vote set to -1.
        try {
            ((Message) mAdapter.get(position)).voteDown();
            ((Message) mAdapter.get(position)).setVote(-1);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.voteDown(getContext(), new InteractionCallback() {
            @Override
            public void onSuccess(Interaction interaction) {
                notifyViewObserver(10);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Set up the RecyclerView
     */
    private void setUpRecyclerView() {
        // With items, the list is shown and the empty view hidden. Without items, the reverse
        // happens. In both cases the wheel is hidden, the refresh stops and the scroll listeners
        // are reset.
        if (isAdded()) {
            if (mAdapter.getItemCount() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mLoadingWheel.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
            mLoadingWheel.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
            setUpOnScrollListener();
        }
    }

    /**
     * Clearing first keeps reloads from stacking listeners. It also removes the listener from
     * onCreateView, so mPreventScrollListener has no effect after the first load.
     */
    private void setUpOnScrollListener() {
        mRecyclerView.clearOnScrollListeners();
        addParallaxScrolling();
    }

    /**
     * Use the Message message replies to update the UI content
     *
     * @param replies
     */
    private void createMessageList(MessageReplies replies) {
        // Late responses after the fragment is detached are ignored. A null result shows the empty
        // view and hides the wheel without touching the adapter.
        if (isAdded()) {
            if (replies != null) {
                // The voting flag is re-applied on each load because the message and replies are
                // new objects from the response.
                replies.getMessage().setVotingEnabled(mIsVotingEnabled);
                for(Reply reply : replies.getReplies()){
                    reply.setVotingEnabled(mIsVotingEnabled);
                }

                // The list is rebuilt from scratch with the header at index 0 and reply i at index
                // i+1. For example, 3 replies give 4 items, and the last one is at index 3.
                mAdapter.clear();
                mAdapter.add(0, replies.getMessage());
                // getReplies() has to return an ArrayList, or this cast throws.
                mAdapter.addAll((ArrayList<Reply>) replies.getReplies());
                mAdapter.notifyDataSetChanged();

                // SYS messages drop the first item decoration so the system message is drawn
                // without its spacing. Each SYS reload removes one more decoration while any remain.
                if(replies.getMessage().getType().equals("SYS") && mRecyclerView.getItemDecorationCount() > 0){
                    mRecyclerView.removeItemDecorationAt(0);
                }

                // Only the first load stores the message, fills the toolbar and sets the reply
                // button from canWrite. If setMessage already supplied a message, this setup is
                // skipped.
                if (mMessage == null) {
                    try {
                        mMessage = replies.getMessage();
                        setupUser();
                        if (mMessage != null) {
                            mButtonResponse.setVisibility(mMessage.getScopes().canWrite() ? View.VISIBLE : View.GONE);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Later loads check the scopes of the stored message, not the newly loaded
                    // one. They can show the reply button but never hide it.
                    if (mMessage.getScopes().canWrite()) {
                        mButtonResponse.setVisibility(View.VISIBLE);
                    }
                    if (mMessage.getScopes().canRead()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        // Without read permission the list just filled is cleared again, and the
                        // read-denied text is shown instead.
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        mEmptyView.setText(getString(StringResources.scopes_read_denied));
                        mRecyclerView.setEmptyView(mEmptyView);
                    }
                }
                // The scroll runs before setUpRecyclerView resets the visibility and listeners.
                scrollToEnd(replies);
                setUpRecyclerView();
            }else{
                mRecyclerView.setEmptyView(mEmptyView);
                mLoadingWheel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only when the user does not own the message. For replies [own, other, own] it scrolls
     * to index size-1, which is 3.
     */
    private void scrollToEnd(MessageReplies replies){
        if(mMessage != null && !mMessage.isOwned()){
            //Scroll to the last position if a reply that is not owned exists
            for (Reply reply : replies.getReplies()) {
                if (!reply.isOwned()) {
                    // There is no break, so the same scroll repeats for each reply the user does
                    // not own.
                    mRecyclerView.scrollToPosition(mAdapter.getAll().size()-1);
                }
            }
        }
    }

    /**
     * ToolBar Back Button Click
     *
     * @param view
     */
    private void onToolBarBackClick(View view) {
        onBackPressed();
    }

    /**
     * User wants to respond
     *
     * @param view
     */
    private void onChatButtonClick(View view) {
        // A logged-in user goes straight to the reply screen. Otherwise login runs first, and
        // mLoginCallback opens the reply screen on success.
        if (WsSession.getInstance().isSessionActive()) { //Check if user is already logged in
            WSFragmentActivity.launchProducer(mActivity, mChannel, mMessageKey);
        } else {
            WSLoginActivity.launch(mActivity, mLoginCallback);
        }
    }

    /**
     * User wants to see details
     *
     * @param view
     */
    private void onUserClick(View view) {
        // Does nothing until a load or setMessage has stored the message.
        if (mMessage != null) {
            WSFragmentActivity.launchChatProfile(mActivity, mMessage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings are read here because setToolBar in onCreateView depends on them.
        mSettings = DefaultSettings.getInstance();

        // Registered for the whole fragment lifetime, not only while it is resumed. Both receivers
        // therefore check isAdded before touching views.
        registerUploadFinishedReceiver();
        registerUploadTrackerReceiver();

        if (mActivity != null) {
            mActivity.registerConnectionReceiver();
            // The location helper is created only when the activity has an API client and the
            // channel wants location. This is why the channel must be set before onCreate.
            if(mActivity.getGoogleApiClient() != null && mChannel != null){
                if(mChannel.getLocation()) {
                    mLocationClient = new LocationHelper(mActivity, mActivity.getGoogleApiClient());
                }
            }
        }
        if (getContext() != null) {
            mViewObserver = LocalBroadcastManager.getInstance(getContext());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A single try wraps all view setup. A failure part-way leaves the later fields null and
        // still returns the inflated view.
        mView = inflater.inflate(R.layout.fragment_message, container, false);
        try {
            mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
            mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            mLoadingView = mView.findViewById(WsUtilsViewIds.loading_view);
            mNewItemView = mView.findViewById(WsUtilsViewIds.new_items);
            mButtonResponse = mView.findViewById(WsUtilsViewIds.button_chat);
            mButtonClose = mView.findViewById(WsUtilsViewIds.button_close);
            mUploadLayout = mView.findViewById(WsUtilsViewIds.notification_upload_layout);
            mToolBar = mView.findViewById(WsUtilsViewIds.toolbar);

            // The adapter receives mMessage, which is null here unless setMessage was called
            // first.
            mAdapter = new MessageReplyAdapter(mActivity, mHasTopMargin, mMessage);

            setToolBar();

            mProgressBar = mView.findViewById(WsUtilsViewIds.progress_bar);
            mProgressBar.setIndeterminate(true);

            // The reply button gets a click listener only when a channel was set.
            if (mChannel != null) {
                mButtonResponse.setOnClickListener(new MessageProducerSearchClickListener(this, 0));
            }

            // improve performance if you know that changes in content
            // do not change the size of the RecyclerView
            mRecyclerView.setHasFixedSize(true);

            /*
             * Add scrolling effect to the recycler view
             */
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                    // Setting mPreventScrollListener skips this body. The whole listener is
                    // cleared by setUpOnScrollListener after the first load.
                    if (!mPreventScrollListener) {
                        recyclerView.getChildAt(0);
                    }
                }
            });

            /*
            * Add click listener to the items
            */
            mAdapter.setOnItemClickListener(mItemClickListener);
            mRecyclerView.setAdapter(mAdapter);


            // use a linear layout manager
            mLinearLayoutManager = new MessageLayoutManager(getContext());
            // Keeping this layout manager lets handleImage lock scrolling while the image popup is
            // open.
            mRecyclerView.setLayoutManager(mLinearLayoutManager);

            // Refresh SwipeRefreshLayout
            mRefreshLayout.setOnRefreshListener(() -> callReloadMessages(WSMessageFragment.this));

            // Add LayoutDecoration and set custom spaces
            mRecyclerView.addDefaultLargeItemDecoration();

            // Style settings for padding
            if (mHasTopMargin) {
                // Both the refresh indicator and the empty view are pushed below the top margin.
                // The empty view also gets 20 px of left padding.
                mRefreshLayout.setProgressViewEndTarget(false, mSettings.getTopMargin(mActivity));
                mEmptyView.setPadding(20, mSettings.getTopMargin(mActivity), 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        // Releases the receivers registered in onCreate, so their fragment reference stops
        // receiving broadcasts.
        super.onDestroy();

        //Release receiver
        unregisterUploadFinishedReceiver();
        unregisterUploadTrackerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded on every resume, so returning from the reply, profile or login
        // screens shows fresh content. Without an adapter it falls back to setUpRecyclerView.
        try {
            if (mAdapter != null) {
                getMessages();
            } else {
                setUpRecyclerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mProgressBar != null) {
            // Hides the progress bar left visible by a share action once the user returns.
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only when the channel uses location, while onStop disconnects whenever a client
        // exists.
        if(mLocationClient != null) {
            if(mChannel != null && mChannel.getLocation()) {
                mLocationClient.connectClient();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mLocationClient != null) {
            mLocationClient.disconnectClient();
        }
    }

    /**
     * Reloads the messages
     */
    public static void callReloadMessages(WSMessageFragment fragment) {
        // Used by pull-to-refresh. It does the same as refreshMessages.
        fragment.getMessages();
    }

    public static void callOnToolBarBackClick(WSMessageFragment fragment, View view) {
        fragment.onToolBarBackClick(view);
    }

    public static void callOnChatButtonClick(WSMessageFragment fragment, View view) {
        fragment.onChatButtonClick(view);
    }

    public static void callOnUserClick(WSMessageFragment fragment, View view) {
        fragment.onUserClick(view);
    }

    /**
     * These static accessors let other classes in this package reach the private fields, as
     * UploadFinishedReceiver does with the toolbar and upload layout.
     */
    public static MessageReplyAdapter getAdapter(WSMessageFragment fragment) {
        return fragment.mAdapter;
    }

    public static GNTToolbar getToolBar(WSMessageFragment fragment) {
        return fragment.mToolBar;
    }

    /**
     * Leaves the full screen image mode
     */
    private void resetFullscreen() {
        // Clears only the flag. The views are restored by the closing branch of handleImage.
        mIsFullscreen = false;
    }


    public static void callResetFullscreen(WSMessageFragment fragment) {
        fragment.resetFullscreen();
    }

    public static View getUploadLayout(WSMessageFragment fragment) {
        return fragment.mUploadLayout;
    }

    /**
     * Reloads the messages
     */
    public static void refreshMessages(WSMessageFragment fragment) {
        fragment.getMessages();
    }

    /**
     * Register upload finished receiver
     */
    public void registerUploadFinishedReceiver() {
        // Both receivers listen for the same action. This one reloads on every such broadcast, and
        // the tracker reacts only to its extras.
        final IntentFilter filter = new IntentFilter("ws_upload_observer");
        try {
            // Needs mActivity to be set. Any failure is printed and leaves the receiver
            // unregistered.
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUploadFinishedReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Register upload tracker receiver
     */
    public void registerUploadTrackerReceiver() {
        final IntentFilter filter = new IntentFilter("ws_upload_observer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUploadTrackerReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UnRegister upload finished receiver
     */
    public void unregisterUploadFinishedReceiver() {
        try {
            // Failures are printed and ignored, so a receiver that failed to register does not
            // break onDestroy.
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadFinishedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UnRegister upload tracker receiver to not initiate the upload notification
     */
    public void unregisterUploadTrackerReceiver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadTrackerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessage(Message message) {
        // A message set before the first load makes createMessageList skip its first-load setup of
        // the toolbar and reply button.
        mMessage = message;
    }

    public void setHasTopMargin(boolean value) {
        mHasTopMargin = value;
    }

    public void setVotingEnabled(boolean value) {
        mIsVotingEnabled = value;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public void setChannelID(String channelID) {
        mChannelID = channelID;
    }

    public void setMessageKey(String messageKey) {
        mMessageKey = messageKey;
    }

    public void setPreventScrollListener(boolean value) {
        mPreventScrollListener = value;
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen always finishes the host activity, using the zoom transition.
        super.onBackPressed();
        if (mActivity != null) {
            mActivity.finish();
            mActivity.overridePendingTransition(AnimationIds.zoom_in, AnimationIds.zoom_out);
        }
    }

    /**
     * A vertical, non-reversed list whose vertical scrolling can be switched off.
     */
    public class MessageLayoutManager extends LinearLayoutManager {

        private boolean mIsScrollEnabled = true;

        public MessageLayoutManager(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        public void setScrollEnabled(boolean flag) {
            this.mIsScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Returns false while disabled, which stops the user from scrolling the list behind
            // the image popup.
            return mIsScrollEnabled && super.canScrollVertically();
        }
    }
}

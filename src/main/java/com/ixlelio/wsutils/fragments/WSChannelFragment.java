/*
 * Displays one channel's messages as a vertical list with pull-to-refresh, first from a channel
 * cached in shared preferences and then from a fetch through WSAPI2.getChannel. Fetch results
 * arrive in mChannelCallBack, which stores and caches the channel and passes its messages to
 * resolveResponse, then createMessageList, then setUpRecyclerView, which switch between the list,
 * the empty text and the loading wheel. Taps on items arrive in mItemClickListener, which
 * dispatches to voting, hiding, deleting, sharing, profile and image-popup handling. When the
 * server confirms a change, the code broadcasts a local "ws_view_observer" intent carrying an
 * action code and a position, and updateList re-saves the cached channel after local list changes.
 * A newInstance factory must set the channel or its id through setters before onCreateView runs,
 * and ChannelLayoutManager lets the image popup freeze list scrolling.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ContentActionListener;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.MessageAdapter;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder4;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.WSChannelMultiPageFragment.ChannelPageCallback;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.popups.ImagePopup;
import com.ixlelio.wsutils.session.WsSession;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.appcompat.app.AlertDialog;

import androidx.collection.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public class WSChannelFragment
        extends WSBaseFragment
{
    
    /**
     * Also the prefix of the shared-preferences key that readChannel and saveChannel use for
     * cached channels.
     */
    private static final String TAG = WSChannelFragment.class.getCanonicalName();
    
    private MessageAdapter mAdapter;
    private Channel mChannel;
    private Target mShareTarget;
    /**
     * Starts as "" rather than null so the isEmpty guards in deleteMessage, hideMessage and
     * showSettingsDialog work before an id is known.
     */
    private String mChannelID = "";
    /**
     * Kept as a field so handleImage can switch scrolling off while an image popup is open.
     */
    private ChannelLayoutManager mLinearLayoutManager;
    private TextView mEmptyView;
    private GNTProgressBar mProgressBar;
    private GNTRecyclerView mRecyclerView;
    private ProgressWheel mLoadingWheel;
    private SwipeRefreshLayout mRefreshLayout;
    
    /**
     * Parent page callback that is told about scope changes, popup state and subscription-required
     * errors; every use checks it for null.
     */
    private ChannelPageCallback mMultiChannelCallback;
    private ImagePopup mMessageImagePopup;
    /**
     * Stays null if onCreate had no context, and notifyViewObserver then sends nothing.
     */
    private LocalBroadcastManager mViewObserver;
    
    private View mView;
    private DefaultSettings mSettings;
    
    private boolean mHasTopMargin;
    private boolean mUserRelated = false;
    
    /**
     * Set when an image popup opens and cleared only in the popup's dismiss callback, so a second
     * reveal is refused while it is set.
     */
    private boolean mIsFullscreen = false;
    /**
     * One-shot flag: getMessages sets it, and setUpRecyclerView clears it after scrolling to the
     * top.
     */
    private boolean mNewMessage = false;
    /**
     * Recomputed from the channel settings each time createMessageList fills the list, and passed
     * on to the message screen.
     */
    private boolean mIsVotingEnabled = true;
    
    
    /**
     * Fragments need a public no-argument constructor so the system can re-create them;
     * configuration happens through the newInstance factories.
     */
    public WSChannelFragment()
    {
    }
    
    
    /**
     * Starts from a full channel object; onCreateView derives mChannelID from it when no id was
     * set.
     */
    public static WSChannelFragment newInstance(Channel channel, boolean hasTopMargin,
                                                ChannelPageCallback channelPageCallback)
    {
        WSChannelFragment f = new WSChannelFragment();
        f.setChannel(channel);
        f.setHasTopMargin(hasTopMargin);
        f.setCallback(channelPageCallback);
        return f;
    }
    
    
    /**
     * Starts from an id only, so the channel comes from the cache in onCreateView or from the
     * network in onResume.
     */
    public static WSChannelFragment newInstance(String strArg, boolean hasTopMargin,
                                                ChannelPageCallback channelPageCallback)
    {
        WSChannelFragment f = new WSChannelFragment();
        f.setChannelID(strArg);
        f.setHasTopMargin(hasTopMargin);
        f.setCallback(channelPageCallback);
        return f;
    }
    
    
    /**
     * Same as the id factory, but also sets the user-related flag, which changes the cache key,
     * the request parameter and the empty-list text.
     */
    public static WSChannelFragment newInstance(String strArg, boolean hasTopMargin, boolean isUserRelated, ChannelPageCallback channelPageCallback)
    {
        WSChannelFragment f = new WSChannelFragment();
        f.setChannelID(strArg);
        f.setHasTopMargin(hasTopMargin);
        f.setUserRelated(isUserRelated);
        f.setCallback(channelPageCallback);
        return f;
    }
    
    
    /**
     * Method to create the recycler view container for the messages.
     *
     * @param messages List of Channel objects to display.
     */
    private void createMessageList(ArrayList<Message> messages)
    {
        // A channel that can be read but not written is still displayed; this only reports its
        // scopes to the parent page so it can adjust.
        if (mChannel != null && !mChannel.getScopes().canWrite() && mMultiChannelCallback != null) {
            mMultiChannelCallback.onScopeChanged(mChannel.getScopes());
        }
        
        // Without a channel or read scope the messages are ignored, the denied text is shown, and
        // the scopes are reported again.
        if (mChannel == null || !mChannel.getScopes().canRead()) {
            mEmptyView.setText(getString(StringResources.scopes_read_denied));
            mEmptyView.setVisibility(View.VISIBLE);
            if (mChannel != null && mMultiChannelCallback != null) {
                mMultiChannelCallback.onScopeChanged(mChannel.getScopes());
            }
            
        }
        else {
            if (messages != null && messages.size() > 0) {
                mRefreshLayout.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                
                // The setting is an integer, and only the value 1 turns voting on; every message
                // receives the same flag.
                mIsVotingEnabled = (mChannel.getSettings().getGeneral().isVotingEnabled() == 1);
                
                // Removes SYS messages whose key MessageViewHolder2.hasSys reports for this
                // context. Using iterator.remove avoids the ConcurrentModificationException that
                // removing through the list inside a for-each loop would throw.
                Iterator<Message> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    Message message = iterator.next();
                    message.setVotingEnabled(mIsVotingEnabled);
                    
                    if (message.getType().equals("SYS")) {
                        if (MessageViewHolder2.hasSys(getContext(), message.getMessageKey())) {
                            iterator.remove();
                            continue;
                        }
                    }
                }
                
                // Replaces the adapter contents wholesale rather than merging, so the displayed
                // list always equals the filtered input.
                mAdapter.clear();
                mAdapter.addAll(messages);
                mAdapter.notifyDataSetChanged();
                
                // Empties the pool so that view holders bound for the previous list are not handed
                // back for the new one.
                mRecyclerView.getRecycledViewPool()
                             .clear();
                
                // Removes the first item decoration once for each SYS message left in the list;
                // for example, two remaining SYS messages cause two calls. An exception such as
                // running out of decorations is printed and ignored.
                try {
                    for (Message temp : messages) {
                        if (temp.getType().equals("SYS")) {
                            mRecyclerView.removeItemDecorationAt(0);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                
                // The early return keeps the shared tail below from clearing the adapter that was
                // just filled.
                setUpRecyclerView();
                return;
            }
            else {
                // User-related lists get the polite "none of mine" text, all others the plain "no
                // messages" text.
                mEmptyView.setText(!mUserRelated ? getString(StringResources.no_messages) : AppUtils.getPoliteText(getContext(), StringResources.polite_no_messages_of_mine, StringResources.no_messages_of_mine));
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
        
        // Tail shared by the denied and empty cases: the spinners stop and any earlier adapter
        // contents are dropped.
        mRefreshLayout.setVisibility(View.VISIBLE);
        mLoadingWheel.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
        
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }
    
    
    /**
     * Method to remove messages from server.
     *
     * @param message message to be deleted.
     * @param pos position of message on adapter.
     */
    private void deleteMessage(final Message message, final int pos)
    {
        // Without a message or a channel id this silently does nothing.
        if (message != null && !mChannelID.isEmpty()) {
            message.delete(getContext(), mChannelID, new VolleyCallback()
            {
                @Override
                public void onSuccess(Object result)
                {
                    // The overload casts the generic result to String, so a result of any other
                    // type throws ClassCastException here.
                    onSuccess((String) result);
                }
                
                
                public void onSuccess(String result)
                {
                    if (result != null) {
                        Logger.i(result);
                        // Success is detected by the substring "OK". The local list is not changed
                        // here; the broadcast with code 7 leaves that to its receivers.
                        if (result.contains("OK")) {
                            notifyViewObserver(7, pos);
                        }
                    }
                }
                
                
                @Override
                public void onError(VolleyError error)
                {
                    // A 404 in handleErrors removes the item locally, so a message already gone
                    // from the server disappears from the list too.
                    handleErrors(error, pos);
                }
            });
        }
    }
    
    
    /**
     * Disables the tapped item for two seconds so a quick second tap cannot open the message
     * screen twice.
     */
    private void handleClickEvent(int position)
    {
        if (mRecyclerView != null) {
            View view = mRecyclerView.getLayoutManager()
                                     .findViewByPosition(position);
            // The item view's tag is expected to hold its view holder, and only the two holder
            // types below are locked.
            final Object tag = view.getTag();
            
            if (tag instanceof MessageViewHolder4) {
                ((MessageViewHolder4) tag).itemView.setClickable(false);
            }
            else if (tag instanceof MessageViewHolder) {
                ((MessageViewHolder) tag).itemView.setClickable(false);
            }
            
            // The Handler binds to the looper of the calling thread, which is the UI thread for
            // click callbacks; after 2000 ms the same holder is made clickable again.
            new Handler().postDelayed(() -> {
                RecyclerView.ViewHolder viewHolder;
                
                if (tag instanceof MessageViewHolder4) {
                    viewHolder = (MessageViewHolder4) tag;
                }
                else if (tag instanceof MessageViewHolder) {
                    viewHolder = (MessageViewHolder) tag;
                }
                else {
                    // Other tag types were never disabled above, so there is nothing to restore.
                    return;
                }
                viewHolder.itemView.setClickable(true);
            }, 2000);
        }
    }
    
    
    /**
     * Method to handle VolleyErrors.
     *
     * @param error VolleyError response.
     * @param position position of the occurred error.
     */
    private void handleErrors(VolleyError error, int position)
    {
        // Errors without a network response, such as timeouts, are ignored completely.
        if (error != null && error.networkResponse != null) {
            Logger.e(TAG, error);
            try {
                // A 404 means the message no longer exists on the server, so it is removed locally
                // and the cached channel is re-saved through updateList.
                if (error.networkResponse.statusCode == 404) {
                    if (mAdapter != null) {
                        mAdapter.remove(position);
                        mAdapter.notifyDataSetChanged();
                        updateList();
                    }
                }
                // Java guarantees UTF-8 support, so the catch below cannot fire for this call.
                Logger.e(TAG, new String(error.networkResponse.data, "UTF-8"));
            }
            catch (UnsupportedEncodingException ignored) {
            }
        }
    }
    
    
    /**
     * Method to handle pop up animation for pictures.
     *
     * @param msg message object to get the image from.
     * @param isReveal true for reveal, false for conceal.
     */
    private void handleImage(Message msg, boolean isReveal)
    {
        if (msg != null) {
            // A reveal is acted on only when no popup is open. Every other call, including a
            // reveal while fullscreen, takes the conceal branch.
            if (isReveal && !mIsFullscreen) {
                mMessageImagePopup = null;
                // Any earlier popup reference is replaced by a new popup for this message's media
                // and aspect ratio.
                mMessageImagePopup = ImagePopup.newInstance(mActivity, mView, msg.getMedia(), msg.getMediaRatio());
                mMessageImagePopup.createPopUpWindow();
                
                // Pull-to-refresh and list scrolling are switched off so gestures over the popup
                // do not move or reload the list behind it.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnabled(false);
                    mRefreshLayout.setRefreshing(false);
                }
                
                if (mLinearLayoutManager != null) {
                    mLinearLayoutManager.setScrollEnabled(false);
                }
                
                if (mMultiChannelCallback != null) {
                    mMultiChannelCallback.onChange(isReveal);
                }
                mIsFullscreen = true;
            }
            else {
                // Restores the themed status bar colour after the fullscreen image.
                ThemeColorUtils.colorizeStatusBar(mActivity);
                if (mMessageImagePopup != null) {
                    // mIsFullscreen is cleared only when the dismiss animation reports completion,
                    // so until then a reveal is treated as another conceal.
                    mMessageImagePopup.dismissDialog(() -> mIsFullscreen = false);
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnabled(true);
                }
                
                if (mLinearLayoutManager != null) {
                    mLinearLayoutManager.setScrollEnabled(true);
                }
                
                if (mMultiChannelCallback != null) {
                    mMultiChannelCallback.onChange(isReveal);
                }
                
            }
        }
    }
    
    
    /**
     * Method to hide messages.
     *
     * @param message message to be hidden.
     * @param pos position of the message on the recycler view.
     */
    private void hideMessage(Message message, final int pos)
    {
        // Same guards and flow as deleteMessage, except that errors are only logged and the list
        // is left unchanged.
        if (message != null && !mChannelID.isEmpty()) {
            message.hide(getContext(), mChannelID, new VolleyCallback()
            {
                @Override
                public void onSuccess(Object result)
                {
                    onSuccess((String) result);
                }
                
                
                public void onSuccess(String result)
                {
                    if (result != null) {
                        Logger.i(result);
                        if (result.contains("OK")) {
                            // Hiding is confirmed to observers with code 8 and the item's
                            // position.
                            notifyViewObserver(8, pos);
                        }
                    }
                }
                
                
                @Override
                public void onError(VolleyError error)
                {
                    if (error != null) {
                        Logger.e(error.toString());
                    }
                }
            });
        }
    }
    
    
    /**
     * Method to flag messages.
     *
     * @param msg message to be flagged.
     */
    private void notifyMessage(Message msg)
    {
        if (msg != null) {
            // The flag request receives an empty string as its second argument, and no result is
            // handled here.
            msg.flagMessage(getContext(), "");
        }
    }
    
    
    /**
     * Notify observers that a view has been altered.
     *
     * @param action action to send.
     * @param position of the view.
     */
    private void notifyViewObserver(int action, int position)
    {
        // A LocalBroadcastManager broadcast stays within the app process. Receivers match the
        // "ws_view_observer" action and read the "action" and "pos" extras.
        if (mViewObserver != null) {
            Intent intent = new Intent("ws_view_observer");
            intent.putExtra("action", action);
            intent.putExtra("pos", position);
            mViewObserver.sendBroadcast(intent);
        }
    }
    
    
    private void openLinkInFacebookApp(Content content)
    {
        
        try {
            if (getContext() != null) {
                // getApplicationInfo throws NameNotFoundException when the package is not
                // installed, and the catch below then falls back to the in-app HTML view.
                ApplicationInfo info = getContext().getPackageManager()
                                                   .getApplicationInfo("com.facebook.katana", 0);
                Uri uri = Uri.parse(content.getContent());
                
                // An installed but disabled app keeps the plain URI, which the system resolves
                // with whatever handles it, such as a browser.
                if (info.enabled) {
                    // The content URL is appended unencoded as the href query value of the app's
                    // deep link.
                    uri = Uri.parse("fb://facewebmodal/f?href=" + content.getContent());
                }
                
                Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(facebookAppIntent);
            }
            else {
                // Without a context the package manager is unreachable, so the HTML view is used
                // directly.
                WSFragmentActivity.launchHTMLContent(mActivity, content);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            WSFragmentActivity.launchHTMLContent(mActivity, content);
        }
        
    }
    
    
    private Channel readChannel()
    {
        Channel channel = null;
        // Key is TAG plus id plus the boolean as text; for id "abc" and not user-related it ends
        // with "abcfalse". Presence is checked first, so the "" default below is never parsed.
        if (mPrefs != null && (mPrefs.getString(TAG + mChannelID + mUserRelated, null)) != null) {
            Gson gson = new Gson();
            channel = gson.fromJson(mPrefs.getString(TAG + mChannelID + mUserRelated, ""), Channel.class);
        }
        
        return channel;
    }
    
    
    /**
     * Method to remove system messages. It removes the message at the given position.
     *
     * @param position position of the message.
     */
    private void removeSys(final int position)
    {
        // Any failure from remove, not only a bad index, is printed and swallowed.
        try {
            remove(position);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Resolve the response from the volley request.
     *
     * @param objects List of Channel objects
     */
    private void resolveResponse(ArrayList<Message> objects)
    {
        // A null list leaves the adapter as it is and only refreshes visibility; the 403 error
        // path relies on this.
        if (objects != null) {
            createMessageList(objects);
            mLoadingWheel.setVisibility(View.GONE);
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        }
        else {
            setUpRecyclerView();
        }
    }
    
    
    /**
     * Static, so the cache can be written without a fragment instance. The key uses
     * channel.getId(), channel must be non-null, and apply() writes asynchronously.
     */
    public static void saveChannel(Context context, Channel channel, boolean isUserRelated)
    {
        
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
               .putString(TAG + channel.getId() + isUserRelated, new Gson().toJson(channel))
               .apply();
        }
    }
    
    
    /**
     * Method to set up the adapter. It shows the list if the adapter has items.
     * Otherwise it shows information message.
     */
    private void setUpRecyclerView()
    {
        try {
            // Uses views created in onCreateView; any exception from missing views is caught and
            // reported as a generic error toast.
            if (mAdapter.getItemCount() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // Only the first display after a getMessages(true) call scrolls to the top; the
                // flag is cleared before scrolling.
                if (mNewMessage) {
                    try {
                        mNewMessage = false;
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            else { // Show mEmptyView if mAdapter is empty.
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
            
            mLoadingWheel.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mActivity, StringResources.default_error_message);
        }
        
    }
    
    
    /**
     * Method to show settings dialog At the item where it was tapped.
     *
     * @param message message object used to create the settings dialog.
     */
    private void showSettingsDialog(final Message message, final int pos)
    {
        // The dialog is built only when there is a message and a channel id; otherwise the tap
        // does nothing.
        if (message != null && !mChannelID.isEmpty()) {
            ContentActionListener contentActionListener = new ContentActionListener()
            {
                
                @Override
                public void onHide(AlertDialog subMenu)
                {
                    // Hiding needs an active session, and without one the login screen opens
                    // instead. The submenu is dismissed either way.
                    if (WsSession.getInstance()
                                 .isSessionActive()) {
                        hideMessage(message, pos);
                    }
                    else {
                        WSLoginActivity.launch(mActivity);
                    }
                    subMenu.dismiss();
                }
                
                
                @Override
                public void onFlag(AlertDialog subMenu)
                {
                    notifyMessage(message);
                    subMenu.dismiss();
                }
                
                
                @Override
                public void onShare(AlertDialog subMenu)
                {
                    // Only PIC and TXT messages can be shared; other types just dismiss the menu
                    // after showing the progress bar.
                    switch (message.getType()) {
                        default:
                            break;
                        case "PIC":
                            if (!message.getMedia()
                                        .isEmpty()) {
                                // Picasso keeps only a weak reference to a Target, so assigning it
                                // to mShareTarget keeps it alive until the bitmap arrives. Load
                                // failures are ignored silently.
                                Picasso.get()
                                       .load(message.getMedia())
                                       .into(mShareTarget = new Target()
                                       {
                                           @Override
                                           public void onBitmapFailed(Exception e, Drawable errorDrawable)
                                           {
                                           }
                                           
                                           
                                           @Override
                                           public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                                           {
                                               ShareUtils.shareBitmapOnSystem(mActivity, bitmap, "photo");
                                           }
                                           
                                           
                                           @Override
                                           public void onPrepareLoad(Drawable placeHolderDrawable)
                                           {
                                           }
                                       });
                            }
                            break;
                        case "TXT":
                            if (!message.getMessage()
                                        .isEmpty()) {
                                ShareUtils.shareText(mActivity, message.getMessage());
                            }
                            break;
                    }
                    // The progress bar shown here is hidden again in onResume when the user
                    // returns from the share chooser.
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    subMenu.dismiss();
                }
                
                
                @Override
                public void onDelete(AlertDialog subMenu)
                {
                    if (WsSession.getInstance()
                                 .isSessionActive()) {
                        deleteMessage(message, pos);
                    }
                    else {
                        // Without a session the message key is recorded on the channel before the
                        // login screen opens.
                        mChannel.setCurrentMessageKey(message.getMessageKey());
                        WSLoginActivity.launch(mActivity);
                    }
                    subMenu.dismiss();
                    
                }
            };
            
            // Dialog options depend on ownership and on the message's delete scope, which fills
            // both scope arguments.
            DialogUtils.createMessageDialog(mActivity, message.isOwned(), message.getScopes()
                                                                                 .canDelete(), message.getScopes()
                                                                                                      .canDelete(), contentActionListener)
                       .show();
        }
    }
    
    
    /**
     * Helper method to update the saved channel.
     */
    private void updateList()
    {
        // Rebuilds the channel's object list from the adapter, skipping items that are not
        // Message, and re-saves it so the cache mirrors removals and local vote changes.
        if (mChannel != null && mAdapter != null) {
            ArrayList<Message> update = new ArrayList<>();
            for (int i = 0; i < mAdapter.getAll()
                                        .size(); i++) {
                if (mAdapter.get(i) instanceof Message) {
                    update.add((Message) mAdapter.get(i));
                }
            }
            mChannel.setObjects(update);
            saveChannel(getContext(), mChannel, mUserRelated);
        }
    }
    
    
    /**
     * Method to down Vote a message.
     *
     * @param msg message to be down voted.
     * @param position position of message for the adapter.
     */
    private void voteDown(final Message msg, final int position)
    {
        // The vote is applied locally before the request; a bad position is printed and the
        // request is still sent.
        try {
            ((Message) mAdapter.get(position)).voteDown();
            ((Message) mAdapter.get(position)).setVote(-1);
            mAdapter.notifyItemChanged(position);
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Errors are only printed, so the optimistic local vote remains even if the server rejects
        // it.
        msg.voteDown(getContext(), new InteractionCallback()
        {
            @Override
            public void onError(Throwable error)
            {
                if (error != null) {
                    error.printStackTrace();
                }
            }
            
            
            @Override
            public void onSuccess(Interaction interaction)
            {
                // Observers hear of the down vote with code 6 only after the server accepts it.
                notifyViewObserver(6, position);
            }
        });
    }
    
    
    /**
     * Method to up vote a message.
     *
     * @param msg message to be up voted.
     * @param position position of message for the adapter.
     */
    private void voteUp(final Message msg, final int position)
    {
        // Same optimistic pattern as voteDown, with a vote of 1.
        try {
            ((Message) mAdapter.get(position)).voteUp();
            ((Message) mAdapter.get(position)).setVote(1);
            mAdapter.notifyItemChanged(position);
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        
        msg.voteUp(getContext(), new InteractionCallback()
        {
            @Override
            public void onError(Throwable error)
            {
                if (error != null) {
                    error.printStackTrace();
                }
            }
            
            
            @Override
            public void onSuccess(Interaction interaction)
            {
                // Server-confirmed up votes are broadcast with code 5, which updateAdapter
                // mirrors.
                notifyViewObserver(5, position);
            }
        });
    }
    
    // region Response interface callbacks
    private VolleyCallback mChannelCallBack = new VolleyCallback()
    {
        // Responses can arrive after the fragment is detached; isAdded prevents touching views and
        // resources then.
        public void onSuccess(Channel result)
        {
            if (isAdded()) {
                if (result != null) {
                    mChannel = null;
                    mChannel = result;
                    // The fresh channel is cached before display, so the next onCreateView can
                    // show it immediately.
                    saveChannel(getContext(), mChannel, mUserRelated);
                    resolveResponse(result.getObjects());
                }
                else {
                    // A null channel only stops both spinners and lets the recycler view manage
                    // the empty view.
                    mRecyclerView.setEmptyView(mEmptyView);
                    // Hide progress wheel if loading for the first time.
                    mLoadingWheel.setVisibility(View.GONE);
                    // Hide refresh layout if loading for refreshes.
                    mRefreshLayout.setRefreshing(false);
                }
                
            }
        }
        
        @Override
        public void onSuccess(Object result)
        {
            // Volley delivers the generic Object form; the cast routes it to the typed overload
            // above.
            onSuccess((Channel) result);
        }
        
        
        @Override
        public void onError(VolleyError error)
        {
            if (isAdded()) {
                // Clearing the channel makes the next onResume fetch again instead of re-showing
                // stale data.
                mChannel = null;
                if (mAdapter != null) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    mEmptyView.setText(getString(StringResources.scopes_read_denied));
                }
                
                // Errors with no network response only reset the data above; visibility is not
                // refreshed in that case.
                if (error != null && error.networkResponse != null) {
                    try {
                        NetworkResponse networkResponse = error.networkResponse;
                        int code = networkResponse.statusCode;
                        
                        String responseBody = new String(networkResponse.data, "UTF-8");
                        Logger.e(responseBody);
                        if (!responseBody.isEmpty() && getContext() != null) {
                            switch (code) {
                                default:
                                    break;
                                case 401:
                                    Logger.e(TAG, "Not authorized");
                                    break;
                                
                                case 403:
                                    // A 403 whose body contains "SUBSCRIPTION REQUIRED" is
                                    // reported to the parent page; every 403 then refreshes
                                    // visibility with the current, now empty, adapter.
                                    if (responseBody.contains("SUBSCRIPTION REQUIRED") && mMultiChannelCallback != null) {
                                        mMultiChannelCallback.onSubscriptionRequired();
                                    }
                                    resolveResponse(null);
                                    break;
                            }
                        }
                    }
                    catch (UnsupportedEncodingException ignored) {
                    }
                    // With the adapter cleared above, this shows the empty view with the denied
                    // text.
                    setUpRecyclerView();
                }
                
            }
        }
    };
    
    // region RecyclerView CallBacks
    private AdapterClickListener mItemClickListener = new AdapterClickListener()
    {
        /***
         * Method to handle action clicks on the items view.
         *
         * @param view             the item view for the particular message
         * @param action           action to perform.
         * @param viewHolderPosition position of the item view on the adapter.
         */
        @Override
        public void onActionClick(final View view, int action, int viewHolderPosition)
        {
            if (isAdded()) {
                // The item is cast to Message before dispatch, so every clickable adapter item is
                // expected to be one.
                Message msg = (Message) mAdapter.get(viewHolderPosition);
                
                switch (action) {
                    case 2:
                        showSettingsDialog(msg, viewHolderPosition);
                        break;
                    
                    case 7:
                        removeSys(viewHolderPosition);
                        break;
                    
                    case 3:
                        WSFragmentActivity.launchChatProfile(mActivity, msg);
                        break;
                    
                    // These four codes all hand the message to its own resolveType with the
                    // activity and root view.
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        msg.resolveType(mActivity, mView);
                        break;
                    
                    case 5:
                        handleImage(msg, true);
                        break;
                    
                    case 6:
                        handleImage(msg, false);
                        break;
                    
                    // Any code not listed above lands here. With a session, only 0 and 1 act;
                    // without one, the message key is stored and the login screen opens.
                    default:
                        if (WsSession.getInstance()
                                     .isSessionActive()) {
                            switch (action) {
                                case 0:
                                    voteUp(msg, viewHolderPosition);
                                    break;
                                
                                case 1:
                                    voteDown(msg, viewHolderPosition);
                                    break;
                            }
                        }
                        else {
                            mChannel.setCurrentMessageKey(msg.getMessageKey());
                            WSLoginActivity.launch(mActivity);
                        }
                        break;
                }
            }
        }
        
        
        /**
         * Method to handle touch events on the items view. It launches the message screen for TXT, SYS and PIC messages.
         *
         * @param view             the item view for the particular message
         * @param viewHolderPosition position of the item view on the adapter.
         */
        @Override
        public void onItemClick(View view, int viewHolderPosition)
        {
            if (isAdded() && mAdapter != null) {
                try {
                    Message msg = (Message) mAdapter.get(viewHolderPosition);
                    
                    // The item is locked against repeat taps before the message screen opens.
                    handleClickEvent(viewHolderPosition);
                    
                    // Only TXT, SYS and PIC messages open a detail screen, which receives the
                    // whole channel and the current voting flag.
                    switch (msg.getType()) {
                        default:
                            break;
                        case "TXT":
                        case "SYS":
                        case "PIC":
                            WSFragmentActivity.launchMessage(mActivity, mChannel, msg.getMessageKey(), mIsVotingEnabled);
                            break;
                    }
                }
                catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    // endregion
    // endregion
    
    
    @SuppressWarnings("unused")
    public void checkAdapterSize()
    {
        // Picks the empty-list text by read permission and registers the empty view, leaving the
        // recycler view to decide when to show it.
        if (isAdded()) {
            if (mChannel == null || !mChannel.getScopes().canRead()) {
                if (mEmptyView != null) {
                    mEmptyView.setText(getString(StringResources.scopes_read_denied));
                }
            }
            else {
                if (mEmptyView != null) {
                    mEmptyView.setText(!mUserRelated ? getString(StringResources.no_messages) : AppUtils.getPoliteText(getContext(), StringResources.polite_no_messages_of_mine, StringResources.no_messages_of_mine));
                }
            }
            
            if (mRecyclerView != null) {
                mRecyclerView.setEmptyView(mEmptyView);
            }
        }
    }
    
    
    public void clearAdapter()
    {
        if (isAdded()) {
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
            
            // Only user-related lists switch to the denied text and force the empty view visible
            // after clearing.
            if (mUserRelated && mEmptyView != null) {
                mEmptyView.setText(getString(StringResources.scopes_read_denied));
                
                if (mRecyclerView != null) {
                    mRecyclerView.setEmptyView(mEmptyView);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    
    public int getCurrentUserPosition()
    {
        // Returns the first visible index, or 0 when there is no view or layout manager;
        // RecyclerView returns NO_POSITION (-1) for an empty list. The cast holds because
        // ChannelLayoutManager extends LinearLayoutManager.
        return (mRecyclerView != null) ? (mRecyclerView.getLayoutManager() != null ? ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0) : 0;
    }
    
    
    /**
     * Method to fetch the Channel related to the passed id.
     */
    public void getMessages(boolean fromPaginator)
    {
        // Stored before the request so the display that follows the response scrolls to the top
        // once when it came from the paginator.
        mNewMessage = fromPaginator;
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            // Sends includemessages=true and userrelated=1 or 0; the result returns through
            // mChannelCallBack.
            params.put("includemessages", "true");
            params.put("userrelated", mUserRelated ? "1" : "0");
            WSAPI2.getChannel(getContext(), mChannelID, params, mChannelCallBack, mUserRelated);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public boolean hasTopMargin()
    {
        return mHasTopMargin;
    }
    
    
    @Override
    public void onBackPressed()
    {
        // Finishes the whole host activity rather than only popping this fragment.
        if (mActivity != null) {
            mActivity.finish();
        }
        super.onBackPressed();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        
        if (getContext() != null) {
            mViewObserver = LocalBroadcastManager.getInstance(getContext());
        }
    }
    
    
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_channel, container, false);
        
        try {
            
            // Needs either an id or a channel; an id given to a factory takes precedence over the
            // channel's own.
            if (mChannelID == null || mChannelID.isEmpty()) {
                mChannelID = mChannel.getChannel();
            }
            mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
            mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mProgressBar = mView.findViewById(WsUtilsViewIds.progress_bar);
            mProgressBar.setIndeterminate(true);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            
            if (mUserRelated) {
                mEmptyView.setText(AppUtils.getPoliteText(getContext(), StringResources.polite_no_messages_of_mine, StringResources.no_messages_of_mine));
            }
            
            mAdapter = new MessageAdapter(mActivity, mHasTopMargin);
            // Stable ids let RecyclerView match items by id across notifyDataSetChanged.
            mAdapter.setHasStableIds(true);
            
            mAdapter.setOnItemClickListener(mItemClickListener);
            
            try {
                // A cached channel is shown before any network fetch, which onResume starts only
                // when no channel exists.
                if (mChannel == null) {
                    mChannel = readChannel();
                }
                
                if (mChannel != null) {
                    resolveResponse(mChannel.getObjects());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            
            // The layout manager and adapter are attached after the cached list is resolved, and
            // the whole setup shares one catch.
            mLinearLayoutManager = new ChannelLayoutManager(getContext());
            
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            
            // Pull-to-refresh always fetches without the paginator scroll-to-top.
            mRefreshLayout.setOnRefreshListener(() -> getMessages(false));
            
            // With a top margin, the refresh spinner and the empty text are pushed below it by the
            // same amount.
            if (mSettings != null && mHasTopMargin) {
                mRefreshLayout.setProgressViewEndTarget(false, mSettings.getTopMargin(mActivity));
                mEmptyView.setPadding(20, mSettings.getTopMargin(mActivity), 0, 0);
            }
            
            mRecyclerView.addDefaultLargeItemDecoration();
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return mView;
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // A missing channel triggers a fetch; otherwise the existing adapter is re-displayed
        // without a network call.
        if (mChannel == null) {
            getMessages(false);
        }
        else {
            setUpRecyclerView();
        }
        
        // Hides the progress bar that the share action left visible.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    
    @Override
    public void refresh()
    {
        super.refresh();
        getMessages(false);
    }
    
    
    public void remove(int position)
    {
        if (isAdded() && mAdapter != null) {
            try {
                mAdapter.remove(position);
                // Notifies a change at the removed index rather than a removal, then re-saves the
                // cache.
                mAdapter.notifyItemChanged(position);
                
                updateList();
                
                // Once the last item is gone, the empty text is chosen and the recycler view is
                // given the empty view.
                if (mAdapter.getAll().size() == 0) {
                    mEmptyView.setText(!mUserRelated ? getString(StringResources.no_messages) : AppUtils.getPoliteText(getContext(), StringResources.polite_no_messages_of_mine, StringResources.no_messages_of_mine));
                    mRecyclerView.setEmptyView(mEmptyView);
                }
            }
            catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
            
        }
    }
    
    
    @Override
    public void scrollToTop()
    {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
    
    
    public void setCallback(ChannelPageCallback multiChannelCallback)
    {
        mMultiChannelCallback = multiChannelCallback;
    }
    
    
    public void setChannel(Channel channel)
    {
        mChannel = channel;
    }
    
    
    public void setChannelID(String channelID)
    {
        mChannelID = channelID;
    }
    
    
    public void setHasTopMargin(boolean hasTopMargin)
    {
        mHasTopMargin = hasTopMargin;
    }
    
    
    public void setUserRelated(boolean mUserRelated)
    {
        this.mUserRelated = mUserRelated;
    }
    
    
    @SuppressWarnings("unused")
    public void updateAdapter(int action, int position)
    {
        // Only user-related lists mirror votes from elsewhere; codes 5 and 6 match those broadcast
        // by voteUp and voteDown.
        if (mAdapter != null && mUserRelated) {
            
            switch (action) {
                case 5:
                    try {
                        ((Message) mAdapter.get(position)).voteUp();
                        ((Message) mAdapter.get(position)).setVote(1);
                    }
                    catch (IndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                    break;
                
                case 6:
                    try {
                        ((Message) mAdapter.get(position)).voteDown();
                        ((Message) mAdapter.get(position)).setVote(-1);
                    }
                    catch (IndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
            // Runs for every code, including ones the switch ignores, so the item is rebound and
            // the cache re-saved anyway.
            mAdapter.notifyItemChanged(position);
            updateList();
        }
    }
    
    
    /**
     * Inner class whose only addition is a switch that blocks vertical scrolling while an image
     * popup is open.
     */
    public class ChannelLayoutManager
            extends LinearLayoutManager
    {
        
        private boolean mIsScrollEnabled = true;
        
        
        public ChannelLayoutManager(Context context)
        {
            // The list is always vertical and not reversed.
            super(context, VERTICAL, false);
        }
        
        
        @Override
        public boolean canScrollVertically()
        {
            // Scrolling needs both the flag and the base class's own vertical check.
            return mIsScrollEnabled && super.canScrollVertically();
        }
        
        
        public void setScrollEnabled(boolean flag)
        {
            this.mIsScrollEnabled = flag;
        }
        
    }
    
}

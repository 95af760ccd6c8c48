/*
 * Represents one message or reply together with the user actions on it. It carries server fields
 * such as key, app id, channel type, status, score, vote, author and scopes, and its getters
 * report a null String as "" and a null scopes as a fresh Scopes. Voting goes straight to WsApi
 * and reports through an InteractionCallback. Delete, hide and flag first show a confirmation
 * dialog and send their request only from its positive button. setStatusView draws the status
 * field into a given layout.
 */
package com.ixlelio.wsutils.objects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.app.AlertDialog;

import androidx.collection.ArrayMap;

public class Reply {

    private static final String TAG = Reply.class.getCanonicalName();

    /**
     * Constants for vote states; setVote accepts any int.
     */
    public static final int DOWNVOTED = -1;
    public static final int NOTVOTED = 0;
    public static final int UPVOTED = 1;

    /**
     * Constants for type; setType stores any string.
     */
    public static final String TYPE_PIC = "PIC";
    public static final String TYPE_TXT = "TXT";

    /**
     * Starts null; getScopes then returns an unstored Scopes with every permission false.
     */
    private Scopes scopes;

    private String id;
    private String app_id;
    private int status;

    private String parentid;
    private String message;
    private String media;
    private double mediaratio;
    private String type;
    private String channel_type;
    private boolean isprivate;
    private int replies;
    private int score;
    private String language;
    private String color;
    private String messagekey;
    private String created;
    private String TTL;
    private String distance;
    private int vote;
    private long user_id_from;
    private String user_from_screenname;

    private int anonuid;

    private boolean owned;

    /**
     * Starts true, so voting is allowed until setVotingEnabled(false) is called; scopes has no
     * effect on it here.
     */
    private boolean votingenabled;
    private String userrank;

    /**
     * Sets every String to "" and every number to 0, except mediaratio (1.0) and votingenabled
     * (true). A Reply built without server data therefore reads as empty rather than null.
     */
    public Reply () {
        id = "";

        app_id = "";
        status = 0;

        parentid = "";

        message = "";
        media = "";
        mediaratio = 1.0d;

        type = "";
        channel_type = "";

        isprivate = false;

        replies = 0;
        score = 0;
        language = "";
        color = "";
        messagekey = "";
        created = "";
        TTL = "";
        distance = "";
        vote = 0;
        user_id_from = 0;
        user_from_screenname = "";

        anonuid = 0;

        owned = false;
        scopes = null;

        votingenabled = true;
        userrank = "";
    }



    /**
     * Local-only counterparts of the network voteDown and voteUp: they change score by one and
     * nothing else, leaving vote untouched and sending no request. Nothing bounds score, so
     * repeated calls keep counting.
     */
    public void voteDown () {
        score--;
    }

    public void voteUp () {
        score++;
    }

    /**
     * Sends a down-vote for messagekey to WsApi, passing the key both as the "object_id" param and
     * as a separate argument. Neither score nor vote changes here; callers that want the count
     * updated must also call voteDown(). callback gets onSuccess only when the response's error
     * string is empty.
     */
    public void voteDown (final Context context, final InteractionCallback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("object_id", messagekey);
        WsApi.voteDown(context, params, messagekey, new ThrowableCallback<Interaction>() {
            @Override
            public void onSuccess (Interaction response) {
                // Assumes a non-null response with a non-null getError(). A non-empty error
                // becomes onError with a bare Throwable that has no message, so the server's error
                // text never reaches the callback.
                if (response.getError().isEmpty()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError (Throwable error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Mirror of the network voteDown that calls WsApi.voteUp, with the same params, the same
     * success test and the same untouched local score.
     */
    public void voteUp (final Context context, final InteractionCallback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("object_id", messagekey);
        WsApi.voteUp(context, params, messagekey, new ThrowableCallback<Interaction>() {
            @Override
            public void onSuccess (Interaction response) {
                if (response.getError().isEmpty()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError (Throwable error) {
                callback.onError(error);
            }
        });
    }



    /**
     * These static accessors read the raw fields, so unlike getAppID and getMessageKey they can
     * return null; the dialog listeners below call them through Reply.this.
     */
    public static String appIdOf (Reply r) {
        return r.app_id;
    }

    public static String messageKeyOf (Reply r) {
        return r.messagekey;
    }

    /**
     * Asks for confirmation, then deletes through WSAPI2.deleteMessage with app_id, channel and
     * messagekey. context must be an Activity, or the cast throws ClassCastException. A null
     * context does nothing, and callback is never invoked. Choosing no only dismisses the dialog
     * and also leaves callback uncalled.
     */
    public void delete (final Context context, final String channel, final VolleyCallback callback) {
        if (context != null) {
            DialogUtils.createDeleteDialog((Activity) context,
                    context.getString(StringResources.yes),
                    context.getString(StringResources.no),
                    context.getString(StringResources.delete_message_title),
                    AppUtils.getPoliteText(context, StringResources.polite_delete_message_text, StringResources.delete_message_text),
                    new ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(AlertDialog dialog) {
                            // The dialog is dismissed before the request starts, so it closes at
                            // once whatever the network outcome.
                            dialog.dismiss();
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("app_id", Reply.appIdOf(Reply.this));
                            params.put("channel", channel);
                            params.put("messagekey", Reply.messageKeyOf(Reply.this));
                            WSAPI2.deleteMessage(context, params, callback);
                        }

                        @Override
                        public void onNegativeClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Shows a confirmation dialog and, on yes, sends reason for messagekey through
     * WsApi.flagMessage; the result appears only as a toast, with no callback to the caller. The
     * Activity cast and the null-context rule are the same as in delete.
     */
    public void flagReply (final Context context, final String reason) {
        if (context != null) {
            Dialog dialog =
            DialogUtils.createYesNoDialogWithInput((Activity) context,
                    context.getString(StringResources.yes),
                    context.getString(StringResources.cancel),
                    context.getString(StringResources.flag_message),
                    context.getString(StringResources.notify_message),
                    new ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(AlertDialog dialog) {
                            dialog.dismiss();

                            WsApi.flagMessage(context, messagekey, reason, new ThrowableCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    // Starts as the error text, so a null response shows the
                                    // failure toast.
                                    int message = StringResources.flag_send_error;

                                    if (response != null) {
                                        Logger.debug(response);
                                        // Any response containing the substring "error" counts as
                                        // a failure: a body such as {"error":"x"} gives
                                        // flag_send_error, and any other non-null text gives
                                        // flag_send_ok.
                                        if (response.contains("error")) {
                                            message = StringResources.flag_send_error;
                                        } else {
                                            message = StringResources.flag_send_ok;
                                        }
                                    }

                                    ToastUtils.showToast(context, context.getString(message), Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    ToastUtils.showToast(context, context.getString(StringResources.flag_send_error), Toast.LENGTH_SHORT);
                                }
                            });
                        }

                        @Override
                        public void onNegativeClick (AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });

            // Unlike delete and hide, this checks for a null dialog before showing it.
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public int getAnonUID () {
        return anonuid;
    }

    public String getAppID () {
        return app_id == null ? "" : app_id;
    }

    public String getChannelType () {
        return channel_type == null ? "" : channel_type;
    }

    public String getColor () {
        return color == null ? "" : color;
    }

    public String getCreated () {
        return created == null ? "" : created;
    }

    public String getDistance () {
        return distance == null ? "" : distance;
    }

    public String getId () {
        return id == null ? "" : id;
    }

    public String getLanguage () {
        return language == null ? "" : language;
    }

    public String getMedia () {
        return media == null ? "" : media;
    }

    public double getMediaRatio () {
        return mediaratio;
    }

    public String getMessage () {
        return message == null ? "" : message;
    }

    public String getMessageKey () {
        return messagekey == null ? "" : messagekey;
    }

    public String getParentID () {
        return parentid == null ? "" : parentid;
    }

    public int getReplies () {
        return replies;
    }

    /**
     * Returns a new all-false Scopes when none is set, without storing it, so permission changes
     * made on that object are lost.
     */
    public Scopes getScopes () {
        return scopes == null ? new Scopes() : scopes;
    }

    public int getScore () {
        return score;
    }

    public int getSttaus () {
        return status;
    }

    public String getTTL () {
        return TTL == null ? "" : TTL;
    }

    public String getType () {
        return type == null ? "" : type;
    }

    public long getUserIdFrom () {
        return user_id_from;
    }

    /**
     * Builds the image URL by appending user_id_from and ".jpg" to a fixed base; the default id 0
     * still yields a URL ending in "0.jpg".
     */
    public String getUserImage () {
        return "https://avatars.sample-media.example/" + user_id_from + ".jpg";
    }

    public String getUser_From_Screenname () {
        return user_from_screenname == null ? "" : user_from_screenname;
    }

    public String getUserrank () {
        return userrank == null ? "" : userrank;
    }

    public int getVote () {
        return vote;
    }

    /**
     * Same confirmation flow and preconditions as delete, but calls WSAPI2.hideMessage, passing
     * messagekey both as a separate argument and inside params.
     */
    public void hide (final Context context, final String channel, final VolleyCallback callback) {
        if (context != null) {
            DialogUtils.createDeleteDialog((Activity) context,
                    context.getString(StringResources.yes),
                    context.getString(StringResources.no),
                    context.getString(StringResources.hide_message_title),
                    AppUtils.getPoliteText(context, StringResources.polite_hide_message_text, StringResources.hide_message_text),
                    new ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(AlertDialog dialog) {
                            dialog.dismiss();
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("app_id", Reply.appIdOf(Reply.this));
                            params.put("channel", channel);
                            params.put("messagekey", Reply.messageKeyOf(Reply.this));
                            WSAPI2.hideMessage(context, Reply.messageKeyOf(Reply.this), params, callback);
                        }

                        @Override
                        public void onNegativeClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    public boolean isOwned () {
        return owned;
    }

    public boolean isPrivate () {
        return isprivate;
    }

    public boolean isVotingEnabled () {
        return votingenabled;
    }

    public void setAnonUID (int anonuid) {
        this.anonuid = anonuid;
    }

    public void setAppID (String app_id) {
        this.app_id = app_id;
    }

    public void setChannelType (String channel_type) {
        this.channel_type = channel_type;
    }

    public void setColor (String color) {
        this.color = color;
    }

    public void setCreated (String created) {
        this.created = created;
    }

    public void setDistance (String distance) {
        this.distance = distance;
    }

    public void setId (String id) {
        this.id = id;
    }

    public void setIsPrivate (boolean isprivate) {
        this.isprivate = isprivate;
    }

    public void setLanguage (String language) {
        this.language = language;
    }

    public void setMedia (String media) {
        this.media = media;
    }

    public void setMediaRatio (double ratio) {
        this.mediaratio = ratio;
    }

    public void setMessage (String message) {
        this.message = message;
    }

    public void setMessageKey (String messagekey) {
        this.messagekey = messagekey;
    }

    public void setOwned (boolean owned) {
        this.owned = owned;
    }

    public void setParentID (String parentid) {
        this.parentid = parentid;
    }

    public void setReplies (int replies) {
        this.replies = replies;
    }

    public void setScopes (Scopes scopes) {
        this.scopes = scopes;
    }

    public void setScore (int score) {
        this.score = score;
    }

    public void setStatus (int status) {
        this.status = status;
    }

    /**
     * Shows the processing status badge only for channel type "R"; every other channel hides it.
     * Expects the layout to contain all three status views.
     */
    public void setStatusView (View layout, final View content) {
        // A null layout makes this a no-op. content is touched only in the "R" branch, so it may
        // be null for other channel types.
        if (layout != null) {
            final View statuslayout = layout.findViewById(WsUtilsViewIds.status_layout);
            final ImageView statusicon = layout.findViewById(WsUtilsViewIds.status_icon);
            final TextView statustext = layout.findViewById(WsUtilsViewIds.status_text);

            // channel_type is read through getChannelType, so a value set to null counts as "".
            if (getChannelType().equals("R")) {
                statuslayout.setVisibility(View.VISIBLE);
                // Opacity is reset here because only the status 80 branch dims content; a View
                // keeps its alpha, so a view once set to 0.5 would otherwise stay dimmed.
                content.setAlpha(1.0f);

                // The icon starts hidden, and only the status 60 branch shows it.
                statusicon.setVisibility(View.GONE);

                // 0 = new, 20 = unread, 60 = processed, 80 = hidden
                if (status == 0) {
                    statustext.setText(layout.getContext().getString(StringResources.status_new));
                    statuslayout.setBackground(ResourcesCompat.getDrawable(layout.getResources(), android.R.drawable.ic_notification_overlay, null));
                    statustext.setVisibility(View.VISIBLE);
                } else if (status == 20) {
                    // The unread label is prefixed with a space, unlike the new label.
                    statustext.setText(" " + layout.getContext().getString(StringResources.status_unread));
                    statuslayout.setBackground(ResourcesCompat.getDrawable(layout.getResources(), android.R.drawable.ic_notification_overlay, null));
                    statustext.setVisibility(View.VISIBLE);
                } else if (status == 60) {
                    statuslayout.setBackgroundColor(Color.TRANSPARENT);
                    statusicon.setVisibility(View.VISIBLE);
                    // Loads the bundled icon through Picasso with a null callback, so load
                    // failures are silent.
                    Picasso.get().load(R.drawable.icon_ok).into(statusicon, null);
                    statustext.setVisibility(View.GONE);
                } else if (status == 80) {
                    // Clearing the layout's click listener means clicks on it do nothing. The
                    // other branches do not restore the listener or the grey background, so both
                    // stay on this layout until they are set again.
                    layout.setOnClickListener(null);
                    content.setBackgroundColor(Color.GRAY);
                    content.setAlpha(0.5f);
                    statuslayout.setVisibility(View.GONE);
                } else {
                    // Any other status, such as 40, hides the badge while content stays at full
                    // opacity.
                    statuslayout.setVisibility(View.GONE);
                }
            } else {
                statuslayout.setVisibility(View.GONE);
            }
        }
    }

    public void setTTL (String TTL) {
        this.TTL = TTL;
    }

    public void setType (String type) {
        this.type = type;
    }

    public void setUserIdFrom (long user_id_from) {
        this.user_id_from = user_id_from;
    }

    public void setUser_From_Screenname (String user_from_screenname) {
        this.user_from_screenname = user_from_screenname;
    }

    public void setUserrank (String userrank) {
        this.userrank = userrank;
    }

    public void setVote (int vote) {
        this.vote = vote;
    }

    public void setVotingEnabled (boolean votingenabled) {
        this.votingenabled = votingenabled;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null String appears as "null" rather than the "" its getter
        // returns; status, mediaratio, channel_type and user_id_from are not included.
        return "Content{" +
                "id='" + id +
                "', app_id='" + app_id +
                "', parentid='" + parentid +
                "', message='" + message +
                "', media='" + media +
                "', type='" + type +
                "', type='" + type +
                "', isprivate='" + isprivate +
                "', replies='" + replies +
                "', score='" + score +
                "', language='" + language +
                "', color='" + color +
                "', messagekey='" + messagekey +
                "', created='" + created +
                "', TTL='" + TTL +
                "', distance='" + distance +
                "', vote='" + vote +
                "', user_from_screenname='" + user_from_screenname +
                "', anonuid='" + anonuid +
                "', owned='" + owned +
                "', scopes='" + scopes +
                "', votingenabled='" + votingenabled +
                "', userrank='" + userrank +
                "'}";
    }

}

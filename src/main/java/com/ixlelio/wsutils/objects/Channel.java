/*
 * Models one channel: identifiers, titles, a type code, two flags, a message list, colors, scopes,
 * remote settings and a notification status. Strings read back as empty when null. The list and
 * object getters create and store an empty value on first read, so later changes to that value
 * stay on the channel. updateNotificationStatus sends the channel field as the target id to WSAPI2
 * and reports the outcome through the nested Callback.
 */
package com.ixlelio.wsutils.objects;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSAPI2;

import java.util.ArrayList;

import androidx.collection.ArrayMap;

public class Channel {
    private static final String TAG = Channel.class.getName();
    /**
     * These are notification status codes. The field notificationstatus starts at 0, matching
     * STATUS_OFF.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;
    public static final int STATUS_ALL = 2;
    /**
     * One-letter codes for values of the type field. The constructor sets that field to an empty
     * string, so a fresh channel matches none of them.
     */
    public static final String TYPE_GROUP_CHAT = "G";
    public static final String TYPE_PEER_TO_PEER = "P";
    public static final String TYPE_ANON_GROUP_CHAT = "A";
    public static final String TYPE_ANON_REPORT_CHAT = "R";
    public static final String TYPE_NON_ANON_GROUP_CHAT = "N";
    public static final String TYPE_NON_ANON_REPORT_CHAT = "R";
    public static final String TYPE_ANON_GROUP_CHAT_MESSAGE = "wsanongroupchatmessage";
    /**
     * currentMessageKey, restriction and invitationcode start empty. scopes and settings are left
     * null by the constructor and created lazily by their getters.
     */
    private String currentMessageKey, id, app_id, channel, title, subtitle, description, type, restriction, invitationcode;
    private String parentchannelid;
    private boolean active, location;
    private String termsid;
    private ArrayList<Message> messages;
    private int notificationstatus;
    private ArrayList<String> colors;
    private Scopes scopes;
    private RemoteSettings settings;

    public Channel() {
        parentchannelid = "";
        id = "";
        app_id = "";
        channel = "";
        title = "";
        subtitle = "";
        description = "";
        type = "";
        active = false;
        location = false;
        termsid = "";
        messages = null;
        notificationstatus = 0;
        colors = null;
        currentMessageKey = "";
        restriction = "";
        invitationcode = "";
    }

    /**
     * Used by the anonymous callback in updateNotificationStatus to tag its log lines with the
     * class name.
     */
    public static String getTag() {
        return TAG;
    }

    public boolean getActive() {
        return this.active;
    }

    public String getAppID() {
        return app_id == null ? "" : app_id;
    }

    public String getChannel() {
        return channel == null ? "" : channel;
    }

    /**
     * Creates and stores an empty list on first read, so items added to the returned list stay on
     * this channel. getObjects, getScopes and getSettings follow the same pattern.
     */
    public ArrayList<String> getColors() {
        if (colors == null) {
            colors = new ArrayList<>();
        }
        return colors;
    }

    public String getCurrentMessageKey() {
        return currentMessageKey == null ? "" : currentMessageKey;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getInvitationCode() {
        return invitationcode == null ? "" : invitationcode;
    }

    public boolean getLocation() {
        return location;
    }

    public int getNotificationstatus() {
        return notificationstatus;
    }

    /**
     * Accessor for the messages field, under the same name as setObjects.
     */
    public ArrayList<Message> getObjects() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    public String getParentChannelID() {
        return parentchannelid == null ? "" : parentchannelid;
    }

    public String getRestriction() {
        return restriction == null ? "" : restriction;
    }

    public Scopes getScopes() {
        if (scopes == null) {
            scopes = new Scopes();
        }
        return scopes;
    }

    public RemoteSettings getSettings() {
        if (settings == null) {
            settings = new RemoteSettings();
        }
        return settings;
    }

    public String getSubTitle() {
        return subtitle == null ? "" : subtitle;
    }

    public String getTermsId() {
        return termsid == null ? "" : termsid;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAppID(String app_id) {
        this.app_id = app_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setColor(ArrayList<String> colors) {
        this.colors = colors;
    }

    public void setCurrentMessageKey(String currentMessageKey) {
        this.currentMessageKey = currentMessageKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvitationCode(String invitationcode) {
        this.invitationcode = invitationcode;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public void setNotificationstatus(int notificationstatus) {
        this.notificationstatus = notificationstatus;
    }

    public void setObjects(ArrayList<Message> messages) {
        this.messages = messages;
    }

    public void setParentChannelID(String parentchannelid) {
        this.parentchannelid = parentchannelid;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    public void setScopes(Scopes scopes) {
        this.scopes = scopes;
    }

    public void setSettings(RemoteSettings settings) {
        this.settings = settings;
    }

    public void setSubTitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTermsId(String termsid) {
        this.termsid = termsid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Channel {" +
                "parentchannelid=\'" + parentchannelid + "\', " +
                "id=\'" + id + "\', " +
                "app_id=\'" + app_id + "\', " +
                "channel=\'" + channel + "\', " +
                "title=\'" + title + "\', " +
                "subtitle=\'" + subtitle + "\', " +
                "description=\'" + description + "\', " +
                "type=\'" + type + "\', " +
                "active=\'" + active + "\', " +
                "location=\'" + location + "\', " +
                "termsid=\'" + termsid + "\', " +
                "messages=\'" + messages + "\', " +
                "notificationstatus=\'" + notificationstatus + "\', " +
                "colors=\'" + colors + "\', " +
                "currentMessageKey=\'" + currentMessageKey + "\', " +
                "restriction=\'" + restriction + "\', " +
                "scopes=\'" + scopes + "\', " +
                "settings=" + settings + "\', " +
                "invitationcode=" + invitationcode +
                "\'}";
    }

    /**
     * Sends object "channel", object_id set to the channel field rather than id, and the given
     * status text through WSAPI2.putNotificationStatus. The Interaction result is only logged when
     * non-null and is never handed to callback. callback may be null, in which case the outcome is
     * only logged.
     */
    public void updateNotificationStatus(Context context, String status, final Callback callback) {
        ArrayMap params = new ArrayMap();
        params.put("object", "channel");
        params.put("object_id", channel);
        params.put("value", status);
        WSAPI2.putNotificationStatus(context, params, new VolleyCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction res) {
                if (res != null) {
                    Logger.info(Channel.getTag(), res.toString());
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A null error is not logged but still reaches callback.onError, so the caller
                // hears of every failure the VolleyCallback reports.
                if (error != null) {
                    Logger.error(Channel.getTag(), error);
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Outcome hook for updateNotificationStatus. It carries no data, only which branch ran.
     */
    public interface Callback {
        void onSuccess();

        void onError();
    }
}

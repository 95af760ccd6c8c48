/*
 * Holds a group of Channel objects together with the parent channel id, app id, channel, title,
 * type and flags that describe the group as a whole. String getters return an empty string for
 * null, and list getters return an empty list when nothing was set.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

/**
 * A class to represent channels.
 */
public class Channels {
    private static final String TAG = Channels.class.getName();
    private String parentchannelid, app_id, channel, title, type;
    private boolean active, location;
    /**
     * Not set in the constructor, so channels and colors stay null until setObjects or setColors
     * is called.
     */
    private ArrayList<Channel> channels;
    private ArrayList<String> colors;

    public Channels() {
        parentchannelid = "";
        app_id = "";
        channel = "";
        title = "";
        type = "";
        active = false;
        location = false;
    }

    public boolean getActive() {
        return active;
    }

    public String getAppID() {
        return app_id == null ? "" : app_id;
    }

    public String getChannel() {
        return channel == null ? "" : channel;
    }

    public ArrayList<String> getColors() {
        return colors == null ? new ArrayList<String>() : colors;
    }

    public boolean getLocation() {
        return location;
    }

    /**
     * When channels is null, this returns a new empty list that is not stored, so adding to it
     * changes nothing here; call setObjects with a list first. getColors behaves the same way.
     * This differs from Channel, whose getters keep the list they create.
     */
    public ArrayList<Channel> getObjects() {
        return channels == null ? new ArrayList<Channel>() : channels;
    }

    public String getParentChannelID() {
        return parentchannelid == null ? "" : parentchannelid;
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

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public void setObjects(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public void setParentChannelID(String parentchannelid) {
        this.parentchannelid = parentchannelid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Channels{" +
                "parentchannelid=\'" + parentchannelid + "\', " +
                "app_id=\'" + app_id + "\', " +
                "channel=\'" + channel + "\', " +
                "title=\'" + title + "\', " +
                "type=\'" + type + "\', " +
                "active=\'" + active + "\', " +
                "location=\'" + location + "\', " +
                "channels=\'" + channels + "\', " +
                "colors=\'" + colors + "\'" +
                '}';
    }
}

/*
 * Holds three lists, apps, boards and channels, alongside whatever APIError provides. Each list is
 * filled through its setter and read back through a getter that never returns null.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class BoardsList extends APIError{
    private static final String TAG = BoardsList.class.getName();
    private ArrayList<App> apps;
    private ArrayList<Board> boards;
    private ArrayList<Channel> channels;

    /**
     * If the list was never set, this returns a new empty list that is not stored, so items added
     * to it are lost. getBoards and getChannels behave the same way.
     */
    public ArrayList<App> getApps() {
        return apps == null ? new ArrayList<App>() : apps;
    }

    public ArrayList<Board> getBoards() {
        return boards == null ? new ArrayList<Board>() : boards;
    }

    public ArrayList<Channel> getChannels() {
        return channels == null ? new ArrayList<Channel>() : channels;
    }

    public void setApps(ArrayList<App> apps) {
        this.apps = apps;
    }

    public void setBoards(ArrayList<Board> boards) {
        this.boards = boards;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public String toString() {
        return "BoardsList{" +
                "boards='" + boards + "\', " +
                "channels='" + channels + "\', " +
                "apps='" + apps + "\'" +
                '}';
    }
}

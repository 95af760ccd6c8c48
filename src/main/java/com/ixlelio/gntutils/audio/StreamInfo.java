/*
 * Mutable holder for one stream's URL, stream title, track title and artist, set and read through
 * plain accessors.
 */
package com.ixlelio.gntutils.audio;

import java.net.URL;

public final class StreamInfo {

    private static final String TAG = "j";

    /**
     * All four fields start null and stay null until their setter is called.
     */
    private URL mStreamURL;
    private String mStreamTitle;
    private String mTitle;
    private String mArtist;

    public String getArtist() {
        return mArtist;
    }

    public String getStreamTitle() {
        return mStreamTitle;
    }

    public URL getStreamURL() {
        return mStreamURL;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public void setStreamTitle(String title) {
        mStreamTitle = title;
    }

    public void setStreamURL(URL streamURL) {
        mStreamURL = streamURL;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        // Titles and artist are printed in single quotes and the URL is not; unset fields print as
        // null.
        return "GNTAudioStreamInfo{" +
                "mStreamURL=" + mStreamURL +
                ", mStreamTitle='" + mStreamTitle + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mArtist='" + mArtist + '\'' +
                '}';
    }
}

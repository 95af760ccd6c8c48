package com.ixlelio.gntutils.audio;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Reads the Shoutcast/Icecast (ICY) metadata of the stream that is playing: asks for
 * "Icy-MetaData: 1", skips the icy-metaint audio bytes and takes StreamTitle from the first
 * metadata block. The title is the station name (icy-name); an "Artist - Song" stream title also
 * gives the artist. Nothing is sent while the player is not playing or when the stream carries no
 * metadata.
 */
public final class StreamInfoTask extends TimerTask {

    private static final int TIMEOUT_IN_MILLISECONDS = 10000;

    final StreamPlayer player;

    public StreamInfoTask(StreamPlayer streamPlayer) {
        player = streamPlayer;
    }

    @Override
    public void run() {
        StreamSource stream = StreamPlayer.getCurrentStream(player);
        ArrayList listeners = StreamPlayer.getMediaChangeListeners(player);
        // Returns early when nothing plays, so no request is made.
        if (stream == null || listeners == null || !player.isPlaying()) {
            return;
        }

        HttpURLConnection connection = null;
        try {
            URL url = new URL(stream.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            // Without this header the server sends no icy-metaint and no metadata blocks.
            connection.setRequestProperty("Icy-MetaData", "1");
            connection.setConnectTimeout(TIMEOUT_IN_MILLISECONDS);
            connection.setReadTimeout(TIMEOUT_IN_MILLISECONDS);
            // Reading a header opens the connection; a missing or unparsable icy-metaint gives 0
            // and ends the run.
            int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
            if (metaInt <= 0) {
                return;
            }

            DataInputStream in = new DataInputStream(connection.getInputStream());
            // Skips exactly metaInt audio bytes; the next byte is the metadata length.
            in.readFully(new byte[metaInt]);
            // The length byte counts 16-byte units: 2 means 32 bytes, and 0 means an empty block
            // with no title.
            byte[] metadata = new byte[in.readUnsignedByte() * 16];
            in.readFully(metadata);

            // The block looks like StreamTitle='Artist - Song';StreamUrl='...';
            String text = new String(metadata, "UTF-8");
            int start = text.indexOf("StreamTitle='");
            if (start < 0) {
                return;
            }
            start += "StreamTitle='".length();
            int end = text.indexOf("';", start);
            // Without a closing "';" the rest of the text is the title.
            String streamTitle = (end < 0 ? text.substring(start) : text.substring(start, end)).trim();

            StreamInfo info = new StreamInfo();
            info.setStreamURL(url);
            info.setStreamTitle(streamTitle);
            info.setTitle(connection.getHeaderField("icy-name"));
            int dash = streamTitle.indexOf(" - ");
            // dash > 0 needs text before " - ": "Artist - Song" gives the artist "Artist", while "
            // - Song" gives none.
            if (dash > 0) {
                info.setArtist(streamTitle.substring(0, dash));
            }

            // A copy, since listeners may be added or removed while this timer thread runs.
            for (Object listener : new ArrayList<Object>(listeners)) {
                ((PlayerListener) listener).onGotStreamInfo(info);
            }
        } catch (Exception e) {
            // Any network or parse failure is logged, and this run sends nothing.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

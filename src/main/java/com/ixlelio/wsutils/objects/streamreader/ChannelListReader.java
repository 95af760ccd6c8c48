/*
 * Reads a JSON array of channel objects into an ArrayList of Channel, passing each element to
 * ChannelReader.readChannel and consuming END_ARRAY once hasNext turns false; BoardsListReader
 * calls it only after seeing BEGIN_ARRAY.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Channel;

import java.io.IOException;
import java.util.ArrayList;

public class ChannelListReader {
    private static final String TAG = "ChannelListReader";

    public static ArrayList<Channel> readChannels(JsonReader jsonReader) throws IOException {
        // creates the list and opens the JSON array
        ArrayList<Channel> channels = JsonListOpener.open(jsonReader);

        while (jsonReader.hasNext()) {
            channels.add(ChannelReader.readChannel(jsonReader));
        }

        jsonReader.endArray();
        return channels;
    }
}

/*
 * Reads a channel-list header object into Channels, using the same peek-then-read pattern as
 * ChannelReader. Its "channels" array is delegated to ChannelListReader and stored as the object
 * list. The package-visible readColors helper turns a JSON array into a list of strings and is
 * also called by ChannelReader.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Channels;

import java.io.IOException;
import java.util.ArrayList;

public class ChannelsReader {

    private static final String TAG = "ChannelsReader";

    /**
     * Names other than the nine handled here are skipped with their whole value. Mismatched token
     * types, including null, are skipped too, so the field keeps its default.
     */
    public static Channels readChannels(JsonReader reader) throws IOException {
        Channels channels = new Channels();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "type":
                    if (reader.peek() == JsonToken.STRING) {
                        channels.setType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "title":
                    if (reader.peek() == JsonToken.STRING) {
                        channels.setTitle(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "colors":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        channels.setColors(readColors(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "location":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        channels.setLocation(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "active":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        channels.setActive(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "channel":
                    if (reader.peek() == JsonToken.STRING) {
                        channels.setChannel(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "parentchannelid":
                    if (reader.peek() == JsonToken.STRING) {
                        channels.setParentChannelID(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "app_id":
                    if (reader.peek() == JsonToken.STRING) {
                        channels.setAppID(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "channels":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        // The array of individual channels is stored with setObjects. If
                        // "channels" is absent or not an array, the list is never set.
                        channels.setObjects(ChannelListReader.readChannels(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return channels;
    }

    /**
     * Callers peek for BEGIN_ARRAY before calling. Elements keep their array order and only
     * strings are kept, so ["#fff", 3, null, "#000"] yields ["#fff", "#000"] and an empty array
     * yields an empty list.
     */
    static ArrayList<String> readColors(JsonReader reader) throws IOException {
        // JsonListOpener.open is expected to consume BEGIN_ARRAY, since the loop reads
        // elements directly and endArray closes it.
        ArrayList<String> array = JsonListOpener.open(reader);
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.STRING) {
                array.add(reader.nextString());
            } else {
                // Skipping a non-string element, even a nested array or object, keeps the loop on
                // element boundaries.
                reader.skipValue();
            }
        }
        // endArray succeeds here because the loop has consumed every element.
        reader.endArray();
        return array;
    }
}

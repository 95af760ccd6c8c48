/*
 * Reads the VID settings object under remote into a VID instance: enabled as a boolean, profile
 * and orientation as strings, and maxduration and position as ints. A value is stored only when
 * its token matches; nulls, mistyped values and unknown keys are skipped whole, and the reader
 * ends after the closing brace so RemoteReader can continue.
 */
package com.ixlelio.wsutils.objects.streamreader.remotesettings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.RemoteSettings;

import java.io.IOException;

public class VIDReader {
    private static final String TAG = "VIDReader";

    public static RemoteSettings.Remote.VID readVID(JsonReader reader) throws IOException {
        RemoteSettings remoteSettings = new RemoteSettings();
        RemoteSettings.Remote remote = remoteSettings.new Remote();
        // VID is an inner class of Remote, so separate RemoteSettings and Remote objects are made
        // to enclose it.
        RemoteSettings.Remote.VID vid = remote.new VID();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "enabled" -> {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        vid.setEnabled(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                case "profile" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        // profile is taken as the raw string with no check against any list of
                        // allowed values.
                        vid.setProfile(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "maxduration" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        // maxduration needs an int-sized JSON number; a quoted "30" is skipped.
                        vid.setMaxDuration(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "position" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        vid.setPosition(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "orientation" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        vid.setOrientation(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return vid;
    }
}

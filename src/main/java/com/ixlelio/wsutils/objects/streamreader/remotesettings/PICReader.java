/*
 * Reads the PIC settings object under remote into a PIC instance: enabled as a boolean, size,
 * quality and position as ints, and orientation as a string. Each key is stored only when its
 * token has that type; other keys and mistyped values are skipped whole. The reader is left just
 * past the object's closing brace for RemoteReader's loop.
 */
package com.ixlelio.wsutils.objects.streamreader.remotesettings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.RemoteSettings;

import java.io.IOException;

public class PICReader {
    private static final String TAG = "PICReader";

    public static RemoteSettings.Remote.PIC readPIC(JsonReader reader) throws IOException {
        // PIC is an inner class of Remote, itself inner to RemoteSettings, so both outer objects
        // are created only to act as enclosing instances.
        RemoteSettings remoteSettings = new RemoteSettings();
        RemoteSettings.Remote remote = remoteSettings.new Remote();
        RemoteSettings.Remote.PIC pic = remote.new PIC();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "enabled" -> {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        pic.setEnabled(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                case "size" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        // nextInt rejects a fraction such as 0.5 or a number beyond int range with
                        // NumberFormatException, which ends the whole settings parse.
                        pic.setSize(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "quality" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        pic.setQuality(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "position" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        pic.setPosition(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "orientation" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        pic.setOrientation(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return pic;
    }
}

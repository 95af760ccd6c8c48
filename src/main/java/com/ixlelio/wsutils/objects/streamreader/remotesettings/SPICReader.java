/*
 * Reads the SPIC settings object under remote: enabled as a boolean and size, quality and position
 * as ints. Unlike the PIC reader it has no orientation key, so an orientation value here falls to
 * the default branch and is skipped. Mistyped values, nulls and unknown keys are skipped whole,
 * and the reader is left after the closing brace.
 */
package com.ixlelio.wsutils.objects.streamreader.remotesettings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.RemoteSettings;

import java.io.IOException;

public class SPICReader {
    private static final String TAG = "SPICReader";

    public static RemoteSettings.Remote.SPIC readSPIC(JsonReader reader) throws IOException {
        RemoteSettings remoteSettings = new RemoteSettings();
        RemoteSettings.Remote remote = remoteSettings.new Remote();
        // The two outer objects exist only because SPIC is an inner class that needs enclosing
        // instances.
        RemoteSettings.Remote.SPIC spic = remote.new SPIC();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "enabled" -> {
                    // enabled must be a JSON boolean; a numeric 1 is skipped and leaves the flag
                    // unset.
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        spic.setEnabled(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                case "size" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        spic.setSize(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "quality" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        spic.setQuality(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "position" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        spic.setPosition(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return spic;
    }
}

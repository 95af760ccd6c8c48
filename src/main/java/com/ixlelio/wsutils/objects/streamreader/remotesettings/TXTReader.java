/*
 * Reads the TXT settings object under remote, keeping only enabled as a JSON boolean and position
 * as an int; everything else, including mistyped values, is skipped, and the reader ends past the
 * closing brace.
 */
package com.ixlelio.wsutils.objects.streamreader.remotesettings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.RemoteSettings;

import java.io.IOException;

public class TXTReader {
    private static final String TAG = "TXTReader";

    public static RemoteSettings.Remote.TXT readTXT(JsonReader reader) throws IOException {
        RemoteSettings remoteSettings = new RemoteSettings();
        RemoteSettings.Remote remote = remoteSettings.new Remote();
        // RemoteSettings and Remote are built only as enclosing instances for the inner TXT class.
        RemoteSettings.Remote.TXT txt = remote.new TXT();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "enabled" -> {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        txt.setEnabled(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                case "position" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        // A position of 2.5 or one beyond int range makes nextInt throw
                        // NumberFormatException.
                        txt.setPosition(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return txt;
    }
}

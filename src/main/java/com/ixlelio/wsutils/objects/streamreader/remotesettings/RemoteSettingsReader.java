/*
 * Entry point for the remote settings document: reads the top-level object, hands general to
 * GeneralReader and remote to RemoteReader, and skips all other keys.
 */
package com.ixlelio.wsutils.objects.streamreader.remotesettings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.RemoteSettings;

import java.io.IOException;

public class RemoteSettingsReader {
    private static final String TAG = "RemoteSettingsReader";

    /**
     * Expects the reader before the top-level opening brace; an empty object {} yields a
     * RemoteSettings with nothing set, and a repeated key replaces the earlier section.
     */
    public static RemoteSettings readRemoteSettings(JsonReader reader) throws IOException {
        RemoteSettings remoteSettings = new RemoteSettings();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "general" -> {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        remoteSettings.setGeneral(GeneralReader.readGeneral(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                case "remote" -> {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        remoteSettings.setRemote(RemoteReader.readRemote(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                // Skipping unlisted keys whole keeps the stream aligned for the next name.
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return remoteSettings;
    }
}

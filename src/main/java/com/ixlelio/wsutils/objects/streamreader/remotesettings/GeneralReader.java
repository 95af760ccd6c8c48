/*
 * Reads the general section of the remote settings into a General object, storing votingenabled
 * and galleryenabled as ints and skipping every other key.
 */
package com.ixlelio.wsutils.objects.streamreader.remotesettings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.RemoteSettings;

import java.io.IOException;

public class GeneralReader {
    private static final String TAG = GeneralReader.class.getName();

    /**
     * The reader must sit before the general object's opening brace; afterwards it sits past the
     * closing brace so RemoteSettingsReader can continue.
     */
    public static RemoteSettings.General readGeneral(JsonReader reader) throws IOException {
        RemoteSettings remoteSettings = new RemoteSettings();
        RemoteSettings.General general = remoteSettings.new General();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "votingenabled" -> {
                    // These flags are JSON numbers, not booleans: a true is skipped, so only
                    // values such as 0 or 1 are stored.
                    if (reader.peek() == JsonToken.NUMBER) {
                        general.setVotingEnabled(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "galleryenabled" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        general.setGalleryEnabled(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return general;
    }
}

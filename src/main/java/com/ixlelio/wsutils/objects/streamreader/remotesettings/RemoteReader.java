/*
 * Reads the remote section of the settings, sending each of the PIC, SPIC, VID and TXT keys to its
 * own reader and storing the result on one Remote object. Each sub-reader consumes its object
 * through the closing brace, so this loop picks up at the next key. Keys are matched
 * case-sensitively, so "pic" in lowercase is skipped.
 */
package com.ixlelio.wsutils.objects.streamreader.remotesettings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.RemoteSettings;

import java.io.IOException;

public class RemoteReader {
    private static final String TAG = "RemoteReader";

    public static RemoteSettings.Remote readRemote(JsonReader reader) throws IOException {
        RemoteSettings remoteSettings = new RemoteSettings();
        RemoteSettings.Remote remote = remoteSettings.new Remote();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "PIC" -> {
                    // The peek guard keeps beginObject in the sub-reader from throwing
                    // IllegalStateException when the value is null or not an object; such values
                    // are skipped and the field stays unset.
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        remote.setPIC(PICReader.readPIC(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                case "SPIC" -> {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        remote.setSPIC(SPICReader.readSPIC(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                case "VID" -> {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        remote.setVID(VIDReader.readVID(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                case "TXT" -> {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        remote.setTXT(TXTReader.readTXT(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return remote;
    }
}

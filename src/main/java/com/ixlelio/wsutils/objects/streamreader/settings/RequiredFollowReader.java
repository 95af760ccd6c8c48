/*
 * Reads one JSON object into a WorldShaking2 value from three string keys and one numeric key,
 * skipping any key that is unknown or carries another token type. The reader must be at a
 * BEGIN_OBJECT and is left after its END_OBJECT.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.WorldShaking2;

public class RequiredFollowReader {
    private final static String TAG = RequiredFollowReader.class.getSimpleName();

    public static WorldShaking2 readRequiredFollow(JsonReader reader) throws IOException {
        final WorldShaking2 worldShaking = new WorldShaking2(new DefaultSettings());
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                // The id must be a JSON string here; a numeric id is skipped and the constructor's
                // value stays.
                case "id":
                    if (reader.peek() == JsonToken.STRING) {
                        worldShaking.setID(reader.nextString());
                        continue;
                    }
                    break;
                case "displaytype":
                    if (reader.peek() == JsonToken.STRING) {
                        worldShaking.setDisplayType(reader.nextString());
                        continue;
                    }
                    break;
                case "type":
                    if (reader.peek() == JsonToken.STRING) {
                        worldShaking.setType(reader.nextString());
                        continue;
                    }
                    break;
                // The key is matched exactly as spelled. Its value is read with nextInt, so a
                // boolean true or false is skipped rather than converted, and a fractional number
                // makes nextInt throw.
                case "allreadyfollowing":
                    if (reader.peek() == JsonToken.NUMBER) {
                        worldShaking.setAlreadyFollowing(reader.nextInt());
                        continue;
                    }
                    break;
            }
            reader.skipValue();
        }
        reader.endObject();
        return worldShaking;
    }
}

/*
 * Reads a legal-settings object whose "terms" and "privacy" entries are each a menu object, parsed
 * by MenuReader.readMenu into a Menu2. Any other key is skipped, and so is either of these keys
 * when its value is not an object.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Legal;

import java.io.IOException;

public class LegalReader {
    private final static String TAG = LegalReader.class.getSimpleName();

    public static Legal readLegal(JsonReader reader) throws IOException {
        final Legal legal = new Legal(new DefaultSettings());
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "terms":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        legal.setTerms(MenuReader.readMenu(reader));
                        continue;
                    }
                    break;
                case "privacy":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        legal.setPrivacy(MenuReader.readMenu(reader));
                        continue;
                    }
                    break;
            }

            // Reached for unknown keys and for known keys whose value has the wrong type; skipping
            // the value keeps the stream aligned at the next name.
            reader.skipValue();
        }
        reader.endObject();
        return legal;
    }

}

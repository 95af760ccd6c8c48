/*
 * Reads an object holding a fingerprint and a "contents" array into a Contents holder. The array
 * is delegated to ContentListReader, and other names or mismatched types are skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Contents;

import java.io.IOException;

public class ContentsReader {

    private static final String TAG = ContentsReader.class.getName();

    public static Contents readContent(JsonReader reader) throws IOException {
        Contents contents = new Contents();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "fingerprint":
                    if (reader.peek() == JsonToken.STRING) {
                        contents.setFingerprint(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "contents":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        // The list replaces any earlier one, so when "contents" appears twice only
                        // the last array is kept.
                        contents.setContents(ContentListReader.readContentList(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // This consumes END_OBJECT, leaving the reader after the object for the caller.
        reader.endObject();
        return contents;
    }
}

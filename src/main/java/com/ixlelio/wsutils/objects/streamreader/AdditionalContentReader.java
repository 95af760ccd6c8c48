package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.AdditionalContent;

import java.io.IOException;

/**
 * Reads the additional content object: each member is one content, kept under its own key in
 * the order it arrives. Members that are not objects are skipped.
 */
public class AdditionalContentReader {

    /**
     * Expects the reader at the object's opening brace; on return it sits just past the closing
     * one.
     */
    public static AdditionalContent readContent(JsonReader reader) throws IOException {
        AdditionalContent additionalContent = new AdditionalContent();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Peeking first lets a null, string or array member be skipped whole instead of
            // reaching ContentReader.
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                additionalContent.getAdditionalContent().put(name, ContentReader.readContent(reader));
            } else {
                reader.skipValue();
            }
        }
        // Must pair with beginObject, or the stream is left inside this object for the next
        // reader.
        reader.endObject();
        return additionalContent;
    }
}

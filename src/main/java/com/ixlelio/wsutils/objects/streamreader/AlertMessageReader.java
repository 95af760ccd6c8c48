/*
 * Builds an AlertMessage from one JSON object on a Gson stream, keeping only a string "text"
 * member and consuming every other member so the reader ends just past the object's closing brace.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.AlertMessage;

import java.io.IOException;

public class AlertMessageReader {
    private static final String TAG = "com.ixlelio.wsutils.objects.streamreader.AlertMessageReader";

    public static AlertMessage readAlertMessage(JsonReader jsonReader) throws IOException {
        AlertMessage alertMessage = new AlertMessage();
        // beginObject throws if the next token is not the start of an object, so callers must
        // already know the value is an object.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            switch (name) {
                case "text":
                    // A non-string text, including JSON null, is skipped and setText is not
                    // called; if text appears twice, the later string wins.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        alertMessage.setText(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return alertMessage;
    }
}

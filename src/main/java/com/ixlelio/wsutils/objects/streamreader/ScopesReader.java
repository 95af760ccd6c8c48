/*
 * Reads the nested scopes object of a reply into a Scopes instance, one member at a time, with
 * Gson's streaming reader. ReplyReader enters it when the reply's "scopes" value is an object. It
 * returns with that object's closing brace consumed, so the outer loop can continue with the next
 * member name.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Scopes;

import java.io.IOException;

import static com.google.gson.stream.JsonToken.BOOLEAN;
import static com.google.gson.stream.JsonToken.NUMBER;

/**
 * Scopes are the power rights a user has and are passed along embedded per reply
 */
@SuppressWarnings("FieldCanBeLocal")
public class ScopesReader {
    private static final String TAG = ScopesReader.class.getName();

    public static Scopes readScopes(JsonReader reader) throws IOException {
        Scopes scopes = new Scopes();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "userlevel":
                    if (reader.peek() == NUMBER) {
                        // nextInt fails with NumberFormatException on a fractional level such as
                        // 2.5; a quoted level is skipped.
                        scopes.setUserlevel(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "W":
                    // Only JSON booleans are taken. The number 1 or the string "true" is skipped,
                    // and the flag keeps its initial value.
                    if (reader.peek() == BOOLEAN) {
                        scopes.setWrite(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "D":
                    if (reader.peek() == BOOLEAN) {
                        scopes.setDelete(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "R":
                    if (reader.peek() == BOOLEAN) {
                        scopes.setRead(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "M":
                    if (reader.peek() == BOOLEAN) {
                        scopes.setModify(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "I":
                    if (reader.peek() == BOOLEAN) {
                        scopes.setInvite(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default: //do this even if == JsonToken.NULL
                    reader.skipValue();
                    break;
            }
        }
        // Must run after the loop so that the reply reader's next nextName call starts after this
        // object.
        reader.endObject();
        return scopes;
    }
}

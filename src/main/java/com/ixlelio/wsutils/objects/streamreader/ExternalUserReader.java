/*
 * Reads an external user object into ExternalUser, keeping the user id and the service name as
 * strings. The reader must start on BEGIN_OBJECT and ends past END_OBJECT, and other names are
 * skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.ExternalUser;

import java.io.IOException;

public class ExternalUserReader {

    public static ExternalUser readExternalUser(JsonReader reader) throws IOException {
        ExternalUser externalUser = new ExternalUser();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "user_id":
                    // The id may come as a string or a number, and both are stored as text. "abc"
                    // is stored unchanged and 12345 becomes "12345".
                    if (reader.peek() == JsonToken.STRING) {
                        externalUser.setUser_id(reader.nextString());
                    } else if (reader.peek() == JsonToken.NUMBER) {
                        // nextInt turns 12.0 into "12", but a fractional 1.5 or a value beyond the
                        // int range throws NumberFormatException.
                        externalUser.setUser_id(Integer.toString(reader.nextInt()));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "service":
                    if (reader.peek() == JsonToken.STRING) {
                        externalUser.setService(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // This consumes the user object's END_OBJECT before it is returned.
        reader.endObject();
        return externalUser;
    }
}

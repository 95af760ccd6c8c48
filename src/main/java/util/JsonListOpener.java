package util;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Start of every list the stream readers read: consumes the array's opening bracket and hands
 * back a new empty list. The caller reads the elements while hasNext() and then calls endArray().
 */
public final class JsonListOpener {

    public static <T> ArrayList<T> open(JsonReader reader) throws IOException {
        // The reader must be positioned at an array. Any other next token makes beginArray throw.
        reader.beginArray();
        return new ArrayList<>();
    }
}

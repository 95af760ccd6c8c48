package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Reply;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Creates a list of Reply Objects from a JsonReader
 */
public class RepliesReader {
    private static final String TAG = "RepliesReader";

    /**
     * retrieves a list of reply objects from the stream
     *
     * @return List<Reply>
     * @throws IOException
     */
    public static ArrayList<Reply> readReplies(JsonReader reader) throws IOException {
        // Same contract as the posts readers: open consumes the opening bracket, and endArray
        // below closes the array.
        ArrayList<Reply> replies = JsonListOpener.open(reader);

        while (reader.hasNext()) {
            // Nulls and other non-object elements are dropped, so the reply count can be lower
            // than the array length.
            if (reader.peek() == JsonToken.BEGIN_OBJECT) { //see's if reader has hit the object opening '{'
                replies.add(ReplyReader.readReply(reader)); //if it has, then it reads the reply object.
            } else {
                reader.skipValue(); //skips any other value
            }
        }
        reader.endArray();

        return replies;
    }
}

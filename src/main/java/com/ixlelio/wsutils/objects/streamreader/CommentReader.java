/*
 * Reads one comment object into a Comment, taking numeric ids as longs and text fields as strings.
 * Each value whose token type does not match is skipped rather than converted, and unknown names
 * are skipped whole. The reader must start on BEGIN_OBJECT and ends just past its END_OBJECT.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Comment;

import java.io.IOException;

public class CommentReader {

    private static final String TAG = "CommentReader";

    public static Comment readComment(JsonReader reader) throws IOException {
        Comment comment = new Comment();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            switch (name) {
                case "id":
                    // The id must be a JSON number: a quoted id such as "12" is a STRING and is
                    // skipped, leaving the default. A fractional 12.5 makes Gson's nextLong throw
                    // NumberFormatException.
                    if (reader.peek() == JsonToken.NUMBER) {
                        comment.setId(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "user_screenname":
                    if (reader.peek() == JsonToken.STRING) {
                        comment.setUser_screenname(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "object_type":
                    if (reader.peek() == JsonToken.STRING) {
                        comment.setObject_type(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "created":
                    // The creation time is kept as the raw string, with no date parsing in this
                    // reader.
                    if (reader.peek() == JsonToken.STRING) {
                        comment.setCreated(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "user_id":
                    // user_id and object_id follow the same rule as id: a number is read as a
                    // long, and a string or null is skipped.
                    if (reader.peek() == JsonToken.NUMBER) {
                        comment.setUser_id(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "object_id":
                    if (reader.peek() == JsonToken.NUMBER) {
                        comment.setObject_id(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "content":
                    if (reader.peek() == JsonToken.STRING) {
                        comment.setContent(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "user_image":
                    if (reader.peek() == JsonToken.STRING) {
                        comment.setUser_image(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // This consumes the comment's END_OBJECT, so a list reader can call readComment again for
        // the next element.
        reader.endObject();
        return comment;
    }
}

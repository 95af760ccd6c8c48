/*
 * Reads a JSON array of comment objects into a list in array order, delegating each element to
 * CommentReader.readComment.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Comment;

import java.io.IOException;
import java.util.ArrayList;

public class CommentsReader {

    private static final String TAG = "CommentsReader";

    public static ArrayList<Comment> readComments(JsonReader reader) throws IOException {
        ArrayList<Comment> array = JsonListOpener.open(reader);
        while (reader.hasNext()) {
            // Every element must be an object. A null or string element makes readComment's
            // beginObject throw instead of being skipped.
            array.add(CommentReader.readComment(reader));
        }
        reader.endArray();
        return array;
    }
}

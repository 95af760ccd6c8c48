package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Post;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads an array of posts from a JsonReader
 */
public class PostsReader {
    /**
     * Unlike PostsListReader.readPosts, this does not peek, and a null or non-object element makes
     * readPost throw IllegalStateException.
     */
    private static final String TAG = "PostsReader";
    /**
     * retrieves a list of post objects from the stream
     *
     * @return List<Post>
     * @throws IOException
     */
    public static ArrayList<Post> readPosts(JsonReader reader) throws IOException {
        // open must leave the reader inside the array for the hasNext loop and for endArray.
        ArrayList<Post> list = JsonListOpener.open(reader);

        while (reader.hasNext()) {
            list.add(PostReader.readPost(reader));
        }
        reader.endArray();

        return list;
    }
}

/*
 * Parses a paged list response into a PostsList made of a posts array, a paging map, a status map
 * and a meta map. readPostsList walks the outer object and calls a private helper only after peek
 * confirms the expected container token. Each helper can therefore assume its opening token and
 * consumes up to the matching closing token. Posts are built one by one by PostReader, and
 * non-object entries in the posts array are skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import static com.google.gson.stream.JsonToken.BEGIN_ARRAY;
import static com.google.gson.stream.JsonToken.BEGIN_OBJECT;
import static com.google.gson.stream.JsonToken.NUMBER;
import static com.google.gson.stream.JsonToken.STRING;

/**
 * Creates an PostsList Object from a JsonReader
 */
public class PostsListReader {
    private static final String TAG = "PostsList";

    /**
     * Collects only string-valued since and before cursors. A numeric or null cursor is skipped,
     * so the map holds zero, one or two entries, and a missing key means that cursor was not
     * present as a string.
     */
    private static HashMap<String, String> readPaging(JsonReader reader) throws IOException {
        HashMap<String, String> paging = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "since":
                    if (reader.peek() == STRING) {
                        paging.put( "since",reader.nextString() );
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "before":
                    if (reader.peek() == STRING) {
                        paging.put( "before",reader.nextString() );
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }

        }
        reader.endObject();
        return paging;
    }

    private static HashMap<String, Object> readStatus(JsonReader reader) throws IOException {
        HashMap<String, Object> status = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "count":
                    if (reader.peek() == NUMBER) {
                        // count is boxed to Integer and container stays a String, so callers
                        // reading these Object values must cast to the matching type.
                        status.put("count",reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "container":
                    if (reader.peek() == STRING) {
                        status.put("container",reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }

        }
        reader.endObject();
        return status;
    }

    /**
     * Every member goes to the default branch, so the returned map is always empty. The loop still
     * has to consume each value to reach the closing brace.
     */
    private static HashMap<String, Object> readMeta(JsonReader reader) throws IOException {
        HashMap<String, Object> meta = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return meta;
    }

    /**
     * retrieves a list of post objects from the stream
     *
     * @return List<Post>
     * @throws IOException
     */
    private static ArrayList<Post> readPosts(JsonReader reader) throws IOException {
        // Entered only from readPostsList after peek saw BEGIN_ARRAY. The loop below and endArray
        // rely on the reader now being inside that array.
        ArrayList<Post> posts = JsonListOpener.open(reader);

        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) { //see's if reader has hit the object opening '{'
                posts.add(PostReader.readPost(reader)); //if it has, then it reads the post object.
            } else {
                reader.skipValue(); //skips any other value
            }
        }
        // Consumes the closing bracket once hasNext reports no more elements.
        reader.endArray();
        return posts;
    }

    /**
     * Expects the reader on the outer object's opening brace. If a member such as posts is
     * missing, or is not of the expected container type, its setter is never called and the
     * PostsList keeps its initial value for it.
     */
    public static PostsList readPostsList(JsonReader reader) throws IOException {
        PostsList postsList = new PostsList();
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "posts":
                    if (reader.peek() == BEGIN_ARRAY) {
                        postsList.setPosts(readPosts(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "paging":
                    if (reader.peek() == BEGIN_OBJECT) {
                        postsList.setPaging(readPaging(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "status":
                    if (reader.peek() == BEGIN_OBJECT) {
                        postsList.setStatus(readStatus(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "meta":
                    if (reader.peek() == BEGIN_OBJECT) {
                        postsList.setMeta(readMeta(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                default: //do this even if == JsonToken.NULL
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        return postsList;
    }
}

/*
 * Builds a single Post from one JSON object read off a Gson JsonReader, and is the per-element
 * step used when reading post arrays. The method walks the object's members in whatever order they
 * arrive. For each recognised name it checks the token type with peek before consuming it, so a
 * wrong-typed or null value is skipped rather than raising an error. Nested values are delegated:
 * a comments array goes to CommentsReader and a wspage object to MenuReader. Each of those must
 * consume the whole nested value before control returns to the loop. Fields missing from the JSON
 * are left at whatever the new Post starts with.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.streamreader.settings.MenuReader;

import java.io.IOException;

import static com.google.gson.stream.JsonToken.BEGIN_ARRAY;
import static com.google.gson.stream.JsonToken.BEGIN_OBJECT;
import static com.google.gson.stream.JsonToken.BOOLEAN;
import static com.google.gson.stream.JsonToken.NUMBER;
import static com.google.gson.stream.JsonToken.STRING;

/**
 * Creates a Post Object from a JsonReader
 */
public class PostReader {
    private static final String TAG = PostReader.class.getName();

    /**
     * Precondition: the next token is BEGIN_OBJECT. On return the reader sits just past the
     * matching END_OBJECT, which lets list readers call this repeatedly inside an array. Each call
     * creates a fresh Post, and nothing is shared between calls.
     */
    public static Post readPost(JsonReader reader) throws IOException {
        Post post = new Post();
        reader.beginObject();

        // Runs once per member, and every branch consumes exactly one value, which keeps the next
        // nextName call valid. If a branch left its value unconsumed, nextName would throw
        // IllegalStateException on the following pass.
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "user_id":
                    if (reader.peek() == NUMBER) {
                        // Read as long, so ids above Integer.MAX_VALUE, such as 3000000000, still
                        // parse; a quoted user_id is skipped.
                        post.setUser_id(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "user_screenname":
                    // String fields accept only a JSON string. A number in a string field, such as
                    // 5 for user_screenname, is skipped rather than converted.
                    if (reader.peek() == STRING) {
                        post.setUser_screenname(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "user_image":
                    if (reader.peek() == STRING) {
                        post.setUser_image(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                // Accepts the id either as a JSON number or as a quoted number; peek does not
                // consume, so calling it again in the else-if sees the same token. For "42" the
                // STRING branch yields Integer.valueOf("42") = 42. A non-numeric string such as
                // "abc" throws NumberFormatException out of readPost, as does a number outside int
                // range through nextInt.
                case "id":
                    if (reader.peek() == NUMBER) {
                        post.setId( reader.nextInt() );
                    }else if (reader.peek() == STRING) {
                        post.setId( Integer.valueOf(reader.nextString()) );
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "type":
                    if (reader.peek() == STRING) {
                        post.setType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                // Uses the same two forms as id: 1.5 and "1.5" both give 1.5, through nextDouble
                // or Double.parseDouble. A string that is not a number throws
                // NumberFormatException.
                case "ratio":
                    if (reader.peek() == NUMBER) {
                        post.setRatio( reader.nextDouble() );
                    }else if (reader.peek() == STRING) {
                        post.setRatio( Double.parseDouble(reader.nextString()) );
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "distance":
                    // Only a numeric distance is taken; unlike ratio, a quoted distance is
                    // skipped.
                    if (reader.peek() == NUMBER) {
                        post.setDistance(reader.nextDouble());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "timestamp":
                    if (reader.peek() == NUMBER) {
                        // Read as long, so values beyond int range, such as 10000000000, fit.
                        post.setTimestamp(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "altitude":
                    if (reader.peek() == NUMBER) {
                        // nextInt rejects a fractional altitude such as 12.5 with
                        // NumberFormatException rather than truncating it.
                        post.setAltitude(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "longitude":
                    if (reader.peek() == NUMBER) {
                        // Narrowed to float, which keeps about seven significant digits, so
                        // 123.4567891 is stored as roughly 123.45679.
                        post.setLongitude((float) reader.nextDouble());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "latitude":
                    if (reader.peek() == NUMBER) {
                        // Subject to the same float narrowing as longitude.
                        post.setLatitude((float) reader.nextDouble());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "video":
                    if (reader.peek() == STRING) {
                        post.setVideo(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "content":
                    if (reader.peek() == STRING) {
                        post.setContent(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "created":
                    if (reader.peek() == STRING) {
                        // Kept as the raw string; no date parsing happens here.
                        post.setCreated(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "modified":
                    if (reader.peek() == STRING) {
                        post.setModified(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "num_likes":
                    if (reader.peek() == NUMBER) {
                        // Counters are read as long, so they are not limited to int range; a
                        // quoted count is skipped.
                        post.setNum_likes(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "liked":
                    if (reader.peek() == NUMBER) {
                        // Stored as an int from a numeric token. A JSON true or false here is
                        // skipped, and the field keeps its initial value.
                        post.setLiked(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "num_reblogs":
                    if (reader.peek() == NUMBER) {
                        post.setNum_reblogs(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "num_comments":
                    if (reader.peek() == NUMBER) {
                        post.setNum_comments(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "comments":
                    if (reader.peek() == BEGIN_ARRAY) {
                        // Only a JSON array is handed to CommentsReader; an object or null under
                        // this name is skipped. The loop calls nextName right afterwards, so
                        // readComments must return with the array consumed through its closing
                        // bracket.
                        post.setComments(CommentsReader.readComments(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "participated":
                    if (reader.peek() == NUMBER) {
                        post.setParticipated(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "wspage":
                    if (reader.peek() == BEGIN_OBJECT) {
                        // The wspage object is parsed by MenuReader into the post's page. As with
                        // comments, readMenu must leave the reader after the object's closing
                        // brace for the loop to continue.
                        post.setWSPage(MenuReader.readMenu(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "container_id":
                    if (reader.peek() == STRING) {
                        post.setContainer_id(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "origin":
                    if (reader.peek() == STRING) {
                        post.setOrigin(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "origin_id":
                    if (reader.peek() == STRING) {
                        post.setOriginId(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "origin_user_id":
                    if (reader.peek() == STRING) {
                        // Unlike user_id, which must be numeric, origin_user_id is accepted only
                        // as a string.
                        post.setOrigin_user_id(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "origin_url":
                    if (reader.peek() == STRING) {
                        post.setOriginURL(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "bubble_id":
                    if (reader.peek() == STRING) {
                        post.setBubble_id(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "sponsoredflag":
                    // Only real JSON booleans are accepted. A quoted "true" or the number 1 is
                    // skipped, leaving the initial value; sponsored below follows the same rule.
                    if (reader.peek() == BOOLEAN) {
                        post.setSponsoredFlag(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "sponsored":
                    if (reader.peek() == BOOLEAN) {
                        post.setSponsored(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "calltoaction":
                    if (reader.peek() == STRING) {
                        post.setCallToAction(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "adkey":
                    if (reader.peek() == STRING) {
                        post.setAdKey(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "content_title":
                    if (reader.peek() == STRING) {
                        post.setContentTitle(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "content_url":
                    if (reader.peek() == STRING) {
                        post.setContent_url(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "created_localtime":
                    if (reader.peek() == STRING) {
                        post.setCreated_localtime(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "share_url":
                    if (reader.peek() == STRING) {
                        post.setShare_url(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "client_id":
                    if (reader.peek() == STRING) {
                        post.setClient_id(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "description":
                    if (reader.peek() == STRING) {
                        post.setDescription(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "profile_url":
                    if (reader.peek() == STRING) {
                        post.setProfileUrl(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "from_display_name":
                    if (reader.peek() == STRING) {
                        post.setFromDisplayName(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "origin_user_full_name":
                    if (reader.peek() == STRING) {
                        post.setOrigin_user_full_name(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "origin_user_image":
                    if (reader.peek() == STRING) {
                        post.setOrigin_user_image(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "origin_screenname":
                    if (reader.peek() == STRING) {
                        post.setOrigin_screenname(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "origin_name":
                    if (reader.peek() == STRING) {
                        post.setOrigin_name(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "redirect_url_display":
                    if (reader.peek() == STRING) {
                        post.setRedirectUrlDisplay(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default: //do this even if == JsonToken.NULL
                    reader.skipValue();
                    break;
            }
        }
        // Consumes the closing brace. It is reached only after hasNext reports no more members, so
        // every unknown member has already been skipped in full.
        reader.endObject();

        return post;
    }
}

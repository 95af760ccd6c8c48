/*
 * Maps one reply JSON object onto a Reply using Gson's streaming reader, and passes the reply's
 * permission block to ScopesReader. Members are handled by name in any order. Each recognised name
 * checks the token type first and takes the value only on a match; otherwise skipValue discards
 * it, so null or wrong-typed fields leave the Reply's starting values in place. The caller must
 * position the reader on the object's opening brace. The method returns with the closing brace
 * consumed, which lets a list reader call it once per array element.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Reply;

import java.io.IOException;

import static com.google.gson.stream.JsonToken.BEGIN_OBJECT;
import static com.google.gson.stream.JsonToken.BOOLEAN;
import static com.google.gson.stream.JsonToken.NUMBER;
import static com.google.gson.stream.JsonToken.STRING;

/**
 * reads the content of a reply, then the embedded scopes object
 */
@SuppressWarnings("FieldCanBeLocal")
public class ReplyReader {
    private static final String TAG = ReplyReader.class.getName();

    /**
     * Returns a new Reply per call. Several fields that could be numeric, such as distance, id,
     * parentid and TTL, are accepted here only as JSON strings; a numeric value for them is
     * skipped.
     */
    public static Reply readReply(JsonReader reader) throws IOException {
        Reply reply = new Reply();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "distance":
                    if (reader.peek() == STRING) {
                        reply.setDistance(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "vote":
                    if (reader.peek() == NUMBER) {
                        // nextInt throws NumberFormatException for a fractional or out-of-range
                        // number such as 1.5, rather than skipping it.
                        reply.setVote(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "replies":
                    if (reader.peek() == NUMBER) {
                        reply.setReplies(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "votingenabled":
                    if (reader.peek() == BOOLEAN) {
                        // Only a JSON boolean is taken; the number 1 or the string "true" is
                        // skipped.
                        reply.setVotingEnabled(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "scopes":
                    if (reader.peek() == BEGIN_OBJECT) {
                        // ScopesReader.readScopes consumes the nested object through its closing
                        // brace, so the loop can call nextName again straight after. A null scopes
                        // value is skipped, and the Reply keeps its initial scopes.
                        reply.setScopes(ScopesReader.readScopes(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "score":
                    if (reader.peek() == NUMBER) {
                        reply.setScore(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "color":
                    if (reader.peek() == STRING) {
                        reply.setColor(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "id":
                    // Only a string id is kept. A numeric id such as 17 is skipped, whereas
                    // PostReader accepts either form.
                    if (reader.peek() == STRING) {
                        reply.setId(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "owned":
                    if (reader.peek() == BOOLEAN) {
                        reply.setOwned(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "message":
                    if (reader.peek() == STRING) {
                        reply.setMessage(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "TTL":
                    if (reader.peek() == STRING) {
                        // Kept exactly as the string received; no conversion to a number or
                        // duration happens here.
                        reply.setTTL(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "type":
                    if (reader.peek() == STRING) {
                        reply.setType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "created":
                    if (reader.peek() == STRING) {
                        reply.setCreated(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "parentid":
                    if (reader.peek() == STRING) {
                        reply.setParentID(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "anonuid":
                    if (reader.peek() == NUMBER) {
                        // Read as int, while user_id_from below is read as long, so only
                        // user_id_from may exceed Integer.MAX_VALUE.
                        reply.setAnonUID(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "user_id_from":
                    if (reader.peek() == NUMBER) {
                        reply.setUserIdFrom(reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "user_from_screenname":
                    if (reader.peek() == STRING) {
                        reply.setUser_From_Screenname(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "userrank":
                    if (reader.peek() == STRING) {
                        reply.setUserrank(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "app_id":
                    if (reader.peek() == STRING) {
                        reply.setAppID(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "media":
                    if (reader.peek() == STRING) {
                        reply.setMedia(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "mediaratio":
                    if (reader.peek() == NUMBER) {
                        // Integral numbers are accepted as well, so 2 becomes 2.0; a quoted ratio
                        // is skipped.
                        reply.setMediaRatio(reader.nextDouble());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "status":
                    if (reader.peek() == NUMBER) {
                        // A string status such as "1" is skipped rather than parsed.
                        reply.setStatus(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "language":
                    if (reader.peek() == STRING) {
                        reply.setLanguage(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "channel_type":
                    if (reader.peek() == STRING) {
                        reply.setChannelType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "messagekey":
                    if (reader.peek() == STRING) {
                        reply.setMessageKey(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "isprivate":
                    // Only a JSON boolean sets the private flag; anything else is discarded.
                    if (reader.peek() == BOOLEAN) {
                        reply.setIsPrivate(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default: //do this even if == JsonToken.NULL
                    reader.skipValue();
                    break;
            }
        }
        // Consumes the reply's closing brace, leaving the reader on the next array element or on
        // the enclosing array's closing bracket.
        reader.endObject();

        return reply;
    }
}

/*
 * Builds a Board from one JSON object on a Gson stream, sending each member name through a switch
 * to a typed setter. Two members are nested objects handed to other readers: scopes goes to
 * BoardScopesReader and settings to RemoteSettingsReader, each only when peek shows BEGIN_OBJECT,
 * so those readers always start on an object. The other recognised members are strings or one
 * boolean. Wrong types, nulls and unknown names are skipped, and the method returns after its own
 * END_OBJECT, so BoardsReader can call it once per array element.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Board;
import com.ixlelio.wsutils.objects.streamreader.remotesettings.RemoteSettingsReader;

import java.io.IOException;

public class BoardReader {
    private static final String TAG = "BoardReader";

    /**
     * Precondition: the next token is BEGIN_OBJECT, otherwise beginObject throws. A member missing
     * from the JSON means its setter is never called.
     */
    public static Board readBoard(JsonReader jsonReader) throws IOException {
        Board board = new Board();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            // Keys are matched exactly and case sensitively; a repeated key calls its setter
            // again, so the last value in the object wins.
            switch (name) {
                // The BEGIN_OBJECT check protects BoardScopesReader, whose beginObject would
                // otherwise throw; a null or array scopes value is skipped and setScopes is not
                // called.
                case "scopes":
                    if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                        board.setScopes(BoardScopesReader.readScopes(jsonReader));
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                // Unlike AppReader, which reads rootcontent_id and id as numbers, this reader
                // accepts only strings for these keys; a numeric JSON value here is skipped and
                // the Board property stays unset.
                case "rootcontent_id":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setRootContentId(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "id":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setId(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "cover":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setCover(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "description":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setDescription(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "externalurl":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setExternalUrl(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "parent_id":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setParentId(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                // public_available is the only boolean member; a quoted "true" arrives as a STRING
                // token and is skipped.
                case "public_available":
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        board.setPublicAvailable(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "vanity":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setVanity(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                // moderated is read as a string, not a boolean, so a JSON true or false here is
                // skipped.
                case "moderated":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setModerated(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "display_name":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setDisplayName(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "status":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setStatus(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "covercredits":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setCoverCredits(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "container_id":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setContainerId(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "type":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setType(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "display_subtitle":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setDisplaySubtitle(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                // The next nextName call in this loop relies on readRemoteSettings leaving the
                // stream just past the settings object.
                case "settings":
                    if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                        board.setSettings(RemoteSettingsReader.readRemoteSettings(jsonReader));
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "avatar":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        board.setAvatar(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                // Unknown members are skipped whole, nested structures included, so the loop stays
                // aligned on member names.
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        // Consuming END_OBJECT here leaves the stream on the next board element or the array end
        // for BoardsReader.
        jsonReader.endObject();
        return board;
    }
}

/*
 * Reads the scopes object nested inside a board into a Board.Scopes, accepting six boolean flags
 * and skipping anything else. Scopes is an inner class, so a temporary Board is created only to
 * construct it. The Scopes keeps Java's implicit reference to that temporary Board, not to the
 * Board that BoardReader later stores it on.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Board;

import java.io.IOException;

public class BoardScopesReader {
    private static final String TAG = "BoardScopesReader";

    /**
     * Precondition: BoardReader checks for BEGIN_OBJECT before calling, because beginObject throws
     * on any other token.
     */
    public static Board.Scopes readScopes(JsonReader jsonReader) throws IOException {
        Board.Scopes scopes = new Board().new Scopes();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            switch (name) {
                case "editpost":
                    // Each flag is set only from a real JSON boolean; strings such as "true",
                    // numbers like 1 and null are skipped, and flags missing from the JSON keep
                    // the Scopes defaults.
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        scopes.setEditPost(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "autofeature":
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        scopes.setAutoFeature(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "moderate":
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        scopes.setModerate(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "quickmode":
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        scopes.setQuickMode(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "produce":
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        scopes.setProduce(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "postasboarduser":
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        scopes.setPostAsBoardUser(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                // Unknown keys are skipped whole so the loop keeps reading names.
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return scopes;
    }
}

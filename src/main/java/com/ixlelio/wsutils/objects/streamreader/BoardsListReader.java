/*
 * Reads an object holding up to three arrays, boards, channels and apps, and fills a BoardsList by
 * handing each array to its list reader. Those list readers finish with endArray, so the peek
 * checks skip any non-array value, including null, and leave that list unset.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.BoardsList;

import java.io.IOException;

public class BoardsListReader {
    private static final String TAG = "BoardsList";

    /**
     * Precondition: the next token is BEGIN_OBJECT. An empty object {} returns a BoardsList on
     * which no setter was called.
     */
    public static BoardsList readBoardsList(JsonReader jsonReader) throws IOException {
        BoardsList boardsList = new BoardsList();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            switch (name) {
                case "boards":
                    if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        boardsList.setBoards(BoardsReader.readBoards(jsonReader));
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "channels":
                    if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        boardsList.setChannels(ChannelListReader.readChannels(jsonReader));
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "apps":
                    if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        boardsList.setApps(AppsReader.readApps(jsonReader));
                    } else {
                        jsonReader.skipValue();
                    }
                    break;

                // Unknown members are skipped whole, so the three arrays may appear in any order
                // among other data.
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return boardsList;
    }
}

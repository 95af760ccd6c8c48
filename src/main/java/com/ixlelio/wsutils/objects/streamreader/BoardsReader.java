/*
 * Reads a JSON array of board objects into an ArrayList of Board, calling BoardReader.readBoard
 * for each element until hasNext is false and then consuming END_ARRAY; an empty array adds
 * nothing to the list from JsonListOpener.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Board;

import java.io.IOException;
import java.util.ArrayList;

public class BoardsReader {
    private static final String TAG = "BoardsReader";

    public static ArrayList<Board> readBoards(JsonReader jsonReader) throws IOException {
        // creates the list and opens the JSON array
        ArrayList<Board> boards = JsonListOpener.open(jsonReader);
        while (jsonReader.hasNext()) {
            boards.add(BoardReader.readBoard(jsonReader));
        }
        jsonReader.endArray();
        return boards;
    }
}

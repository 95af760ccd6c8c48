/*
 * Bridges BoardsList and JSON. Deserialization goes through the streaming parser BoardsListReader
 * and serialization through the TypeAdapter received in the constructor, so only the read side is
 * customized.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.BoardsList;
import com.ixlelio.wsutils.objects.streamreader.BoardsListReader;

import java.io.IOException;

public class BoardsListObjectAdapter extends TypeAdapter<BoardsList> {

    private static final String TAG = BoardsListObjectAdapter.class.getSimpleName();
    private TypeAdapter<BoardsList> mDefaultAdapter;

    @Override
    public BoardsList read(JsonReader in) throws IOException {
        return BoardsListReader.readBoardsList(in);
    }

    /**
     * A null delegate surfaces as a NullPointerException on the first write, not at construction.
     */
    @Override
    public void write(JsonWriter out, BoardsList value) throws IOException {
        mDefaultAdapter.write(out, value);
    }

    public BoardsListObjectAdapter(TypeAdapter<BoardsList> defaultAdapter) {
        mDefaultAdapter = defaultAdapter;
    }
}

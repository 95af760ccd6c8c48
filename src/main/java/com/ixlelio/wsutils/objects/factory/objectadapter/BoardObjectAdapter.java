/*
 * Gson adapter for Board that parses with BoardReader and writes through a delegate adapter
 * supplied by whoever builds it. The delegate is its only state.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Board;
import com.ixlelio.wsutils.objects.streamreader.BoardReader;

import java.io.IOException;

public class BoardObjectAdapter extends TypeAdapter<Board> {

	private static final String TAG = BoardObjectAdapter.class.getSimpleName();
	private TypeAdapter<Board> mDefaultAdapter;

	/**
	 * Consumes the next JSON value from in. BoardReader's own rules decide how nulls and unknown
	 * fields are handled.
	 */
	@Override
	public Board read(JsonReader in) throws IOException {
		return BoardReader.readBoard(in);
	}

	@Override
	public void write(JsonWriter out, Board value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public BoardObjectAdapter(TypeAdapter<Board> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

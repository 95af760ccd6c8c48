/*
 * Converts Contents to and from JSON. Reading uses ContentsReader.readContent and writing uses the
 * delegate supplied to the constructor.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Contents;
import com.ixlelio.wsutils.objects.streamreader.ContentsReader;

import java.io.IOException;

public class ContentsObjectAdapter extends TypeAdapter<Contents> {

	private TypeAdapter<Contents> mDefaultAdapter;

	@Override
	public Contents read(JsonReader in) throws IOException {
		return ContentsReader.readContent(in);
	}

	/**
	 * The value is handed over unchanged, so this adapter adds nothing to the output.
	 */
	@Override
	public void write(JsonWriter out, Contents value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public ContentsObjectAdapter(TypeAdapter<Contents> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

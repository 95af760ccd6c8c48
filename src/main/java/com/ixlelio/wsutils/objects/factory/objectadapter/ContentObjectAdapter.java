/*
 * Gson adapter for Content that parses via ContentReader.readContent and serializes with the
 * delegate passed to the constructor.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.streamreader.ContentReader;

import java.io.IOException;

public class ContentObjectAdapter extends TypeAdapter<Content> {

	private TypeAdapter<Content> mDefaultAdapter;

	/**
	 * Reads only the value ContentReader consumes. Exceptions propagate to the Gson caller.
	 */
	@Override
	public Content read(JsonReader in) throws IOException {
		return ContentReader.readContent(in);
	}

	@Override
	public void write(JsonWriter out, Content value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public ContentObjectAdapter(TypeAdapter<Content> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

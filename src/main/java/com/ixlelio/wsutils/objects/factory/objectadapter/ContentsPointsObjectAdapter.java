/*
 * Gson adapter for ContentsPoints. ContentsPointsReader turns the token stream into an object, and
 * the delegate adapter given at construction turns objects back into JSON.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.ContentsPoints;
import com.ixlelio.wsutils.objects.streamreader.ContentsPointsReader;

import java.io.IOException;

public class ContentsPointsObjectAdapter extends TypeAdapter<ContentsPoints> {

	private TypeAdapter<ContentsPoints> mDefaultAdapter;

	@Override
	public ContentsPoints read(JsonReader in) throws IOException {
		return ContentsPointsReader.readContentsPoints(in);
	}

	@Override
	public void write(JsonWriter out, ContentsPoints value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	/**
	 * The caller supplies the delegate; nothing here creates or validates it.
	 */
	public ContentsPointsObjectAdapter(TypeAdapter<ContentsPoints> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

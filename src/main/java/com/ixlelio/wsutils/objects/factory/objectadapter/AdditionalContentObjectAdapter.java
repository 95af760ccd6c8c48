/*
 * Converts AdditionalContent to and from JSON for Gson in two different ways: reading streams
 * tokens through AdditionalContentReader, while writing is handed to the adapter given at
 * construction. Nothing here keeps the two directions in step.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.AdditionalContent;
import com.ixlelio.wsutils.objects.streamreader.AdditionalContentReader;

import java.io.IOException;

public class AdditionalContentObjectAdapter extends TypeAdapter<AdditionalContent> {

	/**
	 * Only write uses this, so it must be non-null before the first write.
	 */
	private TypeAdapter <AdditionalContent> mDefaultAdapter;

	@Override
	public AdditionalContent read(JsonReader in) throws IOException {
		return AdditionalContentReader.readContent(in);
	}

	@Override
	public void write(JsonWriter out, AdditionalContent value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public AdditionalContentObjectAdapter(TypeAdapter<AdditionalContent> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}
}

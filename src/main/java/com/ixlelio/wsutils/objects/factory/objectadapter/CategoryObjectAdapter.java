/*
 * Gson adapter for a single Category: read forwards the stream to CategoryReader, and write
 * forwards to the delegate given at construction.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Category;
import com.ixlelio.wsutils.objects.streamreader.CategoryReader;

import java.io.IOException;

public class CategoryObjectAdapter extends TypeAdapter<Category> {

	private TypeAdapter<Category> mDefaultAdapter;

	/**
	 * Returns whatever CategoryReader builds. Any IOException from the stream passes through
	 * unchanged.
	 */
	@Override
	public Category read(JsonReader in) throws IOException {
		return CategoryReader.readCategory(in);
	}

	@Override
	public void write(JsonWriter out, Category value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public CategoryObjectAdapter(TypeAdapter<Category> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}
}

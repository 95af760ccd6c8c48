/*
 * Reads Categories from JSON with CategoriesReader and writes them with the delegate adapter. This
 * lets Gson use custom parsing while producing the delegate's output.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Categories;
import com.ixlelio.wsutils.objects.streamreader.CategoriesReader;

import java.io.IOException;

public class CategoriesObjectAdapter extends TypeAdapter<Categories> {

	private TypeAdapter<Categories> mDefaultAdapter;

	@Override
	public Categories read(JsonReader in) throws IOException {
		return CategoriesReader.readCategories(in);
	}

	@Override
	public void write(JsonWriter out, Categories value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	/**
	 * Only stores the delegate and performs no check, so a null value is accepted here.
	 */
	public CategoriesObjectAdapter(TypeAdapter<Categories> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

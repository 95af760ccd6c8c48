/*
 * Gson adapter for PageContents. The read side calls PageContentListReader.readPageContents and
 * the write side forwards to the delegate adapter from the constructor.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.PageContents;
import com.ixlelio.wsutils.objects.streamreader.PageContentListReader;

import java.io.IOException;

public class PageContentObjectAdapter extends TypeAdapter<PageContents> {

	private TypeAdapter<PageContents> mDefaultAdapter;

	/**
	 * PageContentListReader builds the whole PageContents value in one call; this method adds no
	 * wrapping.
	 */
	@Override
	public PageContents read(JsonReader in) throws IOException {
		return PageContentListReader.readPageContents(in);
	}

	@Override
	public void write(JsonWriter out, PageContents value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public PageContentObjectAdapter(TypeAdapter<PageContents> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

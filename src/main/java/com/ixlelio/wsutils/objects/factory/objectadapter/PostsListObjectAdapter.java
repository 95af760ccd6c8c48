/*
 * Bridges PostsList and JSON for Gson: PostsListReader parses and the constructor's delegate
 * adapter writes. The class keeps only that delegate between calls.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.streamreader.PostsListReader;

import java.io.IOException;

public class PostsListObjectAdapter extends TypeAdapter<PostsList> {

	private static final String TAG = PostsListObjectAdapter.class.getSimpleName();
	private TypeAdapter<PostsList> mDefaultAdapter;

	@Override
	public PostsList read(JsonReader in) throws IOException {
		return PostsListReader.readPostsList(in);
	}

	/**
	 * Relies on a non-null delegate. The value is passed on without inspection, so handling of a
	 * null value is up to the delegate.
	 */
	@Override
	public void write(JsonWriter out, PostsList value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public PostsListObjectAdapter(TypeAdapter<PostsList> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

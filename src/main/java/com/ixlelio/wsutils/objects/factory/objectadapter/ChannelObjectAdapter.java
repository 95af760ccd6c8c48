/*
 * Handles one Channel value for Gson. It holds just the delegate used for writing and calls the
 * static ChannelReader.readChannel for reading.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.streamreader.ChannelReader;

import java.io.IOException;

public class ChannelObjectAdapter extends TypeAdapter<Channel> {

	private static final String TAG = ChannelObjectAdapter.class.getSimpleName();
	private TypeAdapter<Channel> mDefaultAdapter;

	/**
	 * Gson calls this with the reader positioned at the Channel value. The adapter neither peeks
	 * nor skips tokens before handing it on.
	 */
	@Override
	public Channel read(JsonReader in) throws IOException {
		return ChannelReader.readChannel(in);
	}

	@Override
	public void write(JsonWriter out, Channel value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public ChannelObjectAdapter(TypeAdapter<Channel> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

/*
 * Maps Channels to and from JSON. ChannelsReader parses the incoming token stream and the
 * constructor-supplied adapter produces the outgoing JSON, so format changes for reading belong in
 * ChannelsReader.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Channels;
import com.ixlelio.wsutils.objects.streamreader.ChannelsReader;

import java.io.IOException;

public class ChannelListObjectAdapter extends TypeAdapter<Channels> {

	private static final String TAG = ChannelListObjectAdapter.class.getSimpleName();
	private TypeAdapter<Channels> mDefaultAdapter;

	@Override
	public Channels read(JsonReader in) throws IOException {
		return ChannelsReader.readChannels(in);
	}

	/**
	 * The output depends solely on the delegate.
	 */
	@Override
	public void write(JsonWriter out, Channels value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public ChannelListObjectAdapter(TypeAdapter<Channels> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

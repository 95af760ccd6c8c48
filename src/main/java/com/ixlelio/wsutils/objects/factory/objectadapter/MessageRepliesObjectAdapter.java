/*
 * Lets Gson deserialize MessageReplies with MessageRepliesReader and serialize them with the
 * adapter supplied at construction. The two methods share nothing but that adapter.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.MessageReplies;
import com.ixlelio.wsutils.objects.streamreader.MessageRepliesReader;

import java.io.IOException;

public class MessageRepliesObjectAdapter extends TypeAdapter<MessageReplies> {

	/**
	 * Only write uses this; reading never touches it.
	 */
	private TypeAdapter <MessageReplies> mDefaultAdapter;

	@Override
	public MessageReplies read(JsonReader in) throws IOException {
		return MessageRepliesReader.readMessageReplies(in);
	}

	@Override
	public void write(JsonWriter out, MessageReplies value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	/**
	 * Stores the delegate reference without checking it.
	 */
	public MessageRepliesObjectAdapter(TypeAdapter<MessageReplies> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

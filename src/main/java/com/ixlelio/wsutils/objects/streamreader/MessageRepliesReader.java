/*
 * Reads an object that pairs one message with its replies: "message" goes through MessageReader
 * and "replies" through RepliesReader, each only when its token type matches. Key order in the
 * stream does not matter, and an empty object yields a MessageReplies with neither part set.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.MessageReplies;

import java.io.IOException;

public class MessageRepliesReader {

	private static final String TAG = "MessageRepliesReader";

	public static MessageReplies readMessageReplies(JsonReader reader) throws IOException {
		MessageReplies messagesandreplies = new MessageReplies();

		reader.beginObject();
		
		while (reader.hasNext()) {
			String name = reader.nextName();

			switch (name) {
			case "replies":
				if (reader.peek() == JsonToken.BEGIN_ARRAY) {
					messagesandreplies.setReplies(RepliesReader.readReplies(reader));
				}else{
					reader.skipValue();
				}
				break;

			case "message":
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
					messagesandreplies.setMessage(MessageReader.readMessage(reader));
				}else{
					reader.skipValue();
				}
				break;
				
			default:
				reader.skipValue();
				break;
			}
		}
		
		reader.endObject();

		return messagesandreplies;
	}

}

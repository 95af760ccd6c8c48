/*
 * Reads a JSON array of message objects into a list in stream order, parsing each with
 * MessageReader. The list opener is relied on to have entered the array before the loop starts.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Message;

import java.io.IOException;
import java.util.ArrayList;

public class MessagesReader {

	private static final String TAG = "MessagesReader";
	
	public static ArrayList<Message> readMessages(JsonReader reader) throws IOException {
		ArrayList<Message> list = JsonListOpener.open(reader);

		while (reader.hasNext()) {
			list.add(MessageReader.readMessage(reader));
		}
		reader.endArray();

		return list;
	}

}

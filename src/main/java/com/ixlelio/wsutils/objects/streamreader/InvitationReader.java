/*
 * Maps one JSON object onto an Invitation, keeping string values for title, key, link prefix and
 * subscription key and skipping every other key or non-string value.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Invitation;

import java.io.IOException;

public class InvitationReader {
	private static final String TAG = InvitationReader.class.getCanonicalName();

	/**
	 * The reader must be at an object start, and it ends just past that object's closing brace.
	 */
	public static Invitation readInvitation(JsonReader reader) throws IOException {
		Invitation saf = new Invitation();
		
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
			case "title":
				if (reader.peek() == JsonToken.STRING) {
					saf.setTitle(reader.nextString());
				} else {
					reader.skipValue();
				}
				break;
			// Both "key" and "acceptkey" feed the same setter, so when an object carries both,
			// whichever appears later in the stream wins.
			case "key":
			case "acceptkey":
				if (reader.peek() == JsonToken.STRING) {
					saf.setKey(reader.nextString());
				} else {
					reader.skipValue();
				}
				break;
			case "linkprefix":
				if (reader.peek() == JsonToken.STRING) {
					saf.setlinkPrefix(reader.nextString());
				} else {
					reader.skipValue();
				}
				break;
			case "subscriptionkey":
				if (reader.peek() == JsonToken.STRING) {
					saf.setSubscriptionKey(reader.nextString());
				} else {
					reader.skipValue();
				}
				break;
			default:
				reader.skipValue();
				break;
			}
		}
		reader.endObject();

		return saf;
	}

}

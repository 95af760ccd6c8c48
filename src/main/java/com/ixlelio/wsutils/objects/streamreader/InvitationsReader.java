/*
 * Reads a response object holding three optional arrays: invitations under "category", apps and
 * channels, each passed to its own reader only when the value is an array. A key absent from the
 * stream leaves the matching setter uncalled, and any other key is skipped whole.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Invitation;
import com.ixlelio.wsutils.objects.Invitations;

import java.io.IOException;
import java.util.ArrayList;

public class InvitationsReader {
	private static final String TAG = "InvitationsReader";

	public static Invitations readInvitations(JsonReader reader) throws IOException {
		Invitations invitationsresult = new Invitations();
		
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
			case "category":
				if (reader.peek() == JsonToken.BEGIN_ARRAY) {
					invitationsresult.setInvitations(readInvitationsArray(reader));
				}else{
					reader.skipValue();
				}
				break;
			case "apps":
				if (reader.peek() == JsonToken.BEGIN_ARRAY) {
					invitationsresult.setApps(AppsReader.readApps(reader));
				}else{
					reader.skipValue();
				}
				break; 
			case "channels":
				if (reader.peek() == JsonToken.BEGIN_ARRAY) {
					invitationsresult.setChannels(ChannelListReader.readChannels(reader));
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

		return invitationsresult;
	}
	
	/**
	 * Can also be called on its own for a bare invitation array. The reader must be at an array
	 * start, and the opener is relied on to have entered it before the loop parses each object
	 * through InvitationReader.
	 */
	public static ArrayList<Invitation> readInvitationsArray(JsonReader reader) throws IOException {
		ArrayList<Invitation> list = JsonListOpener.open(reader);

		while (reader.hasNext()) {
			list.add(InvitationReader.readInvitation(reader));
		}
		reader.endArray();

		return list;
	}

}

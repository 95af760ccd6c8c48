/*
 * Builds a Sponsor from one JSON object streamed through a Gson JsonReader. Each recognised key is
 * copied into its setter only when its token has the expected type; otherwise the value is
 * skipped. Keys not listed, and values of the wrong type, are dropped without error, so the
 * returned Sponsor keeps whatever its constructor set for them. The nested wspage object is handed
 * to MenuReader.readMenu, which continues on the same reader. The reader must be positioned at the
 * opening brace, and on return it sits just after the closing brace.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Sponsor;
import com.ixlelio.wsutils.objects.streamreader.settings.MenuReader;

import java.io.IOException;

public class SponsorReader {
	
	private final static String TAG = SponsorReader.class.getName();
	
	/**
	 * Reads a sponsor object from a json string
	 * @param jsonReader the stream reader that parses the object
	 * @return the sponsor object
	 */
	public static Sponsor readSponsor(JsonReader jsonReader) throws IOException {
		// Fields keep their constructor values unless a matching key with the right token type
		// appears; a repeated key calls the setter again, so the last occurrence wins.
		Sponsor sponsor = new Sponsor();
		jsonReader.beginObject();
		while(jsonReader.hasNext()){
			String name = jsonReader.nextName();
			switch(name){
				case "sponsoredflag":
					// Peeking before nextBoolean keeps a string or null value from throwing,
					// because such values go to skipValue instead.
					if(jsonReader.peek() == JsonToken.BOOLEAN){
						sponsor.setSponsoredFlag(jsonReader.nextBoolean());
						break;
					}
					jsonReader.skipValue();
					break;
				case "sponsored":
					if(jsonReader.peek() == JsonToken.BOOLEAN){
						sponsor.setSponsored(jsonReader.nextBoolean());
						break;
					}
					jsonReader.skipValue();
					break;
				case "type":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setType(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "content":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setContent(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "created":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setCreated(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "description":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setDescription(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "from_display_name":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setFromDisplayName(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "redirect_url_display":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setRedirectUrlDisplay(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "adkey":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setAdKey(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "calltoaction":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setCallToAction(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "content_title":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setContentTitle(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "content_url":
					if(jsonReader.peek() == JsonToken.STRING){
						sponsor.setContent_url(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "wspage":
					// When wspage is not an object, control falls through to the default branch,
					// which skips the value.
					if(jsonReader.peek() == JsonToken.BEGIN_OBJECT){
						sponsor.setWSPage(MenuReader.readMenu(jsonReader));
						break;
					}
				default:
					jsonReader.skipValue();
			}
		}
		// Consumes the closing brace, so the caller's reader is left after this object, for
		// example at the next array element.
		jsonReader.endObject();
		return sponsor;
	}
}

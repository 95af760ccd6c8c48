/*
 * Reads a timeline entry made of a type string plus an object value. The object value is parsed as
 * a Post and stored back as a Gson JsonObject tree. Other keys are skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.TimelineObject;

import java.io.IOException;

@Deprecated
public class TimelineObjectReader {
	
	private final static String TAG = "TimelineObjectReader";

	public static TimelineObject readTimelineObject(JsonReader jsonReader) throws IOException {
		TimelineObject to = new TimelineObject();
		jsonReader.beginObject();
		while(jsonReader.hasNext()){
			String name = jsonReader.nextName();
			switch(name){
				case "type":
					if(jsonReader.peek() == JsonToken.STRING){
						to.setType(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "object":
					if(jsonReader.peek() == JsonToken.BEGIN_OBJECT){
						try{
							Post post = PostReader.readPost(jsonReader);
							// The Post is serialised again with a new Gson instance into a
							// JsonObject, so the stored object holds the Post's fields as Gson
							// maps them rather than the raw input.
							to.setObject(new Gson().toJsonTree(post).getAsJsonObject());
							break;
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				default:
					jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		return to;
	}
}

/*
 * Reads a JSON array of timeline entries into an ArrayList, handing each object element to
 * TimelineObjectReader and skipping elements of any other type; for example [{...}, 3, null]
 * yields one entry.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.TimelineObject;

import java.io.IOException;
import java.util.ArrayList;

@Deprecated
public class TimelineObjectsListReader {

	private final static String TAG = "TimelineObjectsListReader";
	
	public static ArrayList<TimelineObject> readTimelineObjectsList(JsonReader jsonReader) throws IOException {
		ArrayList<TimelineObject> tos = JsonListOpener.open(jsonReader);
		while(jsonReader.hasNext()){
			if(jsonReader.peek() == JsonToken.BEGIN_OBJECT){
				tos.add(TimelineObjectReader.readTimelineObject(jsonReader));
			}else{
				jsonReader.skipValue();
			}
		}
		// Closes the array so the reader is positioned after it.
		jsonReader.endArray();
		return tos;
	}
}

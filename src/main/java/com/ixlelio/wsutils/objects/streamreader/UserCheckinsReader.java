/*
 * Reads a UserCheckins object whose only recognised key, contentids, is an array of numbers. Each
 * number is converted to its decimal string and collected. Any other key, or a contentids value
 * that is not an array, is skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import userdata.UserCheckins;

public class UserCheckinsReader {
	
	private final static String TAG = UserCheckinsReader.class.getName();
	
	public static UserCheckins readUserCheckins(JsonReader jsonReader) throws IOException {
		UserCheckins userCheckins = new UserCheckins();
		jsonReader.beginObject();
		while(jsonReader.hasNext()){
			String name = jsonReader.nextName();
			switch(name){
				case "contentids":
					if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
						ArrayList<String> contentIDs = JsonListOpener.open(jsonReader);
						while(jsonReader.hasNext()){
							if(jsonReader.peek() == JsonToken.NUMBER){
								// Numbers pass through nextInt, so [7, 12] becomes "7" and "12",
								// while a fractional or out-of-range number makes nextInt throw;
								// strings and nulls in the array are skipped.
								contentIDs.add(String.valueOf(jsonReader.nextInt()));
							}else{
								jsonReader.skipValue();
							}
						}
						jsonReader.endArray();
						userCheckins.setContentIds(contentIDs);
						break;
					}
				default:
					jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		return userCheckins;
	}
}

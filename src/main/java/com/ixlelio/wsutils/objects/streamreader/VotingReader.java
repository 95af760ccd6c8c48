/*
 * Reads a voting object. It accepts id and count either as JSON numbers or as numeric strings,
 * voted only as a number and enabled only as a boolean. Other keys and mistyped values are
 * skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Voting;

import java.io.IOException;

/**
 * VotingReader uses a stream reader to read a voting object
 */
public class VotingReader {

	private final static String TAG = "VotingReader";
	
	/**
	 * Reads an object voting from a json string
	 * @param jsonReader the stream reader that parses the object
	 * @return a voting object
	 */
	public static Voting readVoting(JsonReader jsonReader) throws IOException {
		Voting voting = new Voting();
		jsonReader.beginObject();
		while(jsonReader.hasNext()){
			String name = jsonReader.nextName();
			switch(name){
				case "id":
					if(jsonReader.peek() == JsonToken.NUMBER){
						voting.setId(jsonReader.nextInt());
						break;
					} else if (jsonReader.peek() == JsonToken.STRING) {
						voting.setId(Integer.parseInt(jsonReader.nextString()));
						break;
					}
					jsonReader.skipValue();
					break;
				case "enabled":
					if(jsonReader.peek() == JsonToken.BOOLEAN){
						voting.setEnabled(jsonReader.nextBoolean());
						break;
					}
					jsonReader.skipValue();
					break;
				case "voted":
					if(jsonReader.peek() == JsonToken.NUMBER){
						voting.setVoted(jsonReader.nextInt());
						break;
					}
					jsonReader.skipValue();
					break;
				case "count":
					if(jsonReader.peek() == JsonToken.NUMBER){
						voting.setCount(jsonReader.nextInt());
						break;
					} else if (jsonReader.peek() == JsonToken.STRING) {
						voting.setCount(Integer.parseInt(jsonReader.nextString()));
						break;
					}
				default:
					jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		return voting;
	}
}

/*
 * Fills a UserChallenge from one JSON object. It accepts content_id, pointsneeded and
 * pointsachived only as numbers and completed only as a boolean. Other keys and mistyped values
 * are skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import userdata.UserChallenge;

public class UserChallengeReader {
	
	private final static String TAG = UserChallengeReader.class.getName();
	
	public static UserChallenge readUserChallenge(JsonReader jsonReader) throws IOException {
		UserChallenge userChallenge = new UserChallenge();
		jsonReader.beginObject();
		while(jsonReader.hasNext()){
			String name = jsonReader.nextName();
			switch(name){
				case "content_id":
					if(jsonReader.peek() == JsonToken.NUMBER){
						// nextString on a NUMBER token returns the number's text, so 42 is stored
						// as "42" and a long id keeps all its digits with no int conversion.
						userChallenge.setContentId(String.valueOf(jsonReader.nextString()));
						break;
					}
					jsonReader.skipValue();
					break;
				case "pointsneeded":
					if(jsonReader.peek() == JsonToken.NUMBER){
						// nextInt throws NumberFormatException when the number has a fraction or
						// exceeds the int range, for example 2.5.
						userChallenge.setPointsNeeded(jsonReader.nextInt());
						break;
					}
					jsonReader.skipValue();
					break;
				case "pointsachived":
					if(jsonReader.peek() == JsonToken.NUMBER){
						userChallenge.setPointsAchived(jsonReader.nextInt());
						break;
					}
					jsonReader.skipValue();
					break;
				case "completed":
					if(jsonReader.peek() == JsonToken.BOOLEAN){
						userChallenge.setCompleted(jsonReader.nextBoolean());
						break;
					}
				default:
					jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		return userChallenge;
	}
}

/*
 * Reads one user-group object, taking id and userlevel as longs and title and subscriptionkey as
 * strings; any other key, or a value of the wrong token type, is skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Usergroup;

import java.io.IOException;

public class UserGroupReader {
	
	public static Usergroup readUserGroup(JsonReader jsonReader) throws IOException {
		Usergroup usergroup = new Usergroup();
		jsonReader.beginObject();
		while(jsonReader.hasNext()){
			String name = jsonReader.nextName();
			switch(name){
				case "id":
					if(jsonReader.peek() == JsonToken.NUMBER){
						// nextLong accepts whole numbers within the long range; a fractional
						// number such as 3.5 makes it throw NumberFormatException.
						usergroup.setId(jsonReader.nextLong());
						break;
					}
					jsonReader.skipValue();
					break;
				case "title":
					if(jsonReader.peek() == JsonToken.STRING){
						usergroup.setTitle(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "userlevel":
					if(jsonReader.peek() == JsonToken.NUMBER){
						usergroup.setUserLevel(jsonReader.nextLong());
						break;
					}
					jsonReader.skipValue();
					break;
				case "subscriptionkey":
					// A subscriptionkey that is not a string falls through to default and is
					// skipped.
					if(jsonReader.peek() == JsonToken.STRING){
						usergroup.setSubscriptionKey(jsonReader.nextString());
						break;
					}
				default:
					jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		return usergroup;
	}
}

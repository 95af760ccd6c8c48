/*
 * Reads one user-group user object key by key: id and userlevel as longs, and firstname, lastname,
 * subscriptionkey and created as strings. Each setter runs only when peek shows the expected
 * token. A null or mistyped value is skipped and that field keeps its constructor value.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.UserGroupUser;

import java.io.IOException;

public class UserGroupUserReader {
	public static UserGroupUser readUserGroupUser(JsonReader jsonReader) throws IOException {
		UserGroupUser usergroupUser = new UserGroupUser();
		jsonReader.beginObject();
		while(jsonReader.hasNext()){
			String name = jsonReader.nextName();
			switch(name){
				case "id":
					if(jsonReader.peek() == JsonToken.NUMBER){
						usergroupUser.setId(jsonReader.nextLong());
						break;
					}
					jsonReader.skipValue();
					break;
				case "firstname":
					if(jsonReader.peek() == JsonToken.STRING){
						usergroupUser.setFirstname(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "lastname":
					if(jsonReader.peek() == JsonToken.STRING){
						usergroupUser.setLastname(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "userlevel":
					if(jsonReader.peek() == JsonToken.NUMBER){
						// nextLong throws for fractional or out-of-range numbers, so a userlevel
						// such as 1.5 ends parsing with an exception.
						usergroupUser.setUserlevel(jsonReader.nextLong());
						break;
					}
					jsonReader.skipValue();
					break;
				case "subscriptionkey":
					if(jsonReader.peek() == JsonToken.STRING){
						usergroupUser.setSubscriptionKey(jsonReader.nextString());
						break;
					}
					jsonReader.skipValue();
					break;
				case "created":
					// created is stored as raw text with no date parsing; a value that is not a
					// string falls through to default and is skipped.
					if(jsonReader.peek() == JsonToken.STRING){
						usergroupUser.setCreated(jsonReader.nextString());
						break;
					}
				default:
					jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		return usergroupUser;
	}
}

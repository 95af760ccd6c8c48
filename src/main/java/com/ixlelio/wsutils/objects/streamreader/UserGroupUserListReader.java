/*
 * Collects a JSON array of user-group user objects into a UserGroupUsers container, building one
 * UserGroupUser per object element through UserGroupUserReader on the shared reader.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.UserGroupUser;
import com.ixlelio.wsutils.objects.UserGroupUsers;

import java.io.IOException;
import java.util.ArrayList;

public class UserGroupUserListReader {

	public static UserGroupUsers readUserGroupUsers(JsonReader jsonReader) throws IOException {
		UserGroupUsers ugUserList = new UserGroupUsers();
		// Checking for an array first means a null or object under the caller's key is skipped,
		// and the method returns a container whose list was never set.
		if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
			ugUserList.setUserGroupUsers(readUserGroupUsersList(jsonReader));
		}else{
			jsonReader.skipValue();
		}
		return ugUserList;
	}
	
	private static ArrayList<UserGroupUser> readUserGroupUsersList(JsonReader jsonReader) throws IOException {
		ArrayList<UserGroupUser> users = JsonListOpener.open(jsonReader);
		while(jsonReader.hasNext()){
			if(jsonReader.peek() == JsonToken.BEGIN_OBJECT){
				users.add(UserGroupUserReader.readUserGroupUser(jsonReader));
			}else{
				jsonReader.skipValue();
			}
		}
		jsonReader.endArray();
		return users;
	}
	
}

/*
 * Wraps a JSON array of user-group objects in a Usergroups container. readUserGroups checks that
 * the value is an array, and the private helper walks its elements, passing each object to
 * UserGroupReader and skipping the rest.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Usergroup;
import com.ixlelio.wsutils.objects.Usergroups;

import java.io.IOException;
import java.util.ArrayList;

public class UserGroupListReader {
	public static Usergroups readUserGroups(JsonReader jsonReader) throws IOException {
		Usergroups ugList = new Usergroups();
		if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
			ugList.setUserGroups(readUserGroupsList(jsonReader));
		}else{
			// A value that is not an array is still consumed, so the caller's stream stays
			// aligned, and the returned Usergroups never has its list set.
			jsonReader.skipValue();
		}
		return ugList;
	}
	
	private static ArrayList<Usergroup> readUserGroupsList(JsonReader jsonReader) throws IOException {
		ArrayList<Usergroup> groups = JsonListOpener.open(jsonReader);
		while(jsonReader.hasNext()){
			if(jsonReader.peek() == JsonToken.BEGIN_OBJECT){
				groups.add(UserGroupReader.readUserGroup(jsonReader));
			}else{
				jsonReader.skipValue();
			}
		}
		jsonReader.endArray();
		return groups;
	}
}

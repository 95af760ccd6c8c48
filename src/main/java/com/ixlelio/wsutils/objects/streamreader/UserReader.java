/*
 * Maps one JSON user object onto a User. The numeric id is set as a long and most profile and
 * location keys as strings. The posts array is read through PostsReader on the same reader. Every
 * case peeks the token first, and values of another type or under unknown keys are skipped,
 * leaving those fields at their constructor values. The reader must start at the object's opening
 * brace and ends just past its closing brace.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.User;

import java.io.IOException;

/**
 * UserReader uses a stream reader to read a single user object
 */
public class UserReader {
	private static final String TAG = "UserReader";

	public static User readUser(JsonReader jsonReader) throws IOException {
		User user = new User();
		jsonReader.beginObject();
		while (jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			switch (name) {
			case "id":
				if (jsonReader.peek() == JsonToken.NUMBER) {
					user.setId(jsonReader.nextLong());
					break;
				}
				jsonReader.skipValue();
				break;
			case "username":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setUsername(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "firstname":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setFirstName(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "lastname":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setLastName(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "gender":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setGender(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "email":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setEmail(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "screenname":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setScreenname(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "profile_image":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setProfileImage(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "locale":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setLocale(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "extuid":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setExtuid(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "geo_date":
				if (jsonReader.peek() == JsonToken.STRING) {
					// The geo_date key is stored through setDate.
					user.setDate(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "geo_latitude":
				if (jsonReader.peek() == JsonToken.STRING) {
					// Latitude and longitude are accepted only as strings; a numeric coordinate
					// such as 48.1 is skipped and the field stays unset.
					user.setGeoLatitude(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "geo_longitude":
				if (jsonReader.peek() == JsonToken.STRING) {
					user.setGeoLongitude(jsonReader.nextString());
					break;
				}
				jsonReader.skipValue();
				break;
			case "posts":
				if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
					// PostsReader consumes the whole array, so the loop resumes at the next key of
					// this user object.
					user.setPosts(PostsReader.readPosts(jsonReader));
					break;
				}
			// A posts value that is not an array falls through here and is skipped.
			default:
				jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		return user;
	}
}

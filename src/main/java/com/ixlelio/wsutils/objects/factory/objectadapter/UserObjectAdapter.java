/*
 * Reads User objects with UserReader and writes them with the delegate adapter, so Gson's output
 * for User is the delegate's format.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.objects.streamreader.UserReader;

import java.io.IOException;

public class UserObjectAdapter extends TypeAdapter<User> {

	private static final String TAG = UserObjectAdapter.class.getSimpleName();
	private TypeAdapter<User> mDefaultAdapter;

	/**
	 * Gson calls this with the reader positioned at the User value, and the stream goes to
	 * UserReader untouched.
	 */
	@Override
	public User read(JsonReader in) throws IOException {
		return UserReader.readUser(in);
	}

	@Override
	public void write(JsonWriter out, User value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public UserObjectAdapter(TypeAdapter<User> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

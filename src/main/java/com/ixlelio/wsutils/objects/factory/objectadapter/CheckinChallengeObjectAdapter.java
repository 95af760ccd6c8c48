/*
 * Serializes CheckinChallenge, a type from the challenges package, for Gson.
 * CheckinChallengeReader does the parsing and the delegate adapter stored at construction does the
 * writing.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.streamreader.CheckinChallengeReader;

import java.io.IOException;

import challenges.CheckinChallenge;

public class CheckinChallengeObjectAdapter extends TypeAdapter<CheckinChallenge> {

	private TypeAdapter<CheckinChallenge> mDefaultAdapter;

	@Override
	public CheckinChallenge read(JsonReader in) throws IOException {
		return CheckinChallengeReader.readCheckinChallenge(in);
	}

	/**
	 * Assumes mDefaultAdapter was set to a non-null adapter; otherwise this throws
	 * NullPointerException.
	 */
	@Override
	public void write(JsonWriter out, CheckinChallenge value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public CheckinChallengeObjectAdapter(TypeAdapter<CheckinChallenge> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

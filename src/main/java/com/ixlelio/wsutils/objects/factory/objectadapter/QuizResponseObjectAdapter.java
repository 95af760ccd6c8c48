/*
 * Converts QuizResponse to and from JSON for Gson by sending reads to QuizResponseReader and
 * writes to the delegate given at construction.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.QuizResponse;
import com.ixlelio.wsutils.objects.streamreader.QuizResponseReader;

import java.io.IOException;

public class QuizResponseObjectAdapter extends TypeAdapter<QuizResponse> {

	private TypeAdapter <QuizResponse> mDefaultAdapter;

	/**
	 * Reads the next value from in. QuizResponseReader decides what happens on unexpected tokens.
	 */
	@Override
	public QuizResponse read(JsonReader in) throws IOException {
		return QuizResponseReader.readQuizResponse(in);
	}

	@Override
	public void write(JsonWriter out, QuizResponse value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public QuizResponseObjectAdapter(TypeAdapter<QuizResponse> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}
}

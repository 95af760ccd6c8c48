/*
 * Reads Points from JSON via PointsReader and writes them with the delegate adapter. Gson thus
 * gets custom parsing but the delegate's serialization.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.streamreader.PointsReader;

import java.io.IOException;

public class PointsObjectAdapter extends TypeAdapter<Points> {

	private static final String TAG = PointsObjectAdapter.class.getCanonicalName();
	private TypeAdapter<Points> mDefaultAdapter;

	@Override
	public Points read(JsonReader in) throws IOException {
		return PointsReader.readPoints(in);
	}

	@Override
	public void write(JsonWriter out, Points value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	/**
	 * The adapter passed here determines every JSON form that write produces.
	 */
	public PointsObjectAdapter(TypeAdapter<Points> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

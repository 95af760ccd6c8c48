/*
 * Adapts WSGeofences for Gson, reading through GeofencesReader.readGeofences and writing through
 * the delegate passed to the constructor.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.WSGeofences;
import com.ixlelio.wsutils.objects.streamreader.GeofencesReader;

import java.io.IOException;

public class GeofencesObjectAdapter extends TypeAdapter<WSGeofences> {

	private TypeAdapter<WSGeofences> mDefaultAdapter;

	/**
	 * Returns whatever GeofencesReader builds from the current position of in.
	 */
	@Override
	public WSGeofences read(JsonReader in) throws IOException {
		return GeofencesReader.readGeofences(in);
	}

	@Override
	public void write(JsonWriter out, WSGeofences value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public GeofencesObjectAdapter(TypeAdapter<WSGeofences> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}

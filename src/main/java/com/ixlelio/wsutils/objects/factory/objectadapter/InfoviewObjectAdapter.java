/*
 * Gson adapter for InfoView that handles the two directions separately: InfoViewReader parses
 * incoming JSON, while the delegate handed to the constructor writes outgoing JSON.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.InfoView;
import com.ixlelio.wsutils.objects.streamreader.InfoViewReader;

import java.io.IOException;

public class InfoviewObjectAdapter extends TypeAdapter<InfoView> {

	private static final String TAG = InfoviewObjectAdapter.class.getSimpleName();
	private TypeAdapter<InfoView> mDefaultAdapter;

	@Override
	public InfoView read(JsonReader in) throws IOException {
		return InfoViewReader.readInfoView(in);
	}

	/**
	 * The delegate receives the same JsonWriter, so its output lands inline wherever Gson is
	 * writing this value.
	 */
	@Override
	public void write(JsonWriter out, InfoView value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public InfoviewObjectAdapter(TypeAdapter<InfoView> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}
